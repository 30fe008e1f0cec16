// Stand-in for Google Mobile Ads (com.google.android.gms.ads, play-services-ads), which Maven Central
// serves only in versions that are unusable here: it fetches nothing and serves a plain placeholder
// ad (standin.PlaceholderAd).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
