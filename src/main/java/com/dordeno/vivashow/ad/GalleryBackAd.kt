/*
 * Gives PageBackAdManager the settings for the back action on the gallery page: page key, ad unit
 * id, placement and the gallery back entry of the combined ad config.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

object GalleryBackAd : PageBackAdManager() {
    const val PAGE_KEY = "GALLERY_CLICK_BACK"
    const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001"
    const val PLACEMENT = "gallery_back"

    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        // Returns null if the argument, adConfig or galleryBackAdConfig is missing.
        return adConfigCall?.adConfig?.galleryBackAdConfig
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
