/*
 * Sets up the shared page-back ad logic for the creator page by fixing its unit id, placement and
 * page key. It takes its config from backCreatorAdConfig, which is null when any link in that
 * chain is missing.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

object CreatorBackAdHelper : PageBackAdManager() {
    private const val adTypeName = "CREATOR_BACK"
    private const val admobUnitId = "YOUR_CREATOR_BACK_AD_UNIT_ID"

    override val adUnitId: String get() {
        return admobUnitId
    }

    override fun loadAdConfig(adAllConfig: AdAllConfig?): PageBackAdConfig? {
        return adAllConfig?.adConfig?.backCreatorAdConfig
    }

    override val placement: String get() {
        return "creator_back"
    }

    override val pageKey: String get() {
        return adTypeName
    }
}
