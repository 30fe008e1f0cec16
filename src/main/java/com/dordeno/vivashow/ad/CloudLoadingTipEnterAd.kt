package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

object CloudLoadingTipEnterAd : PageBackAdManager() {
    const val PAGE_KEY = "CLOUD_LOADING_TIP_ENTER"
    /**
     * CloudLoadingBackAd and GalleryBackAd use the same ad unit ID. Only the placement, page key
     * and config differ.
     */
    const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001"
    const val PLACEMENT = "cloud_loading_tip_enter"

    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        return adConfigCall?.adConfig?.cloudLoadingTipEnterAdConfig
    }

    override fun getAdUnitId(): String {
        return AD_UNIT_ID
    }

    override fun getPlacement(): String {
        return PLACEMENT
    }

    override fun getPageKey(): String {
        return PAGE_KEY
    }
}
