/*
 * Gives PageBackAdManager the settings for the search cancel action: page key, ad unit id,
 * placement and the searchCancelAdConfig entry of the combined ad config.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

object SearchCancelAd : PageBackAdManager() {
    const val PAGE_KEY = "SEARCH_CLICK_CANCEL"
    const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000003"
    const val PLACEMENT = "search_cancel"

    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        // Any null link in the chain returns null.
        return adConfigCall?.adConfig?.searchCancelAdConfig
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
