/*
 * Wraps an AdMob interstitial that the SDK preloads ahead of time, so load only checks whether a
 * preloaded ad exists for the item's key and polls it instead of requesting one. load copies the
 * item into adItem, then either polls at once or waits two seconds on a main-thread coroutine and
 * checks once more before reporting failure. pollAd stores the ad, attaches the full-screen
 * callback and a paid-event listener that builds and reports revenue info. show must follow a
 * successful load, and dismissal runs the success callback that show stored.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import appcontext.AppContextHolder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdAnalytics
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InterstitialAdmobPreloadFactory(
    var mOnAdLifecycleCallback: AdLifecycleCallback?,
    override val index: Int,
) : BaseInterstitialFactory() {
    private var interstitialAd: InterstitialAd? = null
    /**
     * Coroutines here run on the main dispatcher; after release cancels this scope, a later load's
     * retry coroutine does not run.
     */
    private var scope: CoroutineScope = MainScope()

    private val fullScreenCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // The !! throws if an event arrives before load has set adItem.
                mOnAdLifecycleCallback?.onAdClicked(adItem!!)
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // Clearing the ad makes isReady false, so a dismissed ad is never shown twice and
                // a new load is needed.
                interstitialAd = null
                mOnAdLifecycleCallback?.onAdClosed(adItem)
                onShowClosed?.invoke()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // A failed show clears the ad but does not run onShowClosed, so the success
                // callback given to show never fires in this case.
                interstitialAd = null
                mOnAdLifecycleCallback?.onAdFailedToShow(adError.code)
            }

            override fun onAdImpression() {
            }

            override fun onAdShowedFullScreenContent() {
                mOnAdLifecycleCallback?.onAdShown(adItem!!)
            }
        }

    override fun release() {
        interstitialAd = null
        scope.cancel()
    }

    /**
     * True from pollAd until dismissal, a show failure or release.
     */
    override fun isReady(): Boolean = interstitialAd != null

    override fun show(activity: Activity, success: () -> Unit) {
        // Call only while isReady() is true, because the !! throws on null. The success callback
        // runs when the ad is dismissed.
        onShowClosed = success
        interstitialAd!!.show(activity)
    }

    override fun load(
        activity: Activity?,
        item: AdItem,
        mOnAdLoadedListener: AdLoadListener?,
        success: () -> Unit,
        fail: (Any?) -> Unit,
    ) {
        // The copy keeps the adNetwork written in pollAd off the caller's item.
        adItem = item.copy()
        if (InterstitialAd.isAdAvailable(AppContextHolder.appContext, item.key)) {
            item.key
            pollAd(item, mOnAdLoadedListener, success)
        } else {
            item.key
            // The preload may still be in flight: check once more after 2s.
            scope.launch {
                // Suspends rather than blocks; if the scope is cancelled meanwhile, neither
                // success nor failure is reported.
                delay(2000)
                item.key
                if (InterstitialAd.isAdAvailable(AppContextHolder.appContext, item.key)) {
                    item.key
                    pollAd(item, mOnAdLoadedListener, success)
                } else {
                    item.key
                    // fail runs before the listener's onAdFailedToLoad, both with the same
                    // message.
                    fail("adMob Preload: delay 2s admob preload failed")
                    mOnAdLoadedListener?.onAdFailedToLoad(
                        "admob Preload: -999",
                        "adMob Preload: delay 2s admob preload failed",
                        item
                    )
                }
            }
        }
    }

    private fun pollAd(
        item: AdItem,
        mOnAdLoadedListener: AdLoadListener?,
        success: () -> Unit,
    ) {
        interstitialAd =
            InterstitialAd.pollAd(AppContextHolder.appContext, item.key)
        // success runs before the callbacks are attached and before onAdLoaded is sent.
        success()
        interstitialAd?.fullScreenContentCallback = fullScreenCallback
        interstitialAd?.onPaidEventListener =
            OnPaidEventListener { adValue: AdValue ->
                val adRevenueInfo = AdRevenueInfo().apply {
                    // interstitialAd is read when the payment event fires, not when this listener
                    // is created.
                    setAdapterType(AdInfoConverter.getAdapterType(interstitialAd?.responseInfo))
                    adValueSupport = 1
                    adUnitId = item.key
                    setRealPlatform(2)
                    valueMicros = adValue.valueMicros
                    currencyCode = adValue.currencyCode
                    setPrecisionType(adValue.precisionType)
                    responseAdId = interstitialAd?.responseInfo?.responseId.orEmpty()
                    networkName = interstitialAd?.responseInfo?.loadedAdapterResponseInfo?.adSourceName
                }
                // The calculator gets the info before the listener and analytics see it, so both
                // read the revenueAmount as it stands afterwards.
                AdRevenueCalculator().handleTotalAdRevenue(
                    adRevenueInfo,
                    2
                )
                mOnAdLoadedListener?.onAdImpressionRevenue(adRevenueInfo)
                AdAnalytics.reportRevenue(adRevenueInfo.revenueAmount)
            }
        // Records the serving network on the copied item that onAdLoaded receives.
        adItem?.adNetwork = interstitialAd?.responseInfo?.loadedAdapterResponseInfo?.adSourceName
        mOnAdLoadedListener?.onAdLoaded(adItem)
    }

    override fun loadWithHash(
        activity: Activity?,
        key: AdItem,
        onPaid: AdLoadListener?,
        success: () -> Unit,
        fail: (Any?) -> Unit,
        mAdClientHashCode: String?,
    ) {
    }


}
