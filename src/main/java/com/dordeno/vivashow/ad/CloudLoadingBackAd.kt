/*
 * Gives PageBackAdManager what it needs for the cloud loading back action: a fixed page key, ad
 * unit id and placement, and the matching entry of the combined ad config.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

object CloudLoadingBackAd : PageBackAdManager() {
    const val PAGE_KEY = "CLOUD_LOADING_BACK"
    const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001"
    const val PLACEMENT = "cloud_loading"

    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        // A null argument, a missing adConfig or a missing cloudLoadingBackAdConfig each give null
        // through the safe calls.
        return adConfigCall?.adConfig?.cloudLoadingBackAdConfig
    }

    override val adUnitId: String get() {
        return AD_UNIT_ID
    }

    override val placement: String get() {
        return PLACEMENT
    }

    override val pageKey: String get() {
        return PAGE_KEY
    }
}
