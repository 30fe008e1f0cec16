/*
 * Receives TopOn native ad events for the cloud uploading slot and forwards them to the app's
 * reporting. On an impression, it converts ATAdInfo into revenue data, passes it to
 * AdRevenueCalculator, and reports a map of revenue fields. On a click, it reports fixed source,
 * format and placement tags. Video events are ignored.
 */
package com.dordeno.vivashow.ad

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import java.util.HashMap

class AdEventListener : ATNativeEventListener {

    override fun onAdImpressed(view: ATNativeAdView, atAdInfo: ATAdInfo) {
        val adRevenueInfo = AdInfoConverter.convert(atAdInfo)
        AdRevenueCalculator().handleTotalAdRevenue(adRevenueInfo, 0)

        val extra: HashMap<String, String> = HashMap()
        extra["ad_value_support"] = adRevenueInfo.adValueSupport.toString()
        extra["ad_unit_id"] = adRevenueInfo.adUnitId
        extra["result_platform"] = adRevenueInfo.adapterType
        extra["platform"] = adRevenueInfo.realPlatform
        // display_type is always "0", and the value entry holds whatever AdMapUtils.putAdParams
        // returns for this map, tagged with FROM_TAG.
        extra["display_type"] = "0"

        extra["value"] = AdMapUtils.putAdParams(extra, "placement", CloudUploadingNativeHelper.FROM_TAG, adRevenueInfo, "adValue")

        extra["currencyCode"] = adRevenueInfo.currencyCode
        extra["precisionType"] = adRevenueInfo.precisionType
        extra["response_ad_id"] = adRevenueInfo.responseAdId

        AdEventReporter.reportAdImpressionRevenue(extra, adRevenueInfo)
    }

    override fun onAdClicked(view: ATNativeAdView, atAdInfo: ATAdInfo) {
        val extra: MutableMap<String, String> = HashMap()
        extra["ad_source"] = "topon"
        extra["ad_format"] = "native"
        extra["from"] = CloudUploadingNativeHelper.FROM_TAG

        extra["adunit"] = atAdInfo.placementId

        // A null showId is reported as an empty string, so every value in the map stays non-null.
        extra["response_ad_id"] = atAdInfo.showId?:""

        AdEventReporter.reportAdClick(extra, null)
    }

    override fun onAdVideoStart(view: ATNativeAdView) {
    }

    override fun onAdVideoEnd(view: ATNativeAdView) {
    }

    override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
    }
}
