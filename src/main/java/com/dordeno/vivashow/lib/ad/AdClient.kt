package com.dordeno.vivashow.lib.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * One full-screen ad slot of a placement. The config's matrix of ad levels decides which ad item
 * is requested; a load reports start and result to the [AdLoadListener], a show reports opened,
 * shown, reward and close to the [AdLifecycleCallback] and the reward listener. Callbacks run on
 * the main thread. The helpers name the same setters differently, so each name they call is kept.
 */
open class AdClient(val context: Context?, val vendor: Vendor, val adType: Int) {

    private val mainHandler = Handler(Looper.getMainLooper())

    var adConfig: BaseChannelAdConfig? = null
        private set

    var requestType: Int = 1
        private set

    var hashCode: String = ""
        private set

    private var mixKeyMatrix: List<MixKeyMatrixEntity> = emptyList()

    private var adUnitId: String? = null

    private var loadListener: AdLoadListener? = null

    private var lifecycleCallback: AdLifecycleCallback? = null

    private var rewardListener: (() -> Unit)? = null

    private var loading = false

    private var loaded = false

    private var lastAttempt = false

    /**
     * The ad item of the current or last request; null before the first load.
     */
    var currentIndex: AdItem? = null
        private set

    val isAdLoaded: Boolean
        get() = loaded

    fun isAdLoading(): Boolean = loading

    fun setupConfig(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?
    ) {
        this.adConfig = config
        this.requestType = requestType ?: 1
        this.hashCode = hashCode
        this.mixKeyMatrix = adIds ?: emptyList()
    }

    fun setConfig(
        config: BaseChannelAdConfig?,
        requestType: Int?,
        hashCode: String,
        adIds: List<MixKeyMatrixEntity>?
    ) = setupConfig(config, requestType, hashCode, adIds)

    /**
     * A single unit id, used when no matrix was configured.
     */
    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdLoadListener(listener: AdLoadListener?) {
        loadListener = listener
    }

    fun setLoadListener(listener: AdLoadListener?) = setAdLoadListener(listener)

    fun setAdLifecycleCallback(callback: AdLifecycleCallback?) {
        lifecycleCallback = callback
    }

    fun setLifecycleCallback(callback: AdLifecycleCallback?) = setAdLifecycleCallback(callback)

    fun setEventListener(callback: AdLifecycleCallback?) = setAdLifecycleCallback(callback)

    fun setAdListener(callback: AdLifecycleCallback?) = setAdLifecycleCallback(callback)

    fun setRewardListener(listener: (() -> Unit)?) {
        rewardListener = listener
    }

    fun setOnAdRewardedListener(listener: (() -> Unit)?) = setRewardListener(listener)

    fun setReward(listener: (() -> Unit)?) = setRewardListener(listener)

    /**
     * True once the request has run out of levels to try.
     */
    fun isLastAttempt(): Boolean = lastAttempt

    /**
     * Requests the ad of the first configured level. A request already running is left alone; an
     * ad already loaded is reported loaded again.
     */
    open fun loadAd(activity: Activity?, isPreload: Boolean) {
        if (loading) return
        if (loaded) {
            val item = currentIndex
            mainHandler.post { loadListener?.onAdLoaded(item, requestType) }
            return
        }
        loading = true
        lastAttempt = false
        val level = mixKeyMatrix.firstOrNull { !it.ad.isNullOrEmpty() }
        val levelRequestType = level?.requestType ?: requestType
        val item = level?.ad?.first()
            ?: adUnitId?.takeIf { it.isNotEmpty() }?.let { AdItem(2, it) }
        currentIndex = item
        mainHandler.post {
            loadListener?.onAdStartLoad(item)
            loading = false
            if (item == null) {
                lastAttempt = true
                loadListener?.onAdFailedToLoad("-1", "no ad configured", null, levelRequestType)
            } else {
                loaded = true
                lastAttempt = mixKeyMatrix.size <= 1
                loadListener?.onAdLoaded(item, levelRequestType)
            }
        }
    }

    fun preloadAd(activity: Activity?) = loadAd(activity, true)

    fun preload(activity: Activity?) = loadAd(activity, true)

    /**
     * Shows the loaded ad: opened and shown at once, the reward when a reward listener is set,
     * then closed on the next main-thread turn. Without a loaded ad, only a show failure is told.
     */
    open fun showAd(activity: Activity?) {
        val item = currentIndex
        if (!loaded || item == null || activity == null || activity.isFinishing) {
            lifecycleCallback?.onAdFailedToShow(-1)
            return
        }
        loaded = false
        lifecycleCallback?.onAdOpened(item)
        lifecycleCallback?.onAdShown(item)
        loadListener?.onAdImpressed(item)
        rewardListener?.invoke()
        mainHandler.post {
            lifecycleCallback?.onAdClosed(item)
            loadListener?.onAdClosed()
        }
    }

    fun show(activity: Activity?) = showAd(activity)

    open fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        loadListener = null
        lifecycleCallback = null
        rewardListener = null
        loading = false
        loaded = false
    }
}
