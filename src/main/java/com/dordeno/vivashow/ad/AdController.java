/*
 * Declares an ad unit controller: loadAd returns a coroutine Job for the load, and the two showAd
 * overloads display the ad, one reporting the outcome as a boolean and taking a lifecycle
 * callback. The other members expose state, configuration and placement checks, and release and
 * onDestroy end the controller's use.
 */
package com.dordeno.vivashow.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;

import kotlinx.coroutines.Job;

/**
 * Members without annotations carry no nullness promise, unlike the parameters of loadAd.
 */
public interface AdController {
    /**
     * Returns a Job. All four arguments are marked non-null.
     */
    Job loadAd(
            @NonNull String placement,
            @NonNull FragmentActivity activity,
            @NonNull AdLoadListener listener,
            @NonNull AdLifecycleCallback callback
    );

    boolean showAd(
            String source,
            Activity activity,
            AdLoadListener adLoadListener,
            AdLifecycleCallback lifecycleCallback
    );

    void showAd(Activity activity, AdLoadListener loadListener, String pSource);

    boolean isRewarded();

    boolean isOpen();

    boolean isEnabled();

    String getAdUnitId();

    String getAdIcon();

    String getAdType();

    void release();

    void onDestroy();

    boolean canShow(String name);

    boolean isPlacementBlocked(String placement);

    String getPlacement();

    boolean isLoaded();

    boolean isLoading();
}
