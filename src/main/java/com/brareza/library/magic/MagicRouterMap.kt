/*
 * Router map named as the branch of the magic service route; its create hook does nothing.
 */
package com.brareza.library.magic

import com.dordeno.vivashow.router.AdvanceRouterMapXML

class MagicRouterMap : AdvanceRouterMapXML() {

    override fun onCreate() {
    }
}
