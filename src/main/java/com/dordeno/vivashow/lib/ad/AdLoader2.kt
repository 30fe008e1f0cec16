package com.dordeno.vivashow.lib.ad

import com.dordeno.vivashow.lib.ad.admob.AdmobAdClient
import android.content.Context

/**
 * The interstitial ad client of the page-back placements.
 */
class AdLoader2(context: Context?, vendor: Vendor, adType: Int) : AdmobAdClient(context, vendor, adType) {

    override val format: Int = FORMAT_INTERSTITIAL

    val isReadyToShow: Boolean
        get() = isAdLoaded()

    fun configure(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?
    ) = setupConfig(config, requestType, hashCode, adIds)
}
