/*
 * Ad load listener for the template wheel screen. It clears loading dialogs when an ad loads. When
 * the ad layer reports its error code list, it clears them and shows a failure toast on the
 * activity. Every other callback is ignored.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import com.dordeno.vivashow.base.R
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.brareza.vivashow.library.commonutils.ToastUtils
import loading.LoadingManager
import appcontext.AppContextHolder

class AdFailureToastListener(
    private val activity: TemplateWheelActivity,
) : AdLoadListener {
    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        LoadingManager.dismissAllDialogs()
    }

    /**
     * Left empty, so a single failed request keeps any loading dialog up. In this class, only a
     * load or the error code list report dismisses it.
     */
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

    override fun onAdImpressed(adItem: AdItem?) {
    }

    override fun onSaasEachRequestResult(
        isSuccess: Boolean,
        item: AdItem?,
        key: String?,
        message: String?,
    ) {
    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        LoadingManager.dismissAllDialogs()
        // The message string is resolved through the app-wide context, while the activity is
        // passed as the toast's host.
        ToastUtils.show(
            activity,
            AppContextHolder.getContext()
                .getString(R.string.str_ad_all_keys_failed),
            1,
            ToastUtils.ToastType.FAILED
        )
    }
}
