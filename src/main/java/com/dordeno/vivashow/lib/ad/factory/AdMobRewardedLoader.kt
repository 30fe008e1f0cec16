/*
 * Loads and shows one AdMob rewarded ad through the Google Mobile Ads SDK. load keeps the caller's
 * listener and a copy of the item, then RewardedAd.load answers through an anonymous callback. On
 * success the ad is held in rewardedAd, a paid-event handler is attached that builds an
 * AdRevenueInfo and forwards it to the listener, and the shared fullScreenCallback relays click,
 * open, close and show-failure events to mOnAdLifecycleCallback. isReady only tests whether an ad
 * is held. rewardedAd is cleared when the reward is earned, on dismissal, on a show failure or on
 * release.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import appcontext.AppContextHolder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter

class AdMobRewardedLoader(
    var mOnAdLifecycleCallback: AdLifecycleCallback?,
    val currentIndex: Int
) : BaseRewardFactory() {

    /**
     * Null means there is nothing to show; it is set only in onAdLoaded.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * The callbacks read this field rather than the load parameter, so after release nulls it,
     * later load and revenue events are not forwarded.
     */
    private var listener: AdLoadListener? = null

    override val index get() = currentIndex

    override fun release() {
        rewardedAd = null
        listener = null
    }

    override fun isReady(): Boolean {
        return rewardedAd != null
    }

    override fun show(activity: Activity, reward: () -> Unit) {
        // The lambda is the SDK's reward-earned callback: it runs the caller's reward and then
        // drops the ad, so isReady turns false.
        rewardedAd!!.show(activity) {
            reward.invoke()
            rewardedAd = null
        }
    }

    override fun load(
        activity: Activity?,
        item: AdItem,
        listener: AdLoadListener?,
        success: () -> Unit,
        fail: (Any?) -> Unit,
        reward: () -> Unit
    ) {
        this.listener = listener
        // The copy, not item, receives the network and response id in onAdLoaded; the paid-event
        // handler still takes the unit id from item.
        adItem = item.copy()
        // Uses the application context when no activity is given.
        RewardedAd.load(
            activity ?: AppContextHolder.appContext(),
            item.key,
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    super.onAdLoaded(ad)
                    rewardedAd = ad
                    // success runs before the paid-event and full-screen callbacks are attached,
                    // and before listener.onAdLoaded sees the network and response id.
                    success.invoke()
                    val itemCopier = item
                    // Fires for each paid event: the value fields come from the SDK's AdValue, the
                    // source fields from the ad's response info, and the result goes to
                    // AdRevenueCalculator and then to the current listener.
                    ad.onPaidEventListener = OnPaidEventListener {
                        val adRevenueInfo = AdRevenueInfo()
                        adRevenueInfo.adapterType =
                            AdInfoConverter.getAdapterType(ad.responseInfo).toString()
                        adRevenueInfo.setRealPlatform(2)
                        adRevenueInfo.adValueSupport = 1
                        adRevenueInfo.adUnitId = itemCopier.key
                        adRevenueInfo.valueMicros = it.valueMicros
                        adRevenueInfo.currencyCode = it.currencyCode
                        adRevenueInfo.setPrecisionType(it.precisionType)
                        adRevenueInfo.responseAdId = ad.responseInfo.responseId
                        adRevenueInfo.networkName =
                            ad.responseInfo.loadedAdapterResponseInfo?.adSourceName
                        AdRevenueCalculator().handleTotalAdRevenue(
                            adRevenueInfo, 1
                        )
                        this@AdMobRewardedLoader.listener?.onAdImpressionRevenue(adRevenueInfo)
                    }
                    ad.fullScreenContentCallback = fullScreenCallback
                    adItem?.adNetwork = ad.responseInfo.loadedAdapterResponseInfo?.adSourceName
                    adItem?.adRespId = ad.responseInfo.responseId
                    this@AdMobRewardedLoader.listener?.onAdLoaded(adItem)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // Only the numeric code goes into the string, with two trailing spaces; code 3
                    // gives "adMob:3  ". The SDK message goes to the listener separately, or an
                    // empty string if it is null.
                    val errorInfo = "adMob:${loadAdError.code}  "
                    fail.invoke(errorInfo)
                    this@AdMobRewardedLoader.listener?.onAdFailedToLoad(errorInfo, loadAdError.message ?: "", item)
                }
            })
    }

    override fun loadWithHash(
        activity: Activity?,
        item: AdItem,
        listener: AdLoadListener?,
        success: () -> Unit,
        fail: (Any?) -> Unit,
        reward: () -> Unit,
        mAdClientHashCode: String?
    ) {

    }

    /**
     * One instance serves every ad this loader loads, and it reads adItem when an event fires, so
     * it reports the item of the latest load.
     */
    private val fullScreenCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdClicked() {
                mOnAdLifecycleCallback?.onAdClicked(this@AdMobRewardedLoader.adItem!!)
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // Clearing here makes isReady false once the user closes the ad, whether or not a
                // reward was earned.
                this@AdMobRewardedLoader.rewardedAd = null
                mOnAdLifecycleCallback?.onAdClosed(this@AdMobRewardedLoader.adItem)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                this@AdMobRewardedLoader.rewardedAd = null
                mOnAdLifecycleCallback?.onAdFailedToShow(adError.code)
            }

            override fun onAdImpression() {
            }

            override fun onAdShowedFullScreenContent() {
                mOnAdLifecycleCallback?.onAdOpened(this@AdMobRewardedLoader.adItem!!)
            }
        }
}
