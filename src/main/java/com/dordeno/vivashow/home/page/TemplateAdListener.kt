/*
 * Ad load listener bound to one list position. A successful load only dismisses the loading
 * dialog. When an error code list is reported, it dismisses the dialog and runs the fragment's
 * item click for that position, so a failed load still goes on. Click, impression, close, failure,
 * revenue and per-request events are ignored, and onSaasResult passes to the interface default.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import loading.LoadingManager

class TemplateAdListener(
    private val fragment: FragmentTemplateList,
    private val position: Int
) : AdLoadListener {

    override fun onAdClicked(item: AdItem?) {

    }

    override fun onAdImpressed(item: AdItem?) {

    }


    override fun onAdClosed() {

    }

    /**
     * Left empty: a load failure does not itself resume the click; that runs in
     * onErrorCodeListReported.
     */
    override fun onAdFailedToLoad(
        code: String,
        errorMsg: String,
        adItem: AdItem?,
        curLevelRequestType: Int
    ) {

    }

    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        LoadingManager.dismissLoadingDialog()

    }

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {

    }

    override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {

    }


    override fun onSaasResult(
        success: Boolean,
        list: MutableList<SaasAdRequestResultItem>,
        item: SaasAdRequestResultItem?,
        reason: String?
    ) {
        super.onSaasResult(success, list, item, reason)
    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        //even failed to show ad continue
        LoadingManager.dismissLoadingDialog()
        fragment.onItemClick(position)
    }

    override fun onSaasEachRequestResult(
        success: Boolean,
        item: AdItem?,
        reqType: String?,
        errorCode: String?
    ) {

    }
}
