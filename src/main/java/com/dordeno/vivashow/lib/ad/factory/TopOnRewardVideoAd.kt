/*
 * Wraps an AnyThink SDK rewarded video ad behind BaseRewardFactory. load creates an
 * ATRewardVideoAd for the item's key, attaches a TopOnRewardListener and starts loading. The
 * listener reports load results to both the success/fail lambdas and the AdLoadListener kept on
 * the owner, and forwards impressions, clicks, closes and rewards. show plays the ad only once it
 * is ready, and release detaches the listener and drops the ad, so load must come before show and
 * again after release.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import com.anythink.core.api.AdError
import com.anythink.core.api.ATAdInfo
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter

class TopOnRewardVideoAd(
    val mOnAdLifecycleCallback: AdLifecycleCallback?,
    val currentIndex: Int
) : BaseRewardFactory() {
    /**
     * Null until load runs with a non-null activity, and null again after release.
     */
    private var topOnAd: ATRewardVideoAd? = null

    private var listener: AdLoadListener? = null

    override fun load(
        activity: Activity?,
        item: AdItem,
        listener: AdLoadListener?,
        success: () -> Unit,
        fail: (Any?) -> Unit,
        reward: () -> Unit
    ) {
        adItem = item
        this.listener = listener
        // With a null activity no ad is created, so the next two calls are skipped and no callback
        // ever fires.
        topOnAd = activity?.let { ATRewardVideoAd(activity, item.key) }
        // The listener holds the owner and reads listener and adItem from it at callback time, so
        // a later load changes what earlier callbacks report.
        topOnAd?.setAdListener(TopOnRewardListener(success, this, fail, item, reward))
        topOnAd?.load()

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

    override fun release() {
        topOnAd?.setAdListener(null)
        topOnAd = null
    }

    override fun isReady(): Boolean {
        // False both when no ad exists and when it has not finished loading.
        return topOnAd?.isAdReady == true
    }

    override fun show(activity: Activity, success: () -> Unit) {
        // A finishing activity or an unready ad makes show do nothing.
        if (!activity.isFinishing) {
            if (topOnAd?.isAdReady == true) {
                topOnAd?.show(activity)
            }
        }
    }

    override val index: Int
        get() = currentIndex

    class TopOnRewardListener(
        private val success: () -> Unit,
        private val owner: TopOnRewardVideoAd,
        private val fail: (Any?) -> Unit,
        private val item: AdItem,
        private val reward: () -> Unit
    ) : ATRewardVideoListener {
        override fun onRewardedVideoAdLoaded() {
            success.invoke()
            owner.listener?.onAdLoaded(owner.adItem)
        }

        override fun onRewardedVideoAdFailed(error: AdError?) {
            // If the error or its code is null, neither fail nor the load listener is told about
            // the failure.
            error?.code?.let { errCode ->
                fail.invoke("topon:${errCode} ")
                owner.listener?.onAdFailedToLoad("topon:$errCode  ",error?.fullErrorInfo?:"",item)
            }
        }
        override fun onRewardedVideoAdPlayStart(entity: ATAdInfo?) {
            // Revenue is handled only when the SDK supplies ad info, while the impression callback
            // below fires either way.
            entity?.let {
                var data = AdInfoConverter.convert(entity)
                AdRevenueCalculator().handleTotalAdRevenue(data, 1)
                owner.listener?.onAdImpressionRevenue(data)
                // The show id is stored before onAdImpressed, so the impressed item already
                // carries it.
                owner.adItem?.adRespId = entity?.showId
            }
            owner.mOnAdLifecycleCallback?.onAdImpressed(owner.adItem)
        }

        override fun onRewardedVideoAdPlayEnd(entity: ATAdInfo?) {
        }

        override fun onRewardedVideoAdPlayFailed(error: AdError?, entity: ATAdInfo?) {
        }

        override fun onRewardedVideoAdClosed(entity: ATAdInfo?) {
            owner.mOnAdLifecycleCallback?.onAdClosed(owner.adItem)
        }

        override fun onRewardedVideoAdPlayClicked(entity: ATAdInfo?) {
            // Uses the item captured at load, which is owner.adItem unless load has run again
            // since.
            owner.mOnAdLifecycleCallback?.onAdClicked(item)
        }

        override fun onReward(entity: ATAdInfo?) {
            reward.invoke()
        }
    }
}
