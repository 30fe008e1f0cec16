/*
 * Handles ad-loading events for the watermark ad by updating the fragment that owns the listener.
 * Both onAdLoaded and onErrorCodeListReported first close every loading dialog. When the helper's
 * preLoadOpen flag is false, they also hide the watermark layout, overlay and logo. The error path
 * also shows a removal-failed toast and resumes playback with vvcPlay. The remaining callbacks are
 * empty or pass straight to the interface's default.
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

class WatermarkAdListener(private val fragment: TemplateVVCEditorFragment) : AdLoadListener {

    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        LoadingManager.dismissAllDialogs()
        if (!fragment.watermarkHelper.config.preLoadOpen!!) {
            fragment.binding.watermarkLayout.visibility = View.GONE
            fragment.binding.watermarkOverlay.visibility = View.GONE
            fragment.binding.watermarkLogo.visibility = View.GONE
            // The logo has just been hidden, yet it still gets a click listener that passes "logo"
            // to onWatermarkClickListener.
            fragment.binding.watermarkLogo.setOnClickListener { onLogoClick(fragment, it) }
        }
    }

    override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
    }

    override fun onSaasResult(
        isSuccess: Boolean,
        resultList: MutableList<SaasAdRequestResultItem>?,
        resultItem: SaasAdRequestResultItem?,
        requestId: String?
    ) {
        super.onSaasResult(isSuccess, resultList, resultItem, requestId)
    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        LoadingManager.dismissAllDialogs()
        // Returns early when the activity is null or finishing, so no view, toast or playback is
        // touched; the dialogs have already been dismissed.
        if (fragment.activity?.isFinishing != false) {
            return
        }
        if (!fragment.watermarkHelper.config.preLoadOpen!!) {
            fragment.binding.watermarkLayout.visibility = View.GONE
            fragment.binding.watermarkOverlay.visibility = View.GONE
            fragment.binding.watermarkLogo.visibility = View.GONE
        }
        ToastUtils.show(
            fragment.context,
            fragment.getString(R.string.str_watermark_remove_failed),
            Toast.LENGTH_SHORT
        )
        // Resumes playback once the failure toast has been shown.
        fragment.vvcPlay()
    }

    private fun onLogoClick(fragment: TemplateVVCEditorFragment, view: View) {
        fragment.onWatermarkClickListener("logo")
    }

    override fun onAdImpressed(item: AdItem?) {}

    override fun onAdClosed() {}

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {}

    override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {}

    override fun onAdClicked(item: AdItem?) {}

    override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, message: String?) {
    }
}
