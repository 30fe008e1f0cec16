package com.selterel.garvotia.module.tool.editor.misc.preview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.anythink.banner.api.ATBannerView
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.vungle.ads.BannerView

/**
 * Puts the banner loaded for one wheel banner page into its card, replacing what was there.
 */
class BannerAdCallback(private val holder: RecyclerView.ViewHolder) : BaseAdRevenueListener("preview_banner") {

    private fun show(adView: View) {
        val bannerHolder = holder as TemplateWheelAdapter.BannerAdViewHolder
        bannerHolder.adContainer.removeAllViews()
        bannerHolder.adContainer.addView(adView)
    }

    override fun onAtBannerLoaded(adView: ATBannerView) = show(adView)

    override fun onViewBannerLoaded(adView: View) = show(adView)

    override fun onAdManagerBannerLoaded(adView: AdManagerAdView) = show(adView)

    override fun onVungleBannerLoaded(vungleAdView: BannerView) = show(vungleAdView)
}
