/*
 * Supplies the fixed key, log tag, placement and unit id for the activity reward ad, and picks its
 * channel config to the base controller.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

class ActivityAdPresenterHelper(private val code: String): BaseAdController() {
    private val adUnitId = "ca-app-pub-0000000000000000/0000000000"
    private val placement = "activity_ad"
    private val helperName = "ActivityAdPresenterHelperImpl"

    override fun getAdKey(): String {
        return "ACTIVITY_REWARD"
    }

    override fun getLogTag(): String {
        return helperName
    }

    override fun getPlacement(): String {
        return placement
    }

    override fun getAdmobKeyName(): String {
        return adUnitId
    }

    /**
     * Falls back to a new BaseChannelAdConfig("open") when no activityAdConfig is set, so this
     * override never returns null.
     */
    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig? {
        return adConfigAll.adConfig?.activityAdConfig
            ?: BaseChannelAdConfig("open")
    }

    /**
     * The unit type is whatever code the caller passed to the constructor.
     */
    override fun getAdUnitType(): String {
        return code
    }

}
