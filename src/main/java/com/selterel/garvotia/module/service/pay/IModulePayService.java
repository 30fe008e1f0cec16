package com.selterel.garvotia.module.service.pay;

import android.app.Activity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * The pro subscription.
 */
public interface IModulePayService extends IBaseKeepProguardService {

    boolean isPro();

    /** Opens the purchase page; from names the place it was opened from, ttid the template if any. */
    default void startPayActivity(Activity activity, String from, String ttid) {
        startPayActivity(activity, from, ttid, null);
    }

    /** As above; callback runs when the purchase page is done. */
    void startPayActivity(Activity activity, String from, String ttid, PayResultCallback callback);

    /** Shows the purchase offer that comes before ads, if it is due. */
    void preDialogByAds(Activity activity, String from);

    interface PayResultCallback {
        void onPayResult();
    }
}
