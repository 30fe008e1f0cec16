package com.selterel.module.app.fragment;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;

/**
 * Router branch of the app framework services (framework, page recorder, user behaviour, remote
 * config URL).
 */
public class RouterAppFramework extends AdvanceRouterMapXML {
    @Override
    public void onCreate() {
    }
}
