/*
 * Declares a rewarded ad, identified by an ad id, that is loaded on an Activity, checked with
 * isReady and then shown with callbacks.
 */
package com.dordeno.vivashow.ad;

import android.app.Activity;

import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;

public interface RewardedAd2 {
    boolean isOpen();

    String getAdId();

    void loadAd(Activity activity, AdLoadListener adLoadListener);

    boolean isReady();

    boolean showAd(Activity activity, AdLoadListener adLoadListener, AdLifecycleCallback adLifecycleCallback);
}
