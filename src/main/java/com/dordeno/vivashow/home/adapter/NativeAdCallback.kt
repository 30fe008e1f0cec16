/*
 * Handles native ad events in the template list. On an impression it converts the ad info and
 * feeds it to AdRevenueCalculator. It then builds a string map of unit, platform, currency,
 * precision and response id fields for the "list_native" placement and reports it as impression
 * revenue. On a click it reports the ad's source, format, placement and unit id. The video events
 * do nothing.
 */
package com.dordeno.vivashow.home.adapter

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdMapUtils
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter

class NativeAdCallback : ATNativeEventListener {

    override fun onAdImpressed(view: ATNativeAdView, atAdInfo: ATAdInfo) {
        val adInfo = AdInfoConverter.convert(atAdInfo)
        val revenueCalculator = AdRevenueCalculator()
        revenueCalculator.handleTotalAdRevenue(adInfo, 0)

        // Every value is built with a string template, so a null field becomes the text "null".
        val extraInfo = hashMapOf(
            "ad_value_support" to "${adInfo.adValueSupport}",
            "ad_unit_id" to "${adInfo.adUnitId}",
            "result_platform" to "${adInfo.adapterType}",
            "platform" to "${adInfo.realPlatform}",
            "display_type" to "0",
        )
        // The "value" entry takes the result of AdMapUtils.putAdParams, which is given this same
        // map along with the placement and adInfo.
        extraInfo["value"] = AdMapUtils.putAdParams(extraInfo, "placement", "list_native", adInfo, "adValue")
        extraInfo["currencyCode"] = "${adInfo.currencyCode}"
        extraInfo["precisionType"] = "${adInfo.precisionType}"
        extraInfo["response_ad_id"] = "${adInfo.responseAdId}"
        AdEventReporter.reportAdImpressionRevenue(extraInfo, itemEnity = adInfo)
    }

    override fun onAdClicked(view: ATNativeAdView, atAdInfo: ATAdInfo) {
        // The click report reads placementId from the raw ad info, without the conversion used for
        // impressions.
        val map = hashMapOf(
            "ad_source" to "topon",
            "ad_format" to "native",
            "from" to "list_native",
            "adunit" to atAdInfo.placementId,
        )
        AdEventReporter.reportAdClick(map, null)
    }

    override fun onAdVideoStart(view: ATNativeAdView) {}

    override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {}

    override fun onAdVideoEnd(view: ATNativeAdView) {}
}
