// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
// initialize reports every adapter ready; startPreload puts the given ad units in the preload pool
// (standin.PreloadPool) and reports them available.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.preload.PreloadCallback;
import com.google.android.gms.ads.preload.PreloadConfiguration;

import java.util.List;

import standin.PlaceholderAd;
import standin.PreloadPool;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
            @Override
            public String toString() {
                return "InitializationStatus{ready}";
            }
        };
        if (listener != null) {
            PlaceholderAd.post(() -> listener.onInitializationComplete(status));
        }
    }

    public static boolean startPreload(Context context, List<PreloadConfiguration> configurations, PreloadCallback callback) {
        for (PreloadConfiguration configuration : configurations) {
            PreloadPool.add(configuration.getAdFormat().name(), configuration.getAdUnitId());
            if (callback != null) {
                PlaceholderAd.post(() -> callback.onAdsAvailable(configuration));
            }
        }
        return true;
    }
}
