/*
 * Router map subclass whose onCreate override is empty and adds no entries.
 */
package com.brareza.status.video.edit;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;

public class RouterMapApp extends AdvanceRouterMapXML {
    @Override
    public void onCreate() {
    }
}
