/*
 * Hides the given placeholder image once a banner ad loads, after the logging base listener has
 * handled the event; the load start time is fixed when the listener is constructed.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import android.view.View
import android.widget.ImageView
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.lib.ad.AdItem

class AdPlaceholderListener(private val ivAdPlaceholder: ImageView, private val logFromParam: String)
    : LoggingBannerAdListener(logFromParam, System.currentTimeMillis()) {

    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        super.onAdLoaded(adItem, curLevelRequestType)
        ivAdPlaceholder.visibility = View.GONE

    }

}
