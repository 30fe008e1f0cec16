/*
 * Supplies BaseAdController with the fixed values for the photo_enhancer reward ad, namely its log
 * tag, ad key, AdMob unit id and placement, and picks photoEnhancerAdConfig out of the full ad
 * config.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

class PhotoEnhancerRewardAdHelper: BaseAdController() {

    companion object {
        private const val tagName = "PhotoEnhancerAdPresenterHelperImpl"
        private const val placement = "photo_enhancer"
        private const val adUnitId = "YOUR_ADMOB_REWARD_AD_UNIT_ID"
    }

    override fun getLogTag(): String {
        return tagName
    }

    override fun getAdKey(): String {
        return "PHOTO_ENHANCER_REWARD"
    }

    /**
     * Returns null when the config has no adConfig or no photoEnhancerAdConfig.
     */
    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig? {
        return adConfigAll.adConfig?.photoEnhancerAdConfig
    }

    override fun getAdmobKeyName(): String {
        return adUnitId
    }

    override fun getAdUnitType(): String {
        return ""
    }

    override fun getPlacement(): String {
        return placement
    }
}
