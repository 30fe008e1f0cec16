/*
 * Declares the contract for an HD-export ad. A caller sets a placement and position, preloads or
 * loads the ad, and shows it on an Activity. tryShowAd reports through three callbacks and returns
 * a boolean, and onDestroy ends the ad's use.
 */
package com.dordeno.vivashow.ad;

import android.app.Activity;

import com.dordeno.vivashow.config.HdExportAdConfig;
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;

public interface HdExportAd {

    boolean isOpen();

    void setPlacement(String placementId);

    void preload();

    void onDestroy();

    HdExportAdConfig getConfig();

    void setAdPosition(int position);

    String getPlacement();

    boolean tryShowAd(Activity activity, AdLoadListener adLoadListener, AdLifecycleCallback adLoaderCallback, AdLoadCallback adLoadCallback);

    void loadAd();

    void showAd(Activity activity, AdLoadListener adLoadListener);
}
