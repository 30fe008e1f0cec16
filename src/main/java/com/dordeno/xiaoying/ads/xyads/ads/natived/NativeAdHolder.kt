/*
 * Holds one native ad with its position and fires its shown callbacks at most once until reset()
 * clears the flag and listener for reuse; recommended ads also report exposure.
 */
package com.dordeno.xiaoying.ads.xyads.ads.natived

import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenueConverter
import listener.AdShownListener
import ui.AdInfo
import reporter.AdEventReporter
import app.ads.api.AdRepository

class NativeAdHolder(
    var adInfo: AdInfo,
    var adPos: Int,
    var isRecommendAd: Boolean
) {
    var listener: AdShownListener? = null
    private var shown = false

    fun reset() {
        adInfo.reset()
        shown = false
        listener = null
    }

    fun show() {
        // Repeat calls do nothing until reset(); the flag is set before any callback runs.
        if (!shown) {
            shown = true

            listener?.onAdShowStart(adInfo)

            listener?.onAdShown(adInfo, AdRevenueConverter.toAdRevenue(adInfo))

            if (isRecommendAd) {
                AdRepository.reportExposure(adPos, adInfo.adId)
                AdEventReporter.reportRecommend(adPos, adInfo.adId)
            }
        }
    }
}
