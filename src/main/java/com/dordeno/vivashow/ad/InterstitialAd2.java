/*
 * Describes an interstitial ad that is loaded and shown on a FragmentActivity, with availability
 * checks that decide whether showing is allowed.
 */
package com.dordeno.vivashow.ad;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;

public interface InterstitialAd2 {
    boolean isAvailable();

    boolean isEnabled();

    /**
     * By default an ad may be shown whenever it is available.
     */
    default boolean canShow() {
        return isAvailable();
    }

    /**
     * The default ignores position, so every position behaves the same unless an implementation
     * narrows it.
     */
    default boolean canShowAt(int position) {
        return isAvailable();
    }

    /**
     * Returns false unless an implementation overrides it, so the default never shows anything.
     */
    default boolean tryShow(FragmentActivity activity, AdLoadListener adLoadListener, AdLifecycleCallback adLifecycleCallback) {
        return false;
    }

    boolean show(FragmentActivity activity, AdLifecycleCallback adLifecycleCallback);

    void load(FragmentActivity activity, AdLoadListener adLoadListener);

    boolean isAdLoaded();

    void destroy();

    /**
     * Does nothing by default.
     */
    default void onAdDismissed() {
    }
}
