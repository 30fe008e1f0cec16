/*
 * Loads and shows an app-open ad from one of two networks, picked by the code of the AdItem that
 * selectAd returns. Code 2 uses an AdMob AppOpenAd, either loaded directly or taken from a preload
 * cache; code 36 uses a TopOn ATSplashAd, which is shown through AdSplashOpenActivity. The
 * appOpenAd and splashAd fields and the loading and showing flags are shared by the load path, the
 * SDK callbacks and the show path. Load results go to loadListener, show events go to callback,
 * and paid or shown events feed AdRevenueCalculator. The client observes the process lifecycle
 * from construction, and onDestroy releases listeners, the EventBus registration and the coroutine
 * scope.
 */
package com.dordeno.vivashow.lib.ad.admob

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import appcontext.AppContextHolder
import com.anythink.core.api.ATAdInfo
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.dordeno.vivashow.lib.ad.AdDismissEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadCallback
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.AdSplashOpenActivity
import com.dordeno.vivashow.lib.ad.SplashAdHolder
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.IHomeService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

open class AppOpenAdmobClient(val context: Context?) : AbsRewardClient(),
    LifecycleObserver {

    companion object {
        private const val TAG = "AppOpenAdmobClient"

        /**
         * Builds one revenue record from an AdMob paid event, using the fixed platform value 2 and
         * the ad's response info. It passes the record to AdRevenueCalculator with the fixed
         * argument 5, then to loadListener.
         */
        private fun reportPaidEvent(
            ad: AppOpenAd,
            client: AppOpenAdmobClient,
            adValue: AdValue
        ) {
            val revenueInfo = AdRevenueInfo()
            val adType = AdInfoConverter.getAdapterType(ad.responseInfo)
            revenueInfo.setRealPlatform(2)
            revenueInfo.setAdapterType(adType)
            revenueInfo.adValueSupport = 1
            // A null currentAd gives the string "null" here, not a null id.
            revenueInfo.adUnitId = client.currentAd?.key.toString()
            revenueInfo.valueMicros = adValue.valueMicros
            revenueInfo.currencyCode = adValue.currencyCode
            revenueInfo.setPrecisionType(adValue.precisionType)
            revenueInfo.responseAdId = ad.responseInfo.responseId
            revenueInfo.networkName =
                ad.responseInfo.loadedAdapterResponseInfo?.adSourceName

            AdRevenueCalculator().handleTotalAdRevenue(revenueInfo, 5)
            client.loadListener?.onAdImpressionRevenue(revenueInfo);
        }
    }

    /**
     * Runs on the main dispatcher and is used only for the delayed preload check. Cancelling it in
     * onDestroy drops any check that is still waiting.
     */
    private val scope = MainScope()

    private var appOpenAd: AppOpenAd? = null
    private var splashAd: ATSplashAd? = null
    /**
     * Set while an ad is on screen; showAd returns at once while it is true.
     */
    private var showing = false
    /**
     * Makes loadAdInternal ignore new requests while a load is in flight, so loads do not stack
     * up.
     */
    private var loading = false

    init {
        // Paired with removeObserver in onDestroy; without that call the process lifecycle keeps a
        // reference to this client.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Both directly loaded and cache-polled AdMob ads use this callback. Dismiss and show failure
     * null out appOpenAd, so isAdReady turns false and the next loadAdInternal can load again. The
     * shown and clicked events use currentAd!!, so they throw if currentAd is null.
     */
    private val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            appOpenAd = null
            showing = false
            this@AppOpenAdmobClient.callback?.onAdClosed(currentAd)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            appOpenAd = null
            showing = false
            this@AppOpenAdmobClient.callback?.onAdFailedToShow(adError.code)
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            showing = true
            this@AppOpenAdmobClient.callback?.onAdOpened(currentAd!!)
            this@AppOpenAdmobClient.callback?.onAdShown(currentAd!!)

        }

        override fun onAdClicked() {
            super.onAdClicked()
            this@AppOpenAdmobClient.callback?.onAdClicked(currentAd!!)
        }
    }

    /**
     * On failure the ad is cleared, a retry is scheduled, and the error is reported as
     * "adMob:<code>  ", with the same label added to errorCodes. On success the ad is stored and
     * its listeners are attached. The network name and response id are copied onto currentAd
     * before loadListener is told.
     */
    private val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)

            loading = false
            appOpenAd = null
            scheduleRetry()

            val fullErrorInfo = loadAdError.getMessage() ?: ""
            loadListener?.onAdFailedToLoad("adMob:" + "${loadAdError?.code}" + "  " , fullErrorInfo,currentAd)

            errorCodes.add("adMob:" + "${loadAdError?.code}" + "  " )
        }

        override fun onAdLoaded(ad: AppOpenAd) {
            super.onAdLoaded(ad)

            loading = false
            appOpenAd = ad
            // The listener captures this specific ad, so revenue is read from the ad that earned
            // it.
            ad.onPaidEventListener = OnPaidEventListener {
                reportPaidEvent(ad, this@AppOpenAdmobClient, it)
            }
            ad.fullScreenContentCallback = fullScreenCallback
            appOpenAd = ad
            currentAd?.adNetwork = ad.responseInfo.loadedAdapterResponseInfo?.adSourceName
            currentAd?.adRespId = ad.responseInfo.responseId;
            loadListener?.onAdLoaded(currentAd)
        }
    }

    /**
     * A plain request with nothing added to the builder.
     */
    fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Takes the preloaded ad for ad.key out of the AdMob cache and wires it like a fresh load.
     * loading is cleared even when the poll yields null; in that case appOpenAd stays null and
     * loadListener hears nothing.
     */
    fun pollCachedAd(ad: AdItem) {
        loading = false
        val cachedAd = AppOpenAd.pollAd(AppContextHolder.get(), ad.key)
        appOpenAd = cachedAd
        if (cachedAd != null) {
            cachedAd.onPaidEventListener = OnPaidEventListener {
                reportPaidEvent(cachedAd, this@AppOpenAdmobClient, it)
            }
            cachedAd.fullScreenContentCallback = fullScreenCallback
            currentAd?.adNetwork =
                cachedAd.responseInfo.loadedAdapterResponseInfo?.adSourceName
            currentAd?.adRespId = cachedAd.responseInfo.responseId
            loadListener?.onAdLoaded(currentAd)
        }
    }

    fun isAdReady(): Boolean {
        // Ready means either network holds a loaded ad. Which one is shown is decided by
        // currentAd.code.
        return appOpenAd != null || splashAd?.isAdReady == true;
    }

    /**
     * A ready splash is passed through SplashAdHolder for AdSplashOpenActivity to pick up. A
     * splash that is not ready is reloaded instead of shown, and a null splash does nothing.
     */
    fun showSplashAd(activity: Activity) {
        if (splashAd != null && splashAd?.isAdReady == true) {
            SplashAdHolder.splashAd = splashAd
            activity.startActivity(Intent(activity, AdSplashOpenActivity::class.java))
        } else if (splashAd != null) {
            splashAd?.loadAd()
        }
    }


    override fun preload(activity: Activity?) {
        loadAd(activity,  true);
    }

    override fun setOnAdListener(adLoadCallback: AdLoadCallback) {
    }

    /**
     * The base class runs first, then loading always starts with key 0.
     */
    override fun loadAd(activity: Activity?, retry: Boolean) {
        super.loadAd(activity, retry)
        loadAdInternal(activity, 0)
    }

    override fun isAdLoaded(): Boolean {
        return isAdReady()
    }

    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * The network is chosen by currentAd.code, not by which field holds a loaded ad. Any code
     * other than 36 or 2 shows nothing. For code 36, a null activity throws at activity!!.
     */
    override fun showAd(activity: Activity?) {
        if (showing || !isAdReady()) {
            return
        }
        // 36: TopOn splash, 2: AdMob app open
        when (currentAd?.code) {
            36 -> showSplashAd(activity!!)
            2 -> appOpenAd?.show(activity)
        }

    }

    /**
     * Detaching the AdMob listeners stops late SDK events from reaching this client. Cancelling
     * the scope stops a pending two-second preload check.
     */
    override fun onDestroy() {
        super.onDestroy()
        appOpenAd?.fullScreenContentCallback = null
        appOpenAd?.onPaidEventListener = null

        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        scope.cancel()
    }

    /**
     * The activity is kept only weakly. A ready ad or a load in flight ends the call before any
     * state changes.
     */
    override fun loadAdInternal(activity: Activity?, currentAdKey: Int) {
        activityRef = WeakReference(activity)
        if (isAdReady() || loading) {
            return
        }
        loading = true
        // With no item to load, loading is reset so a later call can try again.
        var ad: AdItem? = selectAd() ?: run {
            loading = false
            return
        }
        // currentAd holds a copy of the fetched item, so the network and response id written by the
        // callbacks land on the copy. onAdImpressed still gets the fetched item.
        var finalAd = ad?.copy()
        currentAd = finalAd
        // loadListener is told about the item when its load starts, before any network result.
        loadListener?.onAdImpressed(ad)

        when (ad?.code) {
            // TopOn path. The client registers on EventBus once. Construction and loading run
            // inside runCatching, so a thrown exception becomes a "topOn:-99" failure with a
            // retry.
            36 -> {
                kotlin.runCatching {
                    if (!EventBus.getDefault().isRegistered(this@AppOpenAdmobClient)) {
                        EventBus.getDefault().register(this@AppOpenAdmobClient)
                    }
                    splashAd = ATSplashAd(context, ad.key, splashListener)
                    splashAd?.loadAd()
                }.getOrElse {
                    kotlin.run {
                        loading = false
                        splashAd = null
                        scheduleRetry()
                        loadListener?.onAdFailedToLoad("topOn:" + "-99" + "  ",  "", currentAd)
                        errorCodes.add("topOn:" + "-99" + "  ")
                    }
                }

            }
            2 -> {
                // The home service decides whether AdMob app-open ads come from the preloader. If
                // they do, the cache is polled; if not, the ad is loaded directly.
                val preloadOpen = ModuleServiceMgr.getService(
                    IHomeService::class.java
                ).admobPreloadOpen(5)
                if (preloadOpen) {
                    if (AppOpenAd.isAdAvailable(AppContextHolder.get(), ad.key)) {
                        pollCachedAd(ad)
                    } else {
                        // Give the preloader two more seconds before reporting a failure
                        scope.launch {
                            // Example: the cache is empty when the call is made and filled after
                            // 1.5 s, so the poll at 2 s succeeds. If it is still empty, the code
                            // reports "-999" and schedules a retry.
                            delay(2000)
                            if (AppOpenAd.isAdAvailable(AppContextHolder.get(), ad.key)) {
                                pollCachedAd(ad)
                            } else {
                                loading = false
                                appOpenAd = null
                                scheduleRetry()
                                loadListener?.onAdFailedToLoad("adMob Preload: -999", "adMob Preload: delay 2s admob preload failed", currentAd)
                                errorCodes.add("adMob Preload: -999")
                            }
                        }
                    }
                } else {
                    AppOpenAd.load(
                        AppContextHolder.get(),
                        ad.key,
                        createAdRequest(),
                        loadCallback
                    )
                }
            }
            else -> {
                // Unknown codes load nothing and are not reported. Only the loading flag is
                // cleared.
                loading = false
            }
        }
    }

    /**
     * TopOn splash events. Dismiss posts AdDismissEvent and clears splashAd and SplashAdHolder, so
     * isAdReady no longer counts the used splash.
     */
    private val splashListener = object : ATSplashAdListener {

        override fun onAdClick(adInfo: ATAdInfo?) {
            this@AppOpenAdmobClient.callback?.onAdClicked(currentAd!!);
        }

        override fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
            EventBus.getDefault().post(AdDismissEvent())
            showing = false
            splashAd = null
            SplashAdHolder.splashAd = null
            this@AppOpenAdmobClient.callback?.onAdClosed(currentAd)
        }

        // No state changes here; loading stays set until another callback clears it.
        override fun onAdLoadTimeout() {
        }

        // Clears loading and reports the error. splashAd is kept, and no retry is scheduled here.
        override fun onNoAdError(adError: com.anythink.core.api.AdError?) {
            loading = false
            loadListener?.onAdFailedToLoad("topOn:" + "${adError?.code}" + "  " , adError?.fullErrorInfo ?: "",currentAd)
            errorCodes.add("topOn:" + "${adError?.code}" + "  " )
        }

        override fun onAdLoaded(isTimeout: Boolean) {
            loading = false
            loadListener?.onAdLoaded(currentAd)
        }

        // Converts the TopOn impression info into a revenue record. The record gets currentAd's
        // key as its unit id and goes through the same calculator argument 5 as AdMob. The show id
        // becomes currentAd's response id.
        override fun onAdShow(adInfo: ATAdInfo?) {
            showing = true

            if (adInfo != null) {
                AdInfoConverter.convert(adInfo).let {
                    it.adUnitId = currentAd?.key.toString()
                    AdRevenueCalculator().handleTotalAdRevenue(it, 5)
                    loadListener?.onAdImpressionRevenue(it)
                }
                currentAd?.adRespId = adInfo?.showId
            }

            this@AppOpenAdmobClient.callback?.onAdOpened(currentAd!!)
            this@AppOpenAdmobClient.callback?.onAdShown(currentAd!!)
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onToponevent(event: AdDismissEvent) {
    }
}
