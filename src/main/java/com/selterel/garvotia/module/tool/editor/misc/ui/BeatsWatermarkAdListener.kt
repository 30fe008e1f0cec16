/*
 * Responds to the outcome of the watermark-removal ad load for the beats editor fragment. A
 * successful load and a reported error list both dismiss all loading dialogs. Both also hide the
 * three watermark views in the fragment's binding when the watermark helper's preLoadOpen flag is
 * false. The error path also shows a failure toast and starts playback again. All the other
 * callbacks are left empty.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import android.widget.Toast
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.selterel.garvotia.module.tool.editor.R
import com.brareza.vivashow.library.commonutils.ToastUtils
import loading.LoadingManager
import appcontext.AppContextHolder

class BeatsWatermarkAdListener(private val fragment: TemplateBeatsEditorFragment) :
    AdLoadListener {
    override fun onSaasResult(
        isSuccess: Boolean,
        successList: MutableList<SaasAdRequestResultItem>,
        failedItem: SaasAdRequestResultItem?,
        adKey: String?
    ) {
        // Only defers to the interface's default handling; nothing in the fragment is touched
        // here.
        super.onSaasResult(isSuccess, successList, failedItem, adKey)
    }

    override fun onSaasEachRequestResult(isSuccess: Boolean, entry: AdItem?, prefix: String?, action: String?) {

    }

    override fun onAdFailedToLoad(
        code: String,
        errorMsg: String,
        adItem: AdItem?,
        curLevelRequestType: Int
    ) {

    }

    override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
        LoadingManager.dismissAllDialogs()
        // preLoadOpen must already be set; the !! throws a NullPointerException if it is null.
        val previewLoadOpen: Boolean = fragment.watermarkHelper.config.preLoadOpen!!
        if (!previewLoadOpen) {
            fragment.binding.layoutWatermark.visibility = View.GONE
            fragment.binding.ivWatermarkIcon.visibility = View.GONE
            fragment.binding.ivWatermarkLogo.visibility = View.GONE
            // The listener is attached while the logo is hidden, so it only receives clicks once
            // the view becomes visible again.
            fragment.binding.ivWatermarkLogo.setOnClickListener { v: View? -> fragment.onWatermarkClickListener("logo") }
        }
    }

    override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {
    }

    override fun onAdClosed() {

    }

    override fun onAdClicked(item: AdItem?) {

    }

    override fun onAdImpressed(item: AdItem?) {

    }

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {

    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        LoadingManager.dismissAllDialogs()
        // Dialogs are dismissed before this check so none stay open, but views, toast and playback
        // are skipped once the fragment is detached or its activity is gone or finishing.
        if (fragment.isDetached || fragment.activity == null || fragment.activity!!.isFinishing) return
        val previewLoadOpen: Boolean = fragment.watermarkHelper.config.preLoadOpen!!
        if (!previewLoadOpen) {
            fragment.binding.layoutWatermark.visibility = View.GONE
            fragment.binding.ivWatermarkIcon.visibility = View.GONE
            fragment.binding.ivWatermarkLogo.visibility = View.GONE
        }
        // 关闭水印观看广告的失败提示
        ToastUtils.show(
            AppContextHolder.getContext(),
            AppContextHolder.app.getString(R.string.str_watermark_remove_failed),
            Toast.LENGTH_SHORT
        )
        // Playback restarts whether or not the watermark views were hidden above.
        fragment.startPlay()
    }
}
