/*
 * Gives PageBackAdManager the page key, placement and config entry for the ad on entering the
 * cloud loading tip; its ad unit id string is the same one used by the cloud loading back ad.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

object CloudLoadingTipEnterAd : PageBackAdManager() {
    const val PAGE_KEY = "CLOUD_LOADING_TIP_ENTER"
    const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001"
    const val PLACEMENT = "cloud_loading_tip_enter"

    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        // Any null link in the chain returns null.
        return adConfigCall?.adConfig?.cloudLoadingTipEnterAdConfig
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
