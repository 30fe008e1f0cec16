package com.selterel.garvotia.module.tool.editor.misc.preview

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter

/**
 * Reports clicks and impressions of a TopOn native ad shown on a wheel ad page.
 */
class NativeAdEventListener : ATNativeEventListener {

    override fun onAdClicked(view: ATNativeAdView, atAdInfo: ATAdInfo) {
        val map = HashMap<String, String>()
        map["ad_source"] = "topon"
        map["ad_format"] = "native"
        map["from"] = "preview_native"
        map["adunit"] = atAdInfo.placementId
        AdEventReporter.reportAdClick(map, null)
    }

    override fun onAdImpressed(view: ATNativeAdView, atAdInfo: ATAdInfo) {
        val adInfo = AdInfoConverter.convert(atAdInfo)
        AdRevenueCalculator().handleTotalAdRevenue(adInfo, 0)
        val map = HashMap<String, String>()
        map["display_type"] = "0"
        map["placement"] = "preview_native"
        map["adunit"] = atAdInfo.placementId
        AdEventReporter.reportAdImpressionRevenue(map, adInfo)
    }

    override fun onAdVideoEnd(view: ATNativeAdView) {
    }

    override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
    }

    override fun onAdVideoStart(view: ATNativeAdView) {
    }
}
