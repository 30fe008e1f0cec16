/*
 * Wraps one Google Mobile Ads interstitial: load fetches it with the application context into
 * interstitialAd, show displays it, and adCallback handles the full-screen events. The held ad is
 * the shared state: isReady tests it for null, and dismissal, failure to show and release all
 * clear it, so each show needs a new load first. Paid events go through reportPaidEvent, which
 * feeds the revenue calculator, the load listener and AdAnalytics.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import appcontext.AppContextHolder
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdAnalytics
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter

class InterstitialAdmobPreloadFactory2(mOnAdLifecycleCallback: AdLifecycleCallback?, index: Int) : BaseInterstitialFactory() {

    private var interstitialAd: InterstitialAd? = null
    var lifecycleCallback: AdLifecycleCallback? = mOnAdLifecycleCallback

    override val index: Int
        get() = currentIndex

    val currentIndex :Int = index

    override fun release() {
        interstitialAd = null
    }

    override fun isReady(): Boolean {
        return interstitialAd != null
    }

    /**
     * Precondition: isReady() must be true, else the !! throws; success is stored rather than run,
     * and adCallback invokes it after the ad is dismissed.
     */
    override fun show(activity: Activity, success: () -> Unit) {
        onShowClosed = success
        interstitialAd!!.show(activity)
    }


    override fun load(activity: Activity?, item: AdItem, onPaid: AdLoadListener?, success: () -> Unit, fail: (Any?) -> Unit) {
        AdAnalytics.reportAdRequest()
        // Works on a copy, so the network and response id written below land on adItem and not on
        // the caller's item.
        adItem = item.copy()

        InterstitialAd.load(AppContextHolder.sContext, item.key, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                super.onAdLoaded(ad)
                // A second load that finishes while an ad is still held is dropped, and its
                // success is not called.
                if (interstitialAd == null) {
                    interstitialAd = ad
                    success()
                    interstitialAd!!.fullScreenContentCallback = adCallback
                    ad.onPaidEventListener = OnPaidEventListener {
                        // Passes the caller's item, so the revenue report uses its key rather than
                        // the copy's.
                        reportPaidEvent(ad, item, onPaid, it)
                    }
                    //记录正在使用的广告数据
                    adItem?.adNetwork = ad.responseInfo.loadedAdapterResponseInfo?.adSourceName

                    //记录正在使用的广告返回数据
                    adItem?.adRespId = ad.responseInfo.responseId

                    onPaid?.onAdLoaded(adItem)
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                // For example, error code 3 gives the string "adMob:3  " with two trailing spaces;
                // the listener gets the same string plus the error message.
                fail("adMob:${adError.code}  ")
                onPaid?.onAdFailedToLoad("adMob:${adError.code}  ", adError.message, item)
            }
        })
    }

    override fun loadWithHash(activity: Activity?, key: AdItem, onPaid: AdLoadListener?, success: () -> Unit, fail: (Any?) -> Unit, mAdClientHashCode: String?) {

    }


    /**
     * Attached to each loaded ad; it reads adItem and onShowClosed as the latest load and show
     * left them.
     */
    private val adCallback = object : FullScreenContentCallback() {

        override fun onAdClicked() {
            lifecycleCallback?.onAdClicked(adItem!!)
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            // Cleared before the callbacks so isReady is already false when they run.
            interstitialAd = null
            lifecycleCallback?.onAdClosed(adItem)
            onShowClosed?.invoke()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // The show's success callback is not run on this path.
            interstitialAd = null
            lifecycleCallback?.onAdFailedToShow(adError.code)
        }

        override fun onAdImpression() {
        }

        override fun onAdShowedFullScreenContent() {
            lifecycleCallback?.onAdShown(adItem!!)
        }
    }

    companion object {

        /**
         * Copies the response's adapter, id and network plus the paid AdValue's micros, currency
         * and precision into an AdRevenueInfo, hands it to AdRevenueCalculator, then to the
         * listener, and last reports its revenueAmount to AdAnalytics.
         */
        private fun reportPaidEvent(interstitialAd: InterstitialAd, key: AdItem, onPaid: AdLoadListener?, adValue: AdValue) {
            val adRevenueInfo = AdRevenueInfo()
            val responseInfo = interstitialAd.responseInfo
            adRevenueInfo.adapterType = AdInfoConverter.getAdapterType(responseInfo).toString()
            adRevenueInfo.adValueSupport = 1
            adRevenueInfo.adUnitId = key.key
            adRevenueInfo.setRealPlatform(2)
            adRevenueInfo.valueMicros = adValue.valueMicros
            adRevenueInfo.currencyCode = adValue.currencyCode
            adRevenueInfo.setPrecisionType(adValue.precisionType)
            adRevenueInfo.responseAdId = interstitialAd.responseInfo.responseId
            adRevenueInfo.networkName = interstitialAd.responseInfo.loadedAdapterResponseInfo?.adSourceName
            val revenueCalculator = AdRevenueCalculator()
            revenueCalculator.handleTotalAdRevenue(adRevenueInfo, 2)
            onPaid?.onAdImpressionRevenue(adRevenueInfo)
            //记录广告收益
            AdAnalytics.reportRevenue(adRevenueInfo.revenueAmount)
        }
    }
}
