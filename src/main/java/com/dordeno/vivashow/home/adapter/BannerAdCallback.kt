/*
 * Puts a loaded banner ad view into the template list's banner ad card and passes "list_banner" to
 * its base listener. Three of the four loaded callbacks clear the card first, so only the newest
 * ad view stays in it.
 */
package com.dordeno.vivashow.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.vungle.ads.BannerView

/**
 * The holder must be a TemplateAdapter.TemplateBannerAdViewHolder, since each callback casts it to
 * reach adCardView.
 */
class BannerAdCallback(private val viewHolder: RecyclerView.ViewHolder) :
    BaseAdRevenueListener("list_banner") {
    override fun onAtBannerLoaded(adView: ATBannerView) {
        (viewHolder as TemplateAdapter.TemplateBannerAdViewHolder).adCardView.removeAllViews()
        (viewHolder as TemplateAdapter.TemplateBannerAdViewHolder).adCardView.addView(adView)
    }

    override fun onViewBannerLoaded(adView: View) {
        (viewHolder as TemplateAdapter.TemplateBannerAdViewHolder).adCardView.removeAllViews()
        (viewHolder as TemplateAdapter.TemplateBannerAdViewHolder).adCardView.addView(adView)
    }

    /**
     * Left empty, so a banner of this type is never added to the card.
     */
    override fun onVungleBannerLoaded(vungleAdView: BannerView) {
    }

    override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
        (viewHolder as TemplateAdapter.TemplateBannerAdViewHolder).adCardView.removeAllViews()
        (viewHolder as TemplateAdapter.TemplateBannerAdViewHolder).adCardView.addView(adView)
    }
}
