/*
 * Gives PageBackAdManager the settings for moving from gallery to editor. Unlike the plain config
 * lookups, it can fall back to a default-constructed PageBackAdConfig, depending on the build
 * flavor.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig
import flavor.BuildFlavor

object GalleryToEditorAd : PageBackAdManager() {
    const val PAGE_KEY = "GALLERY_TO_EDITOR"
    const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002"
    const val PLACEMENT = "gallery_to_editor"

    // Without a remote config, the pro and campaign builds still get a default config.
    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        // The elvis applies only when the chain is null, so a remote goToEditorAdConfig wins in
        // every flavor. For example, with no config a pro build gets PageBackAdConfig(), while a
        // build that is neither pro nor campaign gets null.
        return adConfigCall?.adConfig?.goToEditorAdConfig ?: if (BuildFlavor.pro || BuildFlavor.campaign) PageBackAdConfig()
        else null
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
