/*
 * Supplies the speed-queue rewarded placement's settings to BaseAdController, which does the
 * loading. This class only gives the channel config, ad key, unit key name, placement and log tag,
 * and one shared lazy instance starts preloads on request.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

/**
 * 加速队列激励广告
 */
class SpeedQueueRewardAdPresenter : BaseAdController() {

    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig {
        // Falls back to a default BaseChannelAdConfig when the speed-queue config is missing, so
        // the result is never null.
        return adConfigAll.adConfig?.rewardSpeedQueueAdConfig ?: BaseChannelAdConfig()
    }

    companion object {
        @get:JvmName("instanceLazy")
        private val instance by lazy { SpeedQueueRewardAdPresenter() }

        fun getInstance(): SpeedQueueRewardAdPresenter = instance
    }

    override fun getAdmobKeyName(): String {
        return adUnitId
    }

    override fun getAdUnitType(): String {
        return ""
    }

    override fun getLogTag(): String {
        return helperName
    }

    override fun getAdKey(): String {
        return "SPEED_QUEUE_REWARD"
    }

    override fun getPlacement(): String {
        return placementName
    }

    private val adUnitId = "<ADMOB_SPEED_QUEUE_REWARD_AD_UNIT_ID>"
    private val placementName = "speed_queue"
    private val helperName = "SpeedQueueAdPresenterHelperImpl"

    /**
     * Only starts a preload with no load listener and does not show the ad.
     */
    fun showSpeedQueueAd(activity: Activity) {
        preloadAd(activity,null)
    }
}
