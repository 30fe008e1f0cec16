/*
 * Handles taps on home banner items. The tapped item's event is routed through ActionRouter with
 * the source "banner" only when the context is an Activity, and the click is then always tracked
 * on the adapter.
 */
package com.dordeno.vivashow.home.adapter

import android.app.Activity
import android.content.Context
import app.banner.BannerLoadCallback
import banner.HomeBannerItem
import com.dordeno.vivashow.utils.ActionRouter

class BannerCallback(
    private val adapter: TemplateAdapter,
    private val context: Context
) : BannerLoadCallback {
    override fun onBannerClick(datas: List<*>?, position: Int) {
        // The entry at the tapped position must be a HomeBannerItem.
        val item = datas?.get(position) as HomeBannerItem
        if (context is Activity) {
            ActionRouter.route(context, item.eventType, item.eventContent, null, "banner")
        }
        adapter.trackBannerClick(item, position)
    }

    override fun onBannerShown() {}

    override fun onBannerClosed() {}
}
