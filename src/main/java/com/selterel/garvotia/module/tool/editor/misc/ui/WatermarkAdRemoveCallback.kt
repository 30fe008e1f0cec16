/*
 * Listens for the ad that removes the watermark in the Mast editor, holding the fragment directly.
 * A load or a reported error code list first dismisses the loading dialogs. Unless the watermark
 * helper's config has preLoadOpen set to true, it then hides the watermark view and its close
 * icons. An error also shows a removal-failed toast and restarts playback, but only while the
 * fragment is attached to a non-finishing activity. All other ad events are ignored.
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

class WatermarkAdRemoveCallback(
    private val fragment: TemplateMastEditorFragment
) : AdLoadListener {
    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        LoadingManager.dismissAllDialogs()
        // Comparing with true makes a null preLoadOpen count as false, so the views are hidden in
        // that case.
        val isPreLoad: Boolean = fragment.watermarkHelper.config.preLoadOpen == true
        if (isPreLoad) {
        } else {
            fragment.normalViewHolder!!.watermarkView!!.setVisibility(View.GONE)
            fragment.normalViewHolder!!.watermarkCloseIconTop!!.setVisibility(View.GONE)
            fragment.normalViewHolder!!.watermarkCloseIcon!!.setVisibility(View.GONE)
            fragment.normalViewHolder!!.watermarkCloseIcon!!.setOnClickListener { view ->
                onLogoClick(
                    fragment,
                    view
                )
            }
        }
    }

    override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        LoadingManager.dismissAllDialogs()
        // The dialogs are dismissed before this guard, so that happens even when the fragment is
        // detached or its activity is finishing.
        if (!fragment.isDetached && fragment.activity != null && !fragment.activity!!.isFinishing) {
            val isPreLoad: Boolean = fragment.watermarkHelper.config.preLoadOpen == true
            if (isPreLoad) {
            } else {
                fragment.normalViewHolder!!.watermarkView!!.setVisibility(View.GONE)
                fragment.normalViewHolder!!.watermarkCloseIconTop!!.setVisibility(View.GONE)
                fragment.normalViewHolder!!.watermarkCloseIcon!!.setVisibility(View.GONE)
            }
            // The toast text comes from the application context, and playback restarts whether or
            // not the views were hidden.
            ToastUtils.show(
                fragment.context,
                AppContextHolder.getAppContext()
                    .getString(R.string.str_watermark_remove_failed),
                Toast.LENGTH_SHORT
            )
            fragment.startPlay()
        }
    }

    override fun onAdImpressed(adItem: AdItem?) {
    }

    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
    }

    override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {
    }

    override fun onAdClicked(adItem: AdItem?) {
    }

    override fun onAdClosed() {
    }

    override fun onSaasEachRequestResult(
        isSuccess: Boolean,
        adItem: AdItem?,
        networkStr: String?,
        designId: String?
    ) {
    }

    companion object {
        /**
         * Passes "logo" to the fragment's getOnWatermarkClickListener; the view argument is not
         * used.
         */
        private fun onLogoClick(fragment: TemplateMastEditorFragment, view: View?) {
            fragment.getOnWatermarkClickListener("logo")
        }
    }


}
