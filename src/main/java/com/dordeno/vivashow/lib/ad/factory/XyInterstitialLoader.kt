/*
 * Loads and shows an Xy interstitial ad. load stores the item and listener and builds an
 * XyInterstitialAd from the item's key, position, code and an expose-cleaning flag. It then
 * applies the close-button and auto-skip timings and loads the ad with an XyAdLoadListener that
 * holds that call's callbacks. show passes an anonymous AdListener2 that sends adItem, combined
 * with the event's AdInfo, on click and show events, builds revenue info on paid events, and on
 * close drops the ad and runs success. isReady is false until an ad exists and reports itself
 * ready.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdItemCopier
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.utils.AdAnalytics
import com.dordeno.vivashow.lib.ad.utils.AdExposeCleaner
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import ui.AdInfo
import ui.XyAdConfig
import app.ads.interstitial.XyInterstitialAd
import listener.AdListener2
import wi.XyAdLoadCallback

class XyInterstitialLoader(
    var mOnAdLifecycleCallback: AdLifecycleCallback?,
    override val index: Int
) : BaseInterstitialFactory() {

    private var xyInterstitial: XyInterstitialAd? = null
    private var listener: AdLoadListener? = null

    override fun release() {
        xyInterstitial = null
    }

    override fun isReady(): Boolean {
        return xyInterstitial?.isReady ?: false
    }

    override fun show(
        activity: Activity,
        success: () -> Unit
    ) {
        // If no ad was loaded, the safe call skips showing and success is never invoked.
        xyInterstitial?.show(activity, object : AdListener2 {
            override fun onAdClicked(xyAdInfo: AdInfo?) {
                // Click and show events pass adItem through AdItemCopier.applyXyAdInfo together
                // with the event's AdInfo.
                mOnAdLifecycleCallback?.onAdClicked(
                    AdItemCopier.applyXyAdInfo(
                        this@XyInterstitialLoader.adItem, xyAdInfo
                    )!!
                )
            }

            override fun onAdShown(xyAdInfo: AdInfo?) {
                mOnAdLifecycleCallback?.onAdShown(
                    AdItemCopier.applyXyAdInfo(
                        this@XyInterstitialLoader.adItem, xyAdInfo
                    )!!
                )
            }

            override fun onAdRevenue(xyAdInfo: AdInfo?, adRevenueInfo: AdRevenue) {
                // Starts from the SDK's micros and currency; the AdInfo fields are added
                // afterwards by applyAdInfo.
                val ltvItem = AdRevenueInfo().apply {
                    valueMicros = adRevenueInfo.valueMicros
                    currencyCode = adRevenueInfo.currencyCode
                    // Code 101 is reported as is, every other code as 100
                    setAdapterType(if (this@XyInterstitialLoader.adItem?.code == 101) 101 else 100)
                    setRealPlatform(if (this@XyInterstitialLoader.adItem?.code == 101) 101 else 100)
                }
                ltvItem.applyAdInfo(xyAdInfo)
                listener?.onAdImpressionRevenue(ltvItem)
                AdAnalytics.reportRevenue(ltvItem.revenueAmount)
            }

            override fun onAdClosed(xyAdInfo: AdInfo?) {
                // The ad is cleared before success runs, so isReady is already false when the
                // caller reacts to the close.
                xyInterstitial = null
                mOnAdLifecycleCallback?.onAdClosed(this@XyInterstitialLoader.adItem)
                success.invoke()
            }

        })
    }

    override fun load(
        activity: Activity?,
        item: AdItem,
        listener: AdLoadListener?,
        success: () -> Unit,
        fail: (Any?) -> Unit
    ) {
        this.adItem = item
        this.listener = listener
        xyInterstitial = activity?.let {
            XyInterstitialAd(
                it, item.key, item.adPos,
                item.code == 101,
                AdExposeCleaner.shouldCleanExpose(item.adPos)
            )
        }
        xyInterstitial!!.setDisplayConfig(
            XyAdConfig().apply {
                // The display timings are copied from the item before load, so they apply to this
                // ad.
                showCloseBtnTime = item.showCloseBtnTime
                autoSkipTime = item.autoSkipTime
            }
        )
        xyInterstitial!!.load(XyAdLoadListener(success, listener, item, fail))
    }

    override fun loadWithHash(
        activity: Activity?,
        key: AdItem,
        onPaid: AdLoadListener?,
        success: () -> Unit,
        fail: (Any?) -> Unit,
        mAdClientHashCode: String?
    ) {
    }

    /**
     * It is nested rather than inner, so it touches no loader state; load results reach only the
     * callbacks and item given when it was built.
     */
    class XyAdLoadListener(
        private val success: () -> Unit,
        private val listener: AdLoadListener?,
        private val item: AdItem,
        private val fail: (Any?) -> Unit,
    ) : XyAdLoadCallback<AdInfo> {
        override fun onAdLoaded(adInfo: AdInfo) {
            success.invoke()
            // The listener gets the item combined with the loaded AdInfo rather than the bare
            // item.
            listener?.onAdLoaded(AdItemCopier.applyXyAdInfo(item, adInfo))
        }

        override fun onAdLoadFailed(errCode: Int, errMsg: String?) {
            // Code 3 gives "xyAd:3  ". The message goes to the listener separately, or an empty
            // string if it is null.
            val errorInfo = "xyAd:$errCode  "
            fail.invoke(errorInfo)
            listener?.onAdFailedToLoad(errorInfo, errMsg ?: "", item)
        }
    }
}
