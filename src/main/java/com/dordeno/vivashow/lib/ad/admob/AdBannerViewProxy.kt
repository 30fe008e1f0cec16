/*
 * Loads one banner ad for a screen from whichever network the inherited selectAd() picks: codes
 * 100 and 101 go to BannerAdManager, code 36 to a TopOn ATBannerView, and every other code to a
 * Google AdManagerAdView, with code 2 also getting AdMob network extras. loadAd builds a one-shot
 * shared flow and then calls onLoad. On a FragmentActivity, onLoad picks an item off the main
 * thread, prepares an optional timeout, and builds and loads the matching view on the main thread.
 * Each network's load callback emits a delivery task into the flow, and only the first task to
 * arrive runs; it hands the view to loadedCallback and sets factoryInitialized, which also stops
 * onResume from reloading. Failures and timeouts go through handleLoadError or the countdown,
 * which tear views down and call resetLevel, while clicks, impressions and paid events are
 * forwarded to adCallback, loadListener and loadedCallback.
 */
package com.dordeno.vivashow.lib.ad.admob

import listener.AdListener2
import wi.XyAdLoadCallback
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.lib.ad.AdBannerListener
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdItemCopier
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdExposeCleaner
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import com.dordeno.vivashow.lib.ad.utils.countDownByFlow
import com.dordeno.xiaoying.ads.xyads.ads.banner.BannerAdManager
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import app.extensions.isZero
import app.extensions.joinToStringOrNull
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ui.AdInfo
import app.util.DensityUtils

/**
 * AdBannerView 的代理类
 * 隐藏 AdBannerView 对外接口
 */
