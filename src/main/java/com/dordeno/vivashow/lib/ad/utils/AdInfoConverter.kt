package com.dordeno.vivashow.lib.ad.utils

import com.anythink.core.api.ATAdInfo
import com.google.android.gms.ads.ResponseInfo
import com.dordeno.vivashow.lib.ad.AdRevenueInfo

/**
 * Turns the TopOn impression info into the app's revenue record.
 */
object AdInfoConverter {

    /**
     * The platform is 36, the TopOn code of the ad config. The revenue is kept in micros.
     */
    fun convert(adInfo: ATAdInfo): AdRevenueInfo {
        val info = AdRevenueInfo()
        info.setRealPlatform(36)
        info.setAdapterType(adInfo.networkFirmId)
        info.adValueSupport = AdRevenueInfo.FLAG_ENABLED
        info.adUnitId = adInfo.placementId.orEmpty()
        info.valueMicros = ((adInfo.publisherRevenue ?: 0.0) * 1_000_000).toLong()
        info.currencyCode = adInfo.currency
        info.precisionType = adInfo.precision
        info.adSourceId = adInfo.adsourceId
        info.responseAdId = adInfo.showId.orEmpty()
        return info
    }

    /**
     * The channel code of the network that served an AdMob response: 12 when the InMobi
     * mediation adapter served it, else 2 (AdMob), the codes of the ad config.
     */
    fun getAdapterType(responseInfo: ResponseInfo?): Int {
        val adapter = responseInfo?.mediationAdapterClassName.orEmpty()
        return if (adapter.contains("inmobi", ignoreCase = true)) 12 else 2
    }
}
