package com.selterel.module.app.fragment;

import com.dordeno.vivashow.home.manager.PrivacyManager;
import com.dordeno.vivashow.router.AdvanceRouterMapXML;

/**
 * Router branch of the framework work that App starts with the process
 * (IAppNotLazyFrameworkService).
 */
public class RouterAppNoLazyFramework extends AdvanceRouterMapXML {

    /**
     * Whether the user has agreed to the privacy notice, in this process or an earlier one.
     */
    public static boolean hasPrivacyConsent() {
        return !PrivacyManager.INSTANCE.shouldShowPrivacy();
    }

    @Override
    public void onCreate() {
    }
}
