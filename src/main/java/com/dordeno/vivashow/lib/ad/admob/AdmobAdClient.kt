package com.dordeno.vivashow.lib.ad.admob

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.MixKeyMatrixEntity
import com.dordeno.vivashow.lib.ad.Vendor
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * One full-screen AdMob ad slot of a placement, the [AdClient] that AdClient(context, vendor, type)
 * returns. The config's matrix of ad levels decides which ad item is requested; a load reports
 * start and result to the [AdLoadListener], a show reports opened, shown, clicks, reward and close
 * to the [AdLifecycleCallback] and the reward listener.
 */
open class AdmobAdClient(val context: Context?, val vendor: Vendor, val adType: Int) : AdClient {

    private val mainHandler = Handler(Looper.getMainLooper())

    var channelConfig: BaseChannelAdConfig? = null
        private set

    var requestType: Int = 1
        private set

    var requestKey: String = ""
        private set

    private var mixKeyMatrix: List<MixKeyMatrixEntity> = emptyList()

    private var adUnitId: String? = null

    private var loadListener: AdLoadListener? = null

    private var lifecycleCallback: AdLifecycleCallback? = null

    private var rewardListener: (() -> Unit)? = null

    private var loading = false

    private var loaded = false

    private var loadedAd: Any? = null

    /**
     * Which AdMob format this client requests; a plain client serves rewarded ads.
     */
    protected open val format: Int = FORMAT_REWARDED

    private var lastAttempt = false

    /**
     * The ad item of the current or last request; null before the first load.
     */
    private var currentIndex: AdItem? = null

    override fun getCurrentIndex(): AdItem? = currentIndex

    override fun isAdLoaded(): Boolean = loaded

    override fun isLoading(): Boolean = loading

    override fun updateHashCode(hashCode: String) {
        this.requestKey = hashCode
    }

    override fun resetLevel() {
        lastAttempt = false
    }

    override fun initAd(
        config: BaseChannelAdConfig?,
        requestType: Int,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?
    ) {
        this.channelConfig = config
        this.requestType = requestType
        this.requestKey = hashCode
        this.mixKeyMatrix = adIds ?: emptyList()
    }

    /**
     * A single unit id, used when no matrix was configured.
     */
    override fun setSingleAdId(adId: String) {
        this.adUnitId = adId
    }

    override fun registerLoadListener(l: AdLoadListener?) {
        loadListener = l
    }

    override fun registerEventCallback(callback: AdLifecycleCallback?) {
        lifecycleCallback = callback
    }

    override fun setRewardListener(listener: (() -> Unit)?) {
        rewardListener = listener
    }

    /**
     * True once the request has run out of levels to try.
     */
    override fun isLastLevel(): Boolean = lastAttempt

    /**
     * Requests the ad of the first configured level that names an ad unit from AdMob. A request
     * already running is left alone; an ad already loaded is reported loaded again; with no ad
     * unit at all the load fails.
     */
    override fun loadAd(activity: Activity?, retry: Boolean) {
        if (loading) return
        if (loaded) {
            val item = currentIndex
            mainHandler.post { loadListener?.onAdLoaded(item, requestType) }
            return
        }
        lastAttempt = false
        val level = mixKeyMatrix.firstOrNull { entity -> entity.ad.orEmpty().any { it.key.isNotEmpty() } }
        val levelRequestType = level?.requestType ?: requestType
        val item = level?.ad?.first { it.key.isNotEmpty() }
            ?: adUnitId?.takeIf { it.isNotEmpty() }?.let { AdItem(2, it) }
        currentIndex = item
        val requestContext: Context? = activity ?: context
        if (item == null || requestContext == null) {
            lastAttempt = true
            mainHandler.post {
                loadListener?.onAdFailedToLoad("-1", "no ad configured", item, levelRequestType)
            }
            return
        }
        loading = true
        loadListener?.onAdStartLoad(item)
        val onLoaded: (Any) -> Unit = { ad ->
            loading = false
            loaded = true
            loadedAd = ad
            lastAttempt = mixKeyMatrix.size <= 1
            loadListener?.onAdLoaded(item, levelRequestType)
            loadListener?.onAdReadyToShow(item)
        }
        val onFailed: (LoadAdError) -> Unit = { error ->
            loading = false
            lastAttempt = true
            loadListener?.onAdFailedToLoad(error.code.toString(), error.message, item, levelRequestType)
        }
        val request = AdRequest.Builder().build()
        when (format) {
            FORMAT_APP_OPEN -> AppOpenAd.load(requestContext, item.key, request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) = onLoaded(ad)
                    override fun onAdFailedToLoad(adError: LoadAdError) = onFailed(adError)
                })
            FORMAT_INTERSTITIAL -> InterstitialAd.load(requestContext, item.key, request,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) = onLoaded(ad)
                    override fun onAdFailedToLoad(adError: LoadAdError) = onFailed(adError)
                })
            else -> RewardedAd.load(requestContext, item.key, request,
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) = onLoaded(ad)
                    override fun onAdFailedToLoad(adError: LoadAdError) = onFailed(adError)
                })
        }
    }

    /**
     * Shows the loaded ad full screen: opened and shown when it appears, clicked, the reward of a
     * rewarded ad, and closed when it is dismissed. Without a loaded ad, only a show failure is
     * told.
     */
    override fun showAd(activity: Activity?) {
        val item = currentIndex
        val ad = loadedAd
        if (!loaded || item == null || ad == null || activity == null || activity.isFinishing) {
            lifecycleCallback?.onAdFailedToShow(-1)
            return
        }
        loaded = false
        loadedAd = null
        val contentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                lifecycleCallback?.onAdOpened(item)
                lifecycleCallback?.onAdShown(item)
            }

            override fun onAdImpression() {
                loadListener?.onAdImpressed(item)
            }

            override fun onAdClicked() {
                lifecycleCallback?.onAdClicked(item)
                loadListener?.onAdClicked(item)
            }

            override fun onAdDismissedFullScreenContent() {
                lifecycleCallback?.onAdClosed(item)
                loadListener?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                lifecycleCallback?.onAdFailedToShow(adError.code)
                lifecycleCallback?.onAdFailed(adError.code)
            }
        }
        val paidListener = OnPaidEventListener { value -> reportPaid(item, value) }
        when (ad) {
            is AppOpenAd -> {
                ad.fullScreenContentCallback = contentCallback
                ad.onPaidEventListener = paidListener
                ad.show(activity)
            }
            is InterstitialAd -> {
                ad.fullScreenContentCallback = contentCallback
                ad.onPaidEventListener = paidListener
                ad.show(activity)
            }
            is RewardedAd -> {
                ad.fullScreenContentCallback = contentCallback
                ad.onPaidEventListener = paidListener
                ad.show(activity) { rewardListener?.invoke() }
            }
        }
    }

    private fun reportPaid(item: AdItem, value: AdValue) {
        val revenueInfo = AdRevenueInfo()
        revenueInfo.setRealPlatform(item.code)
        revenueInfo.adUnitId = item.key
        revenueInfo.valueMicros = value.valueMicros
        revenueInfo.currencyCode = value.currencyCode
        revenueInfo.setPrecisionType(value.precisionType)
        loadListener?.onAdImpressionRevenue(revenueInfo)
    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        loadedAd = null
        loadListener = null
        lifecycleCallback = null
        rewardListener = null
        loading = false
        loaded = false
    }

    companion object {
        const val FORMAT_REWARDED = 1
        const val FORMAT_INTERSTITIAL = 2
        const val FORMAT_APP_OPEN = 5
    }
}
