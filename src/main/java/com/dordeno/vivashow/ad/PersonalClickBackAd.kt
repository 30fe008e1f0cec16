/*
 * Supplies PageBackAdManager with the personal-page back ad's config section, ad unit id,
 * placement name and page key.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

object PersonalClickBackAd : PageBackAdManager() {
    private val AD_KEY = "PERSONAL_CLICK_BACK"
    private val AD_UNIT_ID = "YOUR_PERSONAL_BACK_AD_UNIT_ID"
    private val AD_NAME = "personal_back"

    /**
     * Returns personalBackAdConfig, which may itself be null, or null when there is no ad config.
     */
    override fun loadAdConfig(allConfig: AdAllConfig?): PageBackAdConfig? {
        allConfig?.adConfig?.apply {
            return personalBackAdConfig
        }
        return null
    }

    override val adUnitId: String get() = AD_UNIT_ID
    override val placement: String get() = AD_NAME
    override val pageKey: String get() = AD_KEY
}
