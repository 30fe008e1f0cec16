/*
 * Subclasses the XML router map with an empty creation hook, adding no behaviour of its own.
 */
package com.selterel.update;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;

public class RouterMapUpdate extends AdvanceRouterMapXML {

    @Override
    public void onCreate() {
    }
}
