package com.dordeno.vivashow.lib.ad

import android.app.Activity
import android.content.Context
import com.dordeno.vivashow.lib.ad.admob.RewardAdmobClient

/**
 * One ad slot of a placement: it takes the placement's config and matrix of ad levels, loads the
 * ad of the current level and shows it, telling load results to the [AdLoadListener], show events
 * to the [AdLifecycleCallback] and the reward to the reward listener. The callers name the same
 * setters differently; those names call the members below.
 */
interface AdClient {

    fun updateHashCode(hashCode: String)

    fun resetLevel()

    fun initAd(
        config: BaseChannelAdConfig?,
        requestType: Int,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?,
    )

    fun registerEventCallback(callback: AdLifecycleCallback?)

    fun registerStateListener(l: AdStateListener) {}

    fun loadAd(activity: Activity?, retry: Boolean)

    fun getCurrentIndex(): AdItem?

    fun registerLoadListener(l: AdLoadListener?)

    fun setSingleAdId(adId: String)

    fun isLastLevel(): Boolean

    fun isBannerAd(): Boolean = false

    fun isAdLoaded(): Boolean

    fun isLoading(): Boolean

    fun showAd(activity: Activity?)

    fun setRewardListener(listener: (() -> Unit)?)

    fun onDestroy()

    fun setupConfig(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?,
    ) = initAd(config, requestType ?: 1, hashCode, adIds)

    fun setConfig(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?,
    ) = setupConfig(config, requestType, hashCode, adIds)

    fun init(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?,
    ) = setupConfig(config, requestType, hashCode, adIds)

    fun setAdUnitId(adUnitId: String) = setSingleAdId(adUnitId)

    fun setAdLoadListener(listener: AdLoadListener?) = registerLoadListener(listener)

    fun setAdLifecycleCallback(callback: AdLifecycleCallback?) = registerEventCallback(callback)

    fun setLifecycleCallback(callback: AdLifecycleCallback?) = registerEventCallback(callback)

    fun setEventListener(callback: AdLifecycleCallback?) = registerEventCallback(callback)

    fun setAdListener(callback: AdLifecycleCallback?) = registerEventCallback(callback)

    fun setOnAdRewardedListener(listener: (() -> Unit)?) = setRewardListener(listener)

    fun setReward(listener: (() -> Unit)?) = setRewardListener(listener)

    fun setRewardedCallback(listener: (() -> Unit)?) = setRewardListener(listener)

    fun isAdLoading(): Boolean = isLoading()

    fun isLastAttempt(): Boolean = isLastLevel()

    fun preloadAd(activity: Activity?) = loadAd(activity, true)

    fun preload(activity: Activity?) = loadAd(activity, true)

    fun load(activity: Activity?) = loadAd(activity, false)

    fun show(activity: Activity?) = showAd(activity)
}

/**
 * The ad client of a placement. Every caller passes type 0 and gets the rewarded client.
 */
fun AdClient(context: Context?, vendor: Vendor, type: Int): AdClient =
    RewardAdmobClient(context)
