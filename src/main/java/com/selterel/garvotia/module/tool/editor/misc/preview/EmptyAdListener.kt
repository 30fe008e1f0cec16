/*
 * Ad load listener whose callbacks all do nothing. It serves where an ad call needs a listener but
 * no events are wanted, such as the preload started on PrepareAd.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo

class EmptyAdListener : AdLoadListener {
    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
    }

    override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
    }

    override fun onAdClicked(item: AdItem?) {
    }

    override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {
    }

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
    }

    override fun onAdClosed() {
    }

    override fun onAdImpressed(item: AdItem?) {
    }

    override fun onSaasEachRequestResult(
        isSuccess: Boolean,
        item: AdItem?,
        key: String?,
        message: String?,
    ) {
    }

    /**
     * Error code list reports are dropped as well, so a failed preload shows no toast.
     */
    override fun onErrorCodeListReported(errorCodeList: String?) {
    }
}
