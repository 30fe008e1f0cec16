/*
 * Ad load listener for a HomeFragment that ignores load, failure, impression, click, close and
 * revenue callbacks. It acts only when an error code list is reported, by setting the fragment's
 * lastBackProAdPreloadFailed flag. The onSaasResult override just forwards to the interface's
 * default implementation.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.AdItem

class BackHomeProAdLoadListener(
    private val fragment: HomeFragment,
) : AdLoadListener {
    override fun onAdLoaded(
        adItem: AdItem?,
        curLevelRequestType: Int,
    ) {
        // no-op
    }

    /**
     * A failed load alone leaves the fragment's flag untouched; only the error code list report
     * sets it.
     */
    override fun onAdFailedToLoad(
        code: String,
        errorMsg: String,
        adItem: AdItem?,
        curLevelRequestType: Int,
    ) {
        // no-op
    }

    override fun onAdImpressed(item: AdItem?) {
        // no-op
    }

    override fun onAdClicked(item: AdItem?) {
        // no-op
    }

    override fun onAdClosed() {
        // no-op
    }

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
        // no-op
    }

    override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {
        // no-op
    }

    override fun onSaasEachRequestResult(
        success: Boolean,
        item: AdItem?,
        requestId: String?,
        resultMessage: String?,
    ) {
        // no-op
    }

    override fun onSaasResult(
        success: Boolean,
        items: MutableList<SaasAdRequestResultItem>,
        resultItem: SaasAdRequestResultItem?,
        requestId: String?,
    ) {
        super.onSaasResult(success, items, resultItem, requestId)
    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        // Set whatever the list holds, null included, and never cleared here.
        fragment.lastBackProAdPreloadFailed = true
    }
}
