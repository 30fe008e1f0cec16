/*
 * Ad load listener for the HD export ad. On load it closes all loading dialogs and, for rewarded
 * requests, tracks the success for the chosen resolution. On an error code list it closes dialogs
 * and shows a failure toast while the fragment's activity is alive. In that case it also sets the
 * export resolution to 0 when rewarded. Every other callback does nothing.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.widget.Toast
import appcontext.AppContextHolder
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.manager.HighResolutionHelper
import com.brareza.vivashow.library.commonutils.ToastUtils
import loading.LoadingManager

class HdExportAdListener(
    private val reward: Boolean,
    private val fragment: TemplateVVCEditorFragment,
    private val resolution: Int,
) : AdLoadListener {
    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        LoadingManager.dismissAllDialogs()
        if (reward) {
            HighResolutionHelper.trackRewardLoadSuccess(fragment, resolution)
        }
    }

    override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
    }

    override fun onAdImpressed(item: AdItem?) {
    }

    override fun onAdClicked(item: AdItem?) {
    }

    override fun onAdClosed() {
    }

    override fun onAdRevenueUpdated(item: AdRevenueInfo?) {
    }

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
    }

    override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, ec: String?, em: String?) {
    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        LoadingManager.dismissAllDialogs()
        // Returns before the toast if the fragment is detached or its activity is missing or
        // finishing. The dialogs were already closed above.
        if (fragment.isDetached || fragment.activity == null || fragment.activity!!.isFinishing) {
            return
        }
        ToastUtils.showToast(
            fragment.context,
            AppContextHolder.getContext().getString(R.string.str_watermark_remove_failed),
            Toast.LENGTH_SHORT,
        )
        // Only rewarded requests drop the resolution back to 0.
        if (reward) {
            fragment.setExportResolution(0)
        }
    }
}
