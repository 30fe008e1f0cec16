// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
// load reports a placeholder loaded; an ad unit given to MobileAds.startPreload is available to
// pollAd. show puts the placeholder full screen, reports it shown (with an impression and a paid
// event of no value), and after a moment dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import standin.PlaceholderAd;
import standin.PreloadPool;

public class InterstitialAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        PlaceholderAd.post(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public static boolean isAdAvailable(Context context, String adUnitId) {
        return PreloadPool.has("INTERSTITIAL", adUnitId);
    }

    public static InterstitialAd pollAd(Context context, String adUnitId) {
        return isAdAvailable(context, adUnitId) ? new InterstitialAd(adUnitId) : null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void show(Activity activity) {
        if (shown) {
            PlaceholderAd.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                }
            });
            return;
        }
        shown = true;
        PlaceholderAd.showFullScreen(activity,
                () -> {
                    if (fullScreenContentCallback != null) {
                        fullScreenContentCallback.onAdShowedFullScreenContent();
                        fullScreenContentCallback.onAdImpression();
                    }
                    if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(AdValue.zero());
                },
                () -> {
                    if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
                });
    }
}
