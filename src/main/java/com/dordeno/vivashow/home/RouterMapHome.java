/*
 * AdvanceRouterMapXML subclass whose onCreate override is empty and adds nothing.
 */
package com.dordeno.vivashow.home;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;

public class RouterMapHome extends AdvanceRouterMapXML {
    @Override
    public void onCreate() {
    }
}
