/*
 * Takes a rewarded ad from those preloaded by Google Mobile Ads instead of requesting one: load
 * checks RewardedAd.isAdAvailable for the item's key, and if it is not there yet checks once more
 * two seconds later on a main-thread coroutine. handleLoadedAd polls the ad into rewardedAd,
 * attaches the paid listener and fullScreenCallback, and reports it loaded. show needs a held ad;
 * the held ad is cleared when the reward is earned, the ad is dismissed or fails to show, or
 * release is called.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import appcontext.AppContextHolder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RewardAdmobPreloadFactory(mOnAdLifecycleCallback: AdLifecycleCallback?, currentIndex: Int) : BaseRewardFactory() {

    private var rewardedAd: RewardedAd? = null

    val currentIndex: Int = currentIndex

    var lifecycleCallback: AdLifecycleCallback? = mOnAdLifecycleCallback

    override fun isReady(): Boolean {
        return rewardedAd != null
    }

    override fun show(activity: Activity, reward: () -> Unit) {
        // Precondition: isReady() must be true, else the !! throws; the callback runs when the
        // user earns the reward, not when the ad closes.
        rewardedAd!!.show(activity) { onUserEarnedReward(reward) }
    }

    private var listener: AdLoadListener? = null

    /**
     * release cancels this scope, which also stops a pending two-second recheck from load.
     */
    private var coroutineScope = MainScope()
    override fun loadWithHash(activity: Activity?, item: AdItem, listener: AdLoadListener?, success: () -> Unit, fail: (Any?) -> Unit, reward: () -> Unit, mAdClientHashCode: String?) {
    }

    override fun load(activity: Activity?, item: AdItem, listener: AdLoadListener?, success: () -> Unit, fail: (Any?) -> Unit, reward: () -> Unit) {
        this.listener = listener
        adItem = item.copy()
        // Example: not available at t=0 means a second check at about t=2000 ms; if it is still
        // missing, fail and the listener's onAdFailedToLoad run with code "adMob Preload: -999".
        if (RewardedAd.isAdAvailable(AppContextHolder.getContext(), item.key)) {
            handleLoadedAd(item, listener, success)
        } else {
            //预加载未就绪时 等待2秒后再检查一次
            coroutineScope.launch {
                delay(2000)
                if (RewardedAd.isAdAvailable(AppContextHolder.getContext(), item.key)) {
                    handleLoadedAd(item, listener, success)
                } else {
                    fail("adMob Preload: delay 2s admob preload failed")
                    // Reads the field rather than the parameter, so a later load or a release in
                    // the meantime changes or removes who is told.
                    this@RewardAdmobPreloadFactory.listener?.onAdFailedToLoad("adMob Preload: -999", "adMob Preload: delay 2s admob preload failed", item)
                }
            }
        }
    }

    override val index: Int
        get() = currentIndex

    private fun handleLoadedAd(key: AdItem, onPaid: AdLoadListener?, success: () -> Unit) {
        // Only a non-null poll result is set up; success runs before the listeners are attached,
        // then onAdLoaded gets the copy with its network name.
        rewardedAd = RewardedAd.pollAd(AppContextHolder.getContext(), key.key)
        rewardedAd?.let {
            success()
            it.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
                reportPaidEvent(it, key, onPaid, adValue)
            }
            it.fullScreenContentCallback = fullScreenCallback
            //记录正在使用的广告数据
            adItem?.adNetwork = it.responseInfo?.loadedAdapterResponseInfo?.adSourceName
            onPaid?.onAdLoaded(adItem)
        }
    }

    override fun release() {
        rewardedAd = null
        listener = null
        coroutineScope.cancel()
    }

    private fun onUserEarnedReward(success: () -> Unit) {
        success()
        // Cleared after the reward so isReady turns false even while the ad is still on screen.
        rewardedAd = null
    }

    private val fullScreenCallback = object : FullScreenContentCallback() {

        override fun onAdClicked() {
            lifecycleCallback?.onAdClicked(adItem!!)
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            rewardedAd = null
            lifecycleCallback?.onAdClosed(adItem)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            rewardedAd = null
            lifecycleCallback?.onAdFailedToShow(adError.code)
        }

        override fun onAdImpression() {
        }

        override fun onAdShowedFullScreenContent() {
            // Reports onAdOpened here, where the interstitial factory reports onAdShown.
            lifecycleCallback?.onAdOpened(adItem!!)
        }
    }

    companion object {
        /**
         * Builds the same AdRevenueInfo fields as the interstitial report, but passes 1 instead of
         * 2 to handleTotalAdRevenue and sends nothing to AdAnalytics.
         */
        private fun reportPaidEvent(rewardedAd: RewardedAd, key: AdItem, onPaid: AdLoadListener?, adValue: AdValue) {
            val adRevenueInfo = AdRevenueInfo()
            val responseInfo = rewardedAd.responseInfo
            adRevenueInfo.adapterType = AdInfoConverter.getAdapterType(responseInfo).toString()
            adRevenueInfo.setRealPlatform(2)
            adRevenueInfo.adValueSupport = 1
            adRevenueInfo.adUnitId = key.key
            adRevenueInfo.valueMicros = adValue.valueMicros
            adRevenueInfo.currencyCode = adValue.currencyCode
            adRevenueInfo.setPrecisionType(adValue.precisionType)
            adRevenueInfo.responseAdId = rewardedAd.responseInfo.responseId
            adRevenueInfo.networkName = rewardedAd.responseInfo.loadedAdapterResponseInfo?.adSourceName
            val revenueCalculator = AdRevenueCalculator()
            revenueCalculator.handleTotalAdRevenue(adRevenueInfo, 1)
            onPaid?.onAdImpressionRevenue(adRevenueInfo)
        }
    }
}
