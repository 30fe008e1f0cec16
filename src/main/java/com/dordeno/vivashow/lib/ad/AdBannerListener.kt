/*
 * Callback contract for banner ads, with one load callback per banner view type and a paid-event
 * callback that reports revenue as AdRevenueInfo.
 */
package com.dordeno.vivashow.lib.ad

import android.view.View
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.vungle.ads.BannerView

interface AdBannerListener {

    fun onAtBannerLoaded(adView: ATBannerView)

    /**
     * 广告收益
     * **/
    fun onBannerPaidEvent(adValue: AdValue?,adImpressionRevenue: AdRevenueInfo)

    /**
     * Receives the loaded banner as a plain View rather than a network-specific type.
     */
    fun onViewBannerLoaded(adView: View)

    fun onAdManagerBannerLoaded(adView: AdManagerAdView)

    fun onVungleBannerLoaded(vungleAdView: BannerView)
}
