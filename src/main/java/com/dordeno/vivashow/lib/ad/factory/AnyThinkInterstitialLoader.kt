/*
 * Wraps an AnyThink ATInterstitial so the ad layer can load and show it like its other
 * interstitial factories. load builds a new ATInterstitial for the item's key and attaches an
 * AnyThinkInterstitialListener that carries that call's success, fail, listener and item. It then
 * marks the load start for analytics and starts loading. The inner listener passes load results to
 * those captured callbacks, turns each show event into revenue reporting, and on close drops the
 * interstitial and runs the onShowClosed callback that show stored. isReady and show both rely on
 * the SDK's own readiness check.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdAnalytics
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter

class AnyThinkInterstitialLoader(
    var mOnAdLifecycleCallback: AdLifecycleCallback?,
    override val index: Int
) : BaseInterstitialFactory() {

    var interstitial: ATInterstitial? = null
    private var listener: AdLoadListener? = null

    override fun release() {
        interstitial = null
    }

    override fun isReady(): Boolean {
        // Returns false when no interstitial exists, as before load or after a close.
        return interstitial?.isAdReady() ?: false
    }

    override fun show(activity: Activity, success: () -> Unit) {
        // When the ad is not ready, nothing is shown and success is never called.
        if (interstitial?.isAdReady() == true) {
            onShowClosed = success
            interstitial?.show(activity)
        }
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
        // Without an activity no interstitial is created, so the safe calls below skip
        // setAdListener and load, and neither success nor fail runs.
        interstitial = activity?.let {
            ATInterstitial(
                it,
                item.key
            )
        }
        interstitial?.setAdListener(
            AnyThinkInterstitialListener(
                success,
                listener,
                item,
                fail
            )
        )
        AdAnalytics.markLoadStart()
        interstitial?.load()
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
     * It is inner so it can reach the loader's adItem, interstitial, onShowClosed and listener
     * field. Inside it, plain listener is the captured load parameter, while impression revenue
     * goes through this@ to the loader's field.
     */
    inner class AnyThinkInterstitialListener(
        private val success: () -> Unit,
        private val listener: AdLoadListener?,
        private val item: AdItem,
        private val fail: (Any?) -> Unit,
    ) : ATInterstitialListener {
        override fun onInterstitialAdLoaded() {
            success.invoke()
            listener?.onAdLoaded(item)
        }

        override fun onInterstitialAdLoadFail(error: AdError?) {
            error?.let {
                // A null error reports nothing. Code 2001 gives "xyAd:2001  ".
                val errorInfo = "xyAd:${it.code}  "
                fail.invoke(errorInfo)
                listener?.onAdFailedToLoad(errorInfo, it.fullErrorInfo ?: "", item)
            }
        }

        override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
            mOnAdLifecycleCallback?.onAdClicked(this@AnyThinkInterstitialLoader.adItem!!)
        }

        /**
         * Each impression converts ATAdInfo to revenue info and feeds it to AdRevenueCalculator,
         * the load listener and analytics. It records the show id as adRespId before onAdShown
         * receives adItem.
         */
        override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
            adInfo?.let {
                val adRevenueInfo = AdInfoConverter.convert(it)
                AdRevenueCalculator().handleTotalAdRevenue(adRevenueInfo, 2)
                this@AnyThinkInterstitialLoader.listener?.onAdImpressionRevenue(adRevenueInfo)
                AdAnalytics.reportRevenue(adRevenueInfo.revenueAmount)
                this@AnyThinkInterstitialLoader.adItem?.adRespId = it.showId
            }
            mOnAdLifecycleCallback?.onAdShown(this@AnyThinkInterstitialLoader.adItem!!)
        }

        override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
            // Dropping the instance makes isReady false, so a new load is needed before the next
            // show.
            interstitial = null
            mOnAdLifecycleCallback?.onAdClosed(this@AnyThinkInterstitialLoader.adItem)
            onShowClosed?.invoke()
        }

        override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {

        }

        override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {

        }

        override fun onInterstitialAdVideoError(adError: AdError?) {

        }
    }
}
