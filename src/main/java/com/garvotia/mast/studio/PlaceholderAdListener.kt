/*
 * Hides the placeholder image with GONE once a banner ad has loaded, after the parent logging
 * listener has handled the load, which was given this listener's construction time.
 */
package com.garvotia.mast.studio

import android.view.View
import android.widget.ImageView
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.lib.ad.AdItem

class PlaceholderAdListener(
    ivAdPlaceholder: ImageView,
    logFromParam: String
) : LoggingBannerAdListener(logFromParam, System.currentTimeMillis()) {
    private val placeholderView: ImageView = ivAdPlaceholder
    private val logFrom: String = logFromParam

    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        super.onAdLoaded(adItem, curLevelRequestType)
        placeholderView.setVisibility(View.GONE)
    }
}
