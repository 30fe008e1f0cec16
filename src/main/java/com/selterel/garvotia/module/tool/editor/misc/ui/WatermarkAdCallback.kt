/*
 * Listens for the watermark ad and hides the watermark view and both close icons when the ad loads
 * or an error code list is reported. The fragment is read through a weak reference, and each
 * handler first checks that it is still attached to a live, non-finishing activity. A second,
 * strongly held fragment is handed to the logo click handler. All other ad events are ignored.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import java.lang.ref.WeakReference

class WatermarkAdCallback(
    private val fragmentRef: WeakReference<TemplateMastEditorFragment?>,
    private val templateMastEditorFragment: TemplateMastEditorFragment
) : AdLoadListener {
    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        val t = fragmentRef.get()
        // If any check fails, the whole update is skipped; once the checks pass, the holder and
        // its watermark views must be non-null.
        if (t != null && !t.isDetached() && t.getActivity() != null && !t.requireActivity().isFinishing()) {
            t.normalViewHolder!!.watermarkView!!.setVisibility(View.GONE)
            t.normalViewHolder!!.watermarkCloseIconTop!!.setVisibility(View.GONE)
            t.normalViewHolder!!.watermarkCloseIcon!!.setVisibility(View.GONE)
            // Clicks on the close icon are routed to onLogoClick with the strongly held fragment,
            // not the weakly referenced one.
            t.normalViewHolder!!.watermarkCloseIcon!!.setOnClickListener { view ->
                onLogoClick(
                    templateMastEditorFragment,
                    view
                )
            }
        }
    }

    override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
    }

    override fun onErrorCodeListReported(errorCodeList: String?) {
        val t = fragmentRef.get()
        // Uses the same guard as onAdLoaded, but sets no click listener.
        if (t != null && !t.isDetached() && t.getActivity() != null && !t.requireActivity().isFinishing()) {
            t.normalViewHolder!!.watermarkView!!.setVisibility(View.GONE)
            t.normalViewHolder!!.watermarkCloseIconTop!!.setVisibility(View.GONE)
            t.normalViewHolder!!.watermarkCloseIcon!!.setVisibility(View.GONE)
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
        fun onLogoClick(templateMastEditorFragment: TemplateMastEditorFragment, view: View?) {
            templateMastEditorFragment.getOnWatermarkClickListener("logo")
        }
    }


}
