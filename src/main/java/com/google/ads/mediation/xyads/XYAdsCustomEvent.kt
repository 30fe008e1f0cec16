/*
 * Acts as the mediation adapter entry point: it reports fixed SDK and adapter versions,
 * initializes the ad SDK, and hands each banner or interstitial load request to a new loader
 * object that takes over that request's callback. Each loader is created and has loadAd called in
 * one step, so the adapter keeps no per-ad state of its own.
 */
package com.google.ads.mediation.xyads

import android.content.Context
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.dordeno.xiaoying.ads.xyads.ads.XYAds

class XYAdsCustomEvent: Adapter(), MediationExtrasReceiver {

    override fun getSDKVersionInfo(): VersionInfo {
        return VersionInfo(1, 0, 0)
    }

    override fun getVersionInfo(): VersionInfo {
        return VersionInfo(0, 0, 1)
    }

    override fun initialize(
        ctx: Context,
        callback: InitializationCompleteCallback,
        configs: MutableList<MediationConfiguration>
    ) {
        // The configs list is not read, and success is reported as soon as initWithDebug returns,
        // with false as its second argument.
        XYAds.initWithDebug(ctx, false)
        callback.onInitializationSucceeded()
    }

    override fun loadBannerAd(
        configs: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // A fresh loader per request keeps each ad's parsed params, ad object and callbacks apart
        // from any other request.
        XYAdsBannerCustomEventLoader(
            configs,
            callback
        ).loadAd()
    }

    override fun loadInterstitialAd(
        configs: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        XYAdsInterstitialCustomEventLoader(
            configs,
            callback
        ).loadAd()
    }
}