class AdBannerViewProxy(
    private val context: Context?,
    private val loadedCallback: AdBannerListener? = null,
) : AbsRewardClient() {
    /**
     * Created for codes 100 and 101 and released by destroyAds.
     */
    private var xyBannerView: BannerAdManager? = null
    /**
     * Created for code 36 with the item key as its placement id, and destroyed by destroyAds.
     */
    private var topOnBannerView: ATBannerView? = null
    /**
     * Set for code 2, for any unmatched code, and on the non-FragmentActivity path, then cleared
     * by destroyAds; pauseAd and resumeAd act only on this view.
     */
    var adManagerView: AdManagerAdView? = null
    /**
     * Receives one delivery task per successful load. initAdFactory creates it only when loadAd
     * gets a FragmentActivity; otherwise it stays null and every emit is skipped, so
     * loadedCallback is never reached.
     */
    private var factoryFlow: MutableSharedFlow<() -> Unit>? = null
    /**
     * Turns true when the first delivery task runs. Nothing in this class resets it, so later
     * tasks are dropped and onResume no longer loads.
     */
    private var factoryInitialized: Boolean = false

    /**
     * Receives the picked item, request results, failures, clicks and impressions from all three
     * networks.
     */
    var adCallback: AdViewCallback? = null

    /**
     * Read only while building a code-2 request, inside the onLoad coroutine, so it must be set
     * before loadAd.
     */
    private var collapsible = false
    /**
     * Applied differently per network: its dp width and height go to BannerAdManager.setSize, it
     * is converted to pixels for TopOn, and it is passed to setAdSize for the Google view. When
     * null, TopOn falls back to full width by 50 dp, and the other two get no explicit size.
     */
    var adSize: AdSize? = null

    fun setCollapsible(collapsible: Boolean = false) {
        this.collapsible = collapsible
    }

    fun onResume(activity: Activity?) {
        // Until a banner has been delivered, every resume issues a fresh request with retry set to true.
        if (factoryInitialized) return
        loadAd(activity, true)
    }

    /**
     * Does nothing, so stopping the activity neither pauses nor destroys the banner.
     */
    fun onActivityStopped(activity: Activity?) {}


    /**
     * Only the Google view is paused; the xy and TopOn banners are left as they are.
     */
    fun pauseAd() {
        adManagerView?.pause()
    }

    /**
     * The Google view's listener is swapped for an empty one and its paid listener removed before
     * destroy, so callbacks arriving after teardown reach none of this proxy's handlers.
     */
    fun destroyAds() {
        adManagerView?.let {
            it.adListener = object : AdListener() {}
            it.onPaidEventListener = null
            it.destroy()
        }
        adManagerView = null
        xyBannerView?.release()

        topOnBannerView?.destroy()
    }

    /**
     * The order matters: the flow must exist before onLoad, because the load callbacks emit into
     * factoryFlow. onLoad is always passed 0 for currentAdKey.
     */
    override fun loadAd(activity: Activity?, retry: Boolean) {
        super.loadAd(activity, retry)
        initAdFactory(activity)
        onLoad(activity, 0)
    }

    fun resumeAd() {
        adManagerView?.resume()
    }

    @SuppressLint("MissingPermission")
    override fun onLoad(activity: Activity?, currentAdKey: Int) {
        // Held weakly so the timeout can later reach the activity's lifecycleScope without this
        // proxy keeping the activity alive.
        activityRef = WeakReference(activity)
        // Replaced on every load. Only failures and the error-code list are forwarded to
        // adCallback; every other event is dropped by this listener.
        loadListener = object : AdLoadListener {
            override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {}
            override fun onAdClicked(item: AdItem?) {}
            override fun onAdImpressed(item: AdItem?) {}
            override fun onAdClosed() {}
            override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {}
            override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {
            }

            override fun onAdFailedToLoad(
                code: String,
                errorMsg: String,
                item: AdItem?,
                curLevelRequestType: Int,
            ) {
                adCallback?.onAdFailedToLoad(code, errorMsg, item, curLevelRequestType)
            }

            override fun onErrorCodeListReported(errorCodeList: String?) {
                adCallback?.onErrorCodeListReported(errorCodeList)
            }

            override fun onSaasEachRequestResult(
                success: Boolean,
                code: AdItem?,
                errorMessage: String?,
                errorCode: String?,
            ) {

            }

            override fun onSaasResult(
                isSuccess: Boolean,
                response: MutableList<SaasAdRequestResultItem>,
                requestAdItem: SaasAdRequestResultItem?,
                errMsg: String?
            ) {
                super.onSaasResult(isSuccess, response, requestAdItem, errMsg)
            }

        }
        // A null context loads nothing.
        context?.let { context ->
            if (context is FragmentActivity) {
                // Runs on Default so that selectAd stays off the main thread, while each view is
                // built and loaded inside withContext(Main). Because the job belongs to the
                // context's lifecycleScope, it ends when that activity is destroyed.
                context.lifecycleScope.launch(Dispatchers.Default) {
                    // A null pick ends the load without any callback.
                    val item = selectAd() ?: return@launch
                    val fragmentActivity = activity
                    // currentAd is a separate copy. Later callbacks set adRespId on both item
                    // and currentAd independently.
                    currentAd = item.copy()
                    // adCallback learns of the pick before any network request is made.
                    adCallback?.onAdLoaded(item)
                    loadListener?.onAdImpressed(item)

                    // A timeout exists only when waittime is positive. For example, a waittime of
                    // 2.5 gives a 2500 ms countdown that calls resetLevel unless a load callback
                    // cancels it first; zero or negative values give a null job and no timeout.
                    val countTimeJob: Job? = channelConfig?.waittime?.takeIf {
                        !it.toDouble().isZero() && it.toDouble() > 0
                    }?.let {
                        // The weakly held activity must still be present and a FragmentActivity
                        // when this runs.
                        countDownByFlow((it.toDouble() * 1000).toLong(), (activityRef?.get() as FragmentActivity).lifecycleScope) {
                            resetLevel()
                        }
                    }

                    when (item.code) {
                        101,
                        100 -> {
                            // xy ad
                            withContext(Dispatchers.Main) {
                                try {
                                    // The fourth argument is true only for code 101, and the fifth
                                    // comes from AdExposeCleaner for the item's ad position.
                                    xyBannerView = BannerAdManager(
                                        context,
                                        item.key,
                                        item.adPos,
                                        item.code == 101, AdExposeCleaner.shouldCleanExpose(item.adPos)
                                    )
                                    // The listener and size are attached before loadAd so that no
                                    // early callback is missed.
                                    configureXyView(fragmentActivity, item, countTimeJob)
                                    xyBannerView?.loadAd(object : XyAdLoadCallback<AdInfo> {
                                        override fun onAdLoaded(adInfo: AdInfo) {
                                            // Cancelling here keeps the countdown from calling
                                            // resetLevel after a success.
                                            countTimeJob?.cancel()
                                            (fragmentActivity as FragmentActivity).lifecycleScope.launch {
                                                // The banner view is fetched only when the factory
                                                // runs this task, and only the first task ever runs.
                                                factoryFlow?.emit {
                                                    xyBannerView?.getOrCreateBannerView()?.let {
                                                        loadedCallback?.onViewBannerLoaded(it)
                                                    }
                                                }
                                                // Runs once emit returns, whether or not this task
                                                // was the one the factory ran.
                                                adCallback?.onAdRequested(
                                                    AdItemCopier.applyXyAdInfo(
                                                        item,
                                                        adInfo
                                                    )
                                                )
                                            }
                                        }

                                        override fun onAdLoadFailed(errCode: Int, errMsg: String?) {
                                            handleLoadError(
                                                item,
                                                "xyAd:$errCode ",
                                                errMsg ?: "",
                                                countTimeJob
                                            )
                                        }

                                    })
                                } catch (e: Throwable) {
                                    // Exceptions thrown during construction or setup are reported
                                    // the same way as a network load failure.
                                    handleLoadError(item, "xyAd:", e.message ?: "", countTimeJob)
                                }
                            }
                        }

                        36 -> {
                            // topon ad
                            withContext(Dispatchers.Main) {
                                try {
                                    topOnBannerView = ATBannerView(context).apply {
                                        placementId = item.key
                                    }
                                    // The size extras and listener must be in place before loadAd
                                    // is called.
                                    configureTopOnView(fragmentActivity, item, countTimeJob)
                                    topOnBannerView?.loadAd()
                                } catch (e: Throwable) {
                                    handleLoadError(item, "topon:", e.message ?: "", countTimeJob)
                                }
                            }
                        }

                        2 -> {
                            // admob ad
                            withContext(Dispatchers.Main) {
                                adManagerView = AdManagerAdView(context)
                                configureAdManagerView(fragmentActivity, item, countTimeJob)
                            }

                            // The collapsible extra with the value bottom asks AdMob for a
                            // collapsible banner anchored to the bottom; without it, the request
                            // is for a normal banner.
                            val extras = Bundle()
                            if (collapsible) {
                                extras.putString("collapsible", "bottom")
                            }

                            // The extras bundle is attached even when it is empty.
                            val adRequest = AdManagerAdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
                            withContext(Dispatchers.Main) {
                                adManagerView?.loadAd(adRequest)
                            }
                        }

                        else -> {
                            // other codes: Ad Manager banner
                            withContext(Dispatchers.Main) {
                                adManagerView = AdManagerAdView(context)
                                configureAdManagerView(fragmentActivity, item, countTimeJob)
                            }

                            // No network extras are attached, so collapsible has no effect for
                            // these codes.
                            val adRequest = AdManagerAdRequest.Builder().build()
                            withContext(Dispatchers.Main) {
                                adManagerView?.loadAd(adRequest)
                            }
                        }
                    }
                    // start() runs after the request has been dispatched; on a job that is already
                    // active it has no effect.
                    countTimeJob?.start()
                }
            } else {
                // Non-FragmentActivity path: it runs synchronously and always builds a Google view
                // with a plain AdRequest and no timeout, whatever the item's code.
                selectAd()?.let {
                    adManagerView = AdManagerAdView(context)
                    configureAdManagerView(activity, it, null)
                    val adRequest = AdRequest.Builder().build()
                    adManagerView?.loadAd(adRequest)
                }
            }
        }
    }

    /**
     * Records the failure and tells adCallback. It then reports and stops if every entry has
     * failed, stops if the timeout already fired, and otherwise tears the views down and moves on
     * through resetLevel.
     */
    private fun handleLoadError(
        adItem: AdItem?,
        errorCode: String,
        errorMsg: String,
        countTimeJob: Job?,
    ) {
        // errorCodes keeps accumulating across attempts until it is reported and cleared.
        errorCodes.add(errorCode)
        // The request type is 4 when no item is known and 2 otherwise.
        adCallback?.onAdFailedToLoad(
            errorCode,
            errorMsg,
            adItem,
            if (adItem == null) 4 else 2
        )
        // For example, with three entries in mixKeyMatrix, the third recorded failure reports the
        // joined codes and clears the list without calling resetLevel. A null mixKeyMatrix never
        // matches.
        if (mixKeyMatrix?.size == errorCodes.size) {
            loadListener?.onErrorCodeListReported(errorCodes.joinToStringOrNull())
            errorCodes.clear()
            return
        }
        // 是否已经超时
        if (countTimeJob?.isCompleted == true) {
            // The countdown's action has already called resetLevel, so this failure must not reset
            // a second time.
            return
        }
        // Stopping a running countdown means resetLevel runs once, here, after every view has been
        // torn down.
        countTimeJob?.cancel()
        destroyAds()
        resetLevel()
    }

    private fun configureXyView(
        activity: Activity?,
        item: AdItem?,
        countTimeJob: Job?,
    ) {
        xyBannerView?.let { view ->
            if ((item?.autoRefreshSecond ?: 0) > 0) {
                // A missing or non-positive autoRefreshSecond leaves the manager's own refresh
                // interval unchanged.
                view.refreshInterval = item?.autoRefreshSecond ?: 0
            }
            view.setAdListener(object : AdListener2 {
                override fun onAdClosed(xyAdInfo: AdInfo?) {}

                override fun onAdClicked(xyAdInfo: AdInfo?) {
                    adCallback?.onAdClicked(AdItemCopier.applyXyAdInfo(item, xyAdInfo))
                }

                override fun onAdShown(xyAdInfo: AdInfo?) {
                    adCallback?.onAdImpression(AdItemCopier.applyXyAdInfo(item, xyAdInfo))
                }

                override fun onAdRevenue(
                    xyAdInfo: AdInfo?,
                    adRevenueInfo: AdRevenue,
                ) {
                    // Copies the xy AdRevenue into the shared AdRevenueInfo shape used by all
                    // three networks.
                    val adR = AdRevenueInfo()
                    adR.valueMicros = adRevenueInfo.valueMicros
                    adR.currencyCode = adRevenueInfo.currencyCode

                    // The adapter type is taken from currentAd, the copy of the most recent
                    // pick. The closure's item is not used here.
                    val adapterType =
                        if (currentAd?.code == 101) {
                            101
                        } else {
                            100
                        }
                    // Adapter type and real platform get the same value, 101 or 100.
                    adR.setAdapterType(adapterType)
                    adR.setRealPlatform(adapterType)
                    adR.applyAdInfo(xyAdInfo)
                    loadListener?.onAdImpressionRevenue(adR)
                    // The first argument is null because this network has no Google AdValue.
                    loadedCallback?.onBannerPaidEvent(null, adR)
                }
            })

            // AdSize width and height are in dp and are passed on unchanged.
            adSize?.run {
                view.setSize(width, height)
            }
        }
    }


    /**
     * Sets the TopOn pixel size, then wires load, failure, show and refresh callbacks into the
     * shared delivery flow and revenue reporting.
     */
    private fun configureTopOnView(
        activity: Activity?,
        item: AdItem?,
        countTimeJob: Job?,
    ) {
        topOnBannerView?.run {
            val localExtra = HashMap<String, Any>()
            // Pixel sizes come from adSize, using the activity or the app context for density.
            // Without adSize, the width is MATCH_PARENT (-1) and the height is 50 dp converted to
            // pixels.
            localExtra["key_width"] =
                adSize?.getWidthInPixels(activity ?: AppContextHolder.appCxt())
                    ?: ViewGroup.LayoutParams.MATCH_PARENT
            localExtra["key_height"] =
                adSize?.getHeightInPixels(activity ?: AppContextHolder.appCxt())
                    ?: DensityUtils.dpToPx(50f)
            setLocalExtra(localExtra)
        }

        topOnBannerView?.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
                // Cancelling the countdown first means a late timeout cannot reset the level after
                // a success.
                countTimeJob?.cancel()

                (activity as FragmentActivity).lifecycleScope.launch {
                    factoryFlow?.emit {
                        topOnBannerView?.let {
                            loadedCallback?.onAtBannerLoaded(it)
                        }
                    }
                    adCallback?.onAdRequested(item)
                }
            }

            override fun onBannerFailed(adError: AdError?) {
                // For example, error code 4001 gives "topon:4001  ", and a null error gives
                // "topon:null  ".
                val platformCode = "topon:" + adError?.code + "  "
                val errMsg = adError?.fullErrorInfo ?: ""
                handleLoadError(item, platformCode, errMsg, countTimeJob)
            }

            override fun onBannerClicked(adInfo: ATAdInfo?) {
                adCallback?.onAdClicked(item)
            }

            // Each show reports revenue, with 4 passed to handleTotalAdRevenue, and tags both the
            // item and currentAd with the show id.
            override fun onBannerShow(adInfo: ATAdInfo?) {
                adInfo?.let {
                    val adRevenueInfo = AdInfoConverter.convert(adInfo)
                    AdRevenueCalculator().handleTotalAdRevenue(
                        adRevenueInfo,
                        4
                    )
                    loadListener?.onAdImpressionRevenue(adRevenueInfo)
                    loadedCallback?.onBannerPaidEvent(null, adRevenueInfo)
                    currentAd?.adRespId = adInfo.showId
                }
                // Runs even when adInfo is null, and in that case sets the item's adRespId to
                // null.
                item?.adRespId = adInfo?.showId
                adCallback?.onAdImpression(item)
            }

            // An auto-refresh reports revenue and an impression but keeps the show id recorded by
            // the first show.
            override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {
                adInfo?.let {
                    val adRevenueInfo = AdInfoConverter.convert(adInfo)
                    AdRevenueCalculator().handleTotalAdRevenue(
                        adRevenueInfo,
                        4
                    )
                    loadListener?.onAdImpressionRevenue(adRevenueInfo)
                    loadedCallback?.onBannerPaidEvent(null, adRevenueInfo)
                }
                adCallback?.onAdImpression(item)
            }

            override fun onBannerClose(adInfo: ATAdInfo?) {}

            override fun onBannerAutoRefreshFail(error: AdError?) {}
        })
    }

    /**
     * Points the Google view at the item's key, listens for its load, failure and click, and
     * applies adSize.
     */
    private fun configureAdManagerView(
        activity: Activity?,
        item: AdItem?,
        countTimeJob: Job?,
    ) {
        // With a null item, the unit id becomes the string "null".
        adManagerView?.let { view ->
            view.adUnitId = item?.key.toString()

            // Set an AdListener.
            view.adListener = object : AdListener() {
                // A success cancels the countdown and hands delivery to the factory flow.
                override fun onAdLoaded() {
                    countTimeJob?.cancel()
                    (activity as FragmentActivity).lifecycleScope.launch {
                        // The paid listener is installed only inside the task, so a view whose
                        // task is dropped reports no paid events.
                        factoryFlow?.emit {
                            loadedCallback?.onAdManagerBannerLoaded(view)
                            view.onPaidEventListener =
                                OnPaidEventListener { value ->
                                    val adRevenueInfo = AdRevenueInfo()
                                    // The adapter type is read from the response info, the real
                                    // platform is fixed at 2, and adValueSupport is set to 1.
                                    adRevenueInfo.setAdapterType(AdInfoConverter.getAdapterType(view.responseInfo))
                                    adRevenueInfo.setRealPlatform(2)
                                    adRevenueInfo.adValueSupport = 1
                                    // The unit id comes from currentAd, the latest pick, and not
                                    // from this closure's item.
                                    adRevenueInfo.adUnitId = currentAd?.key.toString()
                                    adRevenueInfo.valueMicros = value.valueMicros
                                    adRevenueInfo.currencyCode = value.currencyCode
                                    adRevenueInfo.setPrecisionType(value.precisionType)
                                    adRevenueInfo.responseAdId = view.responseInfo?.responseId ?: ""
                                    // The network name and position are read from the
                                    // adManagerView field when the payment arrives, while
                                    // responseAdId uses the captured view.
                                    adRevenueInfo.networkName = adManagerView?.responseInfo?.loadedAdapterResponseInfo?.adSourceName
                                    adRevenueInfo.adPosition = adManagerView?.responseInfo?.loadedAdapterResponseInfo?.adSourceInstanceName
                                    AdRevenueCalculator().handleTotalAdRevenue(
                                        adRevenueInfo,
                                        4
                                    )
                                    loadedCallback?.onBannerPaidEvent(value, adRevenueInfo)
                                }
                        }
                        // After emit returns, the item is stamped with the serving source and
                        // response id. Both requested and impression are reported at load time,
                        // because the view's own onAdImpression does nothing.
                        item?.adNetwork =
                            adManagerView?.responseInfo?.loadedAdapterResponseInfo?.adSourceName
                        item?.adSourceInstanceName =
                            adManagerView?.responseInfo?.loadedAdapterResponseInfo?.adSourceInstanceName
                        item?.adRespId = adManagerView?.responseInfo?.responseId
                        currentAd?.adRespId = adManagerView?.responseInfo?.responseId
                        adCallback?.onAdRequested(item)
                        adCallback?.onAdImpression(item)
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // For example, error code 3 gives "adMob:3  ".
                    val platformCode = "adMob:" + loadAdError.code + "  "
                    val errMsg = loadAdError.message
                    handleLoadError(item, platformCode, errMsg ?: "", countTimeJob)
                }

                override fun onAdOpened() {}

                override fun onAdClicked() {
                    adCallback?.onAdClicked(item)
                }

                override fun onAdClosed() {}

                override fun onAdImpression() {}
            }

            adSize?.let {
                view.setAdSize(it)
            }
        }
    }

    private fun initAdFactory(activity: Activity?) {
        // Built once per proxy, and only when the activity is a FragmentActivity.
        if (factoryFlow == null && activity is FragmentActivity) {
            // No replay, with room for 5 buffered tasks; emitters suspend when the buffer is full.
            // Because there is no replay, a task emitted before the collector subscribes is lost.
            val flow = MutableSharedFlow<() -> Unit>(0, 5, BufferOverflow.SUSPEND)
            // flowOn(IO) runs the first-task check on IO, and the task itself switches to Main
            // because it touches views.
            flow
                .onEach {
                    // 仅执行第一次发出的任务
                    if (!factoryInitialized) {
                        // Set before the task runs, so any task that arrives later is ignored even
                        // if this one fails.
                        factoryInitialized = true
                        withContext(Dispatchers.Main) {
                            it()
                        }
                    }
                }
                .flowOn(Dispatchers.IO)
                .launchIn(activity.lifecycleScope)
            // Collection is tied to the activity's lifecycleScope and ends when that activity is
            // destroyed.
            factoryFlow = flow
        }
    }

    /**
     * Always false, as are isAdLoaded and isLoading, so callers cannot gate on this proxy's load
     * state.
     */
    fun isReloadable(): Boolean {
        return false
    }

    override fun isAdLoaded(): Boolean {
        return false
    }

    override fun isLoading(): Boolean = false

    /**
     * There is no reward and no show step: banners reach the screen only through loadedCallback.
     */
    override fun setRewardListener(listener: (() -> Unit)?) = Unit

    override fun showAd(activity: Activity?) = Unit

}
