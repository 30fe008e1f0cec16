package com.dordeno.vivashow.ad

import android.app.Activity
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.AdItem

/**
 * The speed-queue rewarded ad as the loading page drives it: preload, poll, show, and a callback
 * once the ad was watched to its reward. It runs on SpeedQueueRewardAdPresenter's placement.
 */
class RewardAdHelper private constructor() {
    private val presenter = SpeedQueueRewardAdPresenter.getInstance()

    /** The placement's channel config, as the presenter selects it. */
    val adConfig: BaseChannelAdConfig
        get() = AdConfigMgr.getAdAllConfig().adConfig?.rewardSpeedQueueAdConfig ?: BaseChannelAdConfig()

    fun preload(activity: Activity) = presenter.preloadAd(activity, null)

    fun isLoaded(): Boolean = presenter.hasAdLoaded()

    fun isLoading(): Boolean = presenter.isAdLoading()

    /**
     * Shows the ad; when it closes, onRewarded runs if it was watched to its reward, else onClosed.
     */
    fun show(activity: Activity, onRewarded: () -> Unit, onClosed: (() -> Unit)?) {
        presenter.loadAndShowAd(activity, null, object : AdLifecycleCallback() {
            override fun onAdClosed(adItem: AdItem?) {
                if (presenter.rewarded) onRewarded() else onClosed?.invoke()
            }
        })
    }

    fun cancelLoad() = presenter.destroyAdClient()

    companion object {
        private val helper by lazy { RewardAdHelper() }

        @JvmStatic
        fun getInstance(): RewardAdHelper = helper
    }
}
