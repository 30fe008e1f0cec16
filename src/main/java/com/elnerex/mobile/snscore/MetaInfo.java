/*
 * Subclass of AdvanceRouterMapXML whose onCreate override is empty and does not call super.
 */
package com.elnerex.mobile.snscore;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;

public class MetaInfo extends AdvanceRouterMapXML {
    private final static String TAG = "Share MetaInfo.Init";

    /**
     * Because super.onCreate is not called, the parent's onCreate logic does not run for this
     * class.
     */
    @Override
    public void onCreate() {
    }
}
