package com.selterel.garvotia.module.tool.editor.misc.preview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.anythink.nativead.api.ATNative
import com.dordeno.vivashow.ad.NativeAdLoader
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Puts the native ad loaded for one wheel ad page into its holder: each non-null ad is bound by
 * the adapter; a failed load hides the page's ad layout.
 */
class NativeAdLoadCallback(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: TemplateWheelAdapter,
) : NativeAdLoader.NativeAdListener {

    override fun onAdLoaded(admobNativeAd: NativeAd?, xyNativeAd: NativeAdHolder?, toponNativeAd: ATNative?) {
        val adHolder = holder as TemplateWheelAdapter.AdViewHolder
        if (admobNativeAd != null) {
            adapter.bindFbNativeAd(admobNativeAd, adHolder)
        }
        if (xyNativeAd != null) {
            adapter.bindXyNativeAd(xyNativeAd, adHolder)
        }
        if (toponNativeAd != null) {
            adapter.bindAnyThinkAd(toponNativeAd, adHolder)
        }
    }

    override fun onAdLoadFailed() {
        (holder as TemplateWheelAdapter.AdViewHolder).normalAdLayout.visibility = View.GONE
    }
}
