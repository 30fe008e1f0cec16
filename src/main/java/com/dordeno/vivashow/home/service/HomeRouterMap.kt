/*
 * Nothing is registered here, because the router map's onCreate hook is empty.
 */
package com.dordeno.vivashow.home.service

import com.dordeno.vivashow.router.AdvanceRouterMapXML

class HomeRouterMap : AdvanceRouterMapXML() {
    override fun onCreate() {
    }
}
