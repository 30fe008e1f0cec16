/*
 * An interstitial client. Its isReadyToShow and configure only forward to the inherited isAdLoaded
 * and setupConfig.
 */
package com.dordeno.vivashow.lib.ad

import com.dordeno.vivashow.lib.ad.admob.InterstitialAdmobClient
import android.content.Context

/**
 * The interstitial ad client of the page-back placements.
 */
class AdLoader2(context: Context?, vendor: Vendor, adType: Int) : InterstitialAdmobClient(context) {

    val isReadyToShow: Boolean
        get() = isAdLoaded()

    /**
     * Passes its arguments to setupConfig without change.
     */
    fun configure(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?
    ) = setupConfig(config, requestType, hashCode, adIds)
}
