/*
 * Wraps the app's XyAdInstance rewarded ad behind BaseRewardFactory. load builds the instance from
 * the item's key, position and code, copies the close-button, skip and reward times from the item
 * into its display config, and starts loading with an XyLoadListener that reports to the
 * success/fail lambdas and the AdLoadListener. show passes an AdListener2 that maps clicks,
 * impressions and closes to the lifecycle callback and packs revenue into an AdRevenueInfo for the
 * load listener, plus an XyCloseListener that calls success and drops the instance. Since closing
 * clears xyAd, isReady turns false after one show until the next load.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdItemCopier
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.utils.AdExposeCleaner
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import ui.AdInfo
import ui.XyAdConfig
import listener.AdListener2
import wi.XyAdCloseCallback
import wi.XyAdLoadCallback
import app.ad.XyAdInstance
import appcontext.AppContextHolder

class XyRewardVideoAd(val mOnAdLifecycleCallback: AdLifecycleCallback?, val currentIndex: Int) :
    BaseRewardFactory() {

    /**
     * Public so XyCloseListener can clear it; null before load, after release and after the ad
     * closes.
     */
    var xyAd: XyAdInstance? = null

    private var listener: AdLoadListener? = null

    override fun release() {
        xyAd = null
    }

    override fun isReady(): Boolean {
        // Returns false when no instance exists.
        return xyAd?.isReady?:false
    }

    override fun load(
        activity: Activity?,
        item: AdItem,
        listener: AdLoadListener?,
        success: () -> Unit,
        fail: (Any?) -> Unit,
        reward: () -> Unit
    ) {
        adItem = item
        this@XyRewardVideoAd.listener = listener
        xyAd =  XyAdInstance(
            AppContextHolder.getContext(),
            item.key,
            item.adPos,
            item.code==101,
            AdExposeCleaner.shouldCleanExpose(item.adPos)
        )
        xyAd!!.setDisplayConfig(
            XyAdConfig(0).apply {
                showCloseBtnTime = item.showCloseBtnTime
                autoSkipTime =  item.autoSkipTime
                rewardTime = item.rewardTime
            }
        )
        // The load listener is passed by value here, so a later load with another listener does
        // not redirect this load's callbacks.
        xyAd!!.loadAd(XyLoadListener(success, this@XyRewardVideoAd.listener, item, fail))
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

    override fun show(activity: Activity, success: () -> Unit) {
        // Without an instance nothing is shown, and neither success nor any listener fires.
        xyAd?.showRewardAd(
            activity,
            object : AdListener2 {
                // Click and impression merge the SDK's ad info into the current adItem through
                // AdItemCopier before reporting.
                override fun onAdClicked(xyAdInfo: AdInfo?) {
                    mOnAdLifecycleCallback?.onAdClicked(AdItemCopier.applyXyAdInfo(adItem,xyAdInfo)!!)
                }
                override fun onAdShown(xyAdInfo: AdInfo?) {
                    mOnAdLifecycleCallback?.onAdImpressed(AdItemCopier.applyXyAdInfo(adItem,xyAdInfo))
                }
                override fun onAdRevenue(
                    xyAdInfo: AdInfo?,
                    adRevenueInfo: AdRevenue
                ) {
                    AdRevenueInfo().apply {
                        // The revenue is kept in micros, as valueMicros gives it, with its currency code.
                        this.valueMicros = adRevenueInfo.valueMicros
                        this.currencyCode = adRevenueInfo.currencyCode
                        // Items with code 101 report platform 101, all others report 100
                        if (adItem?.code == 101){
                            setAdapterType(101)
                            setRealPlatform(101)
                        }else{
                            setAdapterType(100)
                            setRealPlatform(100)
                        }
                        applyAdInfo(xyAdInfo)
                    }.run {
                        // Revenue goes to the load listener from load, not to the lifecycle
                        // callback.
                        listener?.onAdImpressionRevenue(this)
                    }
                }

                override fun onAdClosed(xyAdInfo: AdInfo?) {
                    // The close report uses adItem as is, without merging the SDK's ad info.
                    mOnAdLifecycleCallback?.onAdClosed(adItem)
                }
            },
            XyCloseListener(
                success,
                this@XyRewardVideoAd
            )
        )
    }

    override val index: Int
        get() = currentIndex

    class XyLoadListener(
        private val success: () -> Unit,
        private val listener: AdLoadListener?,
        private val item: AdItem,
        private val fail: (Any?) -> Unit
    ) : XyAdLoadCallback<AdInfo> {
        override fun onAdLoaded(adInfo: AdInfo) {
            success.invoke()
            // The listener gets the item merged with the loaded ad info, while success takes no
            // arguments.
            listener?.onAdLoaded(AdItemCopier.applyXyAdInfo(item,adInfo))
        }

        override fun onAdLoadFailed(errCode: Int, errMsg: String?) {
            // Code and message are joined with no separator, e.g. code 3 and message "timeout"
            // give "xyAd:3timeout", and a null message prints as "null"; the listener instead gets
            // the code alone and an empty string for a null message.
            fail.invoke("xyAd:${errCode}${errMsg}")
            listener?.onAdFailedToLoad(errCode.toString(),errMsg?:"",item)

        }

    }

    class XyCloseListener(
        private val success: () -> Unit,
        private val owner: XyRewardVideoAd
    ) : XyAdCloseCallback {
        override fun onClose() {
            success.invoke()
            // Dropping the instance means the same ad cannot be shown twice; a new load is
            // required.
            owner.xyAd = null
        }
    }
}
