package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

object PersonalClickBackAd : PageBackAdManager() {
    private val AD_KEY = "PERSONAL_CLICK_BACK"
    private val AD_UNIT_ID = "YOUR_PERSONAL_BACK_AD_UNIT_ID"
    private val AD_NAME = "personal_back"

    /**
     * Returns null when either the whole config or its adConfig is missing. Otherwise it returns
     * personalBackAdConfig, which may itself be null.
     */
    override fun loadAdConfig(allConfig: AdAllConfig?): PageBackAdConfig? {
        allConfig?.adConfig?.apply {
            return personalBackAdConfig
        }
        return null
    }

    override fun getAdUnitId() = AD_UNIT_ID
    override fun getPlacement() = AD_NAME
    override fun getPageKey() = AD_KEY
}
