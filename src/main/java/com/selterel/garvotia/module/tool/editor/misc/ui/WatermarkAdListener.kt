/*
 * Reacts to the watermark-removal ad load for LocalMastFragment. An error report and a load both
 * dismiss all loading dialogs and, when the config's preLoadOpen is false, hide the three
 * watermark views. An error also shows a failure toast and starts playback, and a load sets the
 * logo's click listener. Other ad events do nothing.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import android.widget.Toast
import appcontext.AppContextHolder
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.selterel.garvotia.module.tool.editor.R
import com.brareza.vivashow.library.commonutils.ToastUtils
import loading.LoadingManager

class WatermarkAdListener(private val fragment: LocalMastFragment) : AdLoadListener {

    override fun onErrorCodeListReported(errCode: String?) {
        LoadingManager.dismissAllDialogs()
        // A detached fragment or a missing or finishing activity stops here, after the dialogs are
        // already dismissed, so no views are hidden, no toast is shown and playback does not
        // start.
        if (fragment.isDetached || fragment.activity == null || fragment.activity!!.isFinishing) {
            return
        }
        // preLoadOpen!! throws if the config value is null.
        if (fragment.watermarkHelper.config.preLoadOpen!!.not()) {
            fragment.normalViewHolder!!.watermarkTopView!!.visibility = View.GONE
            fragment.normalViewHolder!!.watermarkBottomView!!.visibility = View.GONE
            fragment.normalViewHolder!!.watermarkLogoView!!.visibility = View.GONE
        }
        ToastUtils.show(fragment.context, AppContextHolder.getContext().getString(R.string.str_watermark_remove_failed), Toast.LENGTH_SHORT)
        fragment.startPlay()
    }

    override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {

    }

    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        LoadingManager.dismissAllDialogs()
        if (fragment.watermarkHelper.config.preLoadOpen!!.not()) {
            fragment.normalViewHolder!!.watermarkTopView!!.visibility = View.GONE
            fragment.normalViewHolder!!.watermarkBottomView!!.visibility = View.GONE
            fragment.normalViewHolder!!.watermarkLogoView!!.visibility = View.GONE
            // The logo gets its click listener only in this preload-off branch, after it has been
            // hidden.
            fragment.normalViewHolder!!.watermarkLogoView!!
                .setOnClickListener { v: View? -> fragment.getOnWatermarkClickListener("logo") }
        }
    }

    override fun onAdImpressed(adItem: AdItem?) {

    }

    override fun onAdClicked(adItem: AdItem?) {

    }

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {

    }

    override fun onAdRevenueUpdated(revenueInfo: AdRevenueInfo?) {

    }

    override fun onAdClosed() {

    }

    override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, msg: String?) {

    }

}
