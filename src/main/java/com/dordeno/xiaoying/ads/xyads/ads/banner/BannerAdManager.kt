/*
 * Loads one banner ad for a placement, either as a recommended ad or a plain banner, warms caches
 * for its image or video content, and binds it to a banner view that is built lazily. loadAd
 * fetches on an IO thread and hands the response to AdInfoLoadCallback on the main thread, which
 * fills the shared adInfo, clears the exposed flag and rebinds any existing view. The view's
 * impression callbacks drive checkExposure, which reports once per loaded ad and schedules a
 * refresh. refreshTask runs on the main-looper handler and reloads only while refresh is enabled
 * and the view is attached; release stops the cycle.
 */
package com.dordeno.xiaoying.ads.xyads.ads.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.dordeno.trdparty.videocache.VideoCacheProxy
import com.dordeno.trdparty.videocache.precache.PreCacheItem
import com.dordeno.xiaoying.ads.xyads.ads.api.XYAdInfoResp
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenueConverter
import com.dordeno.xiaoying.ads.xyads.ads.common.Logger
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdBaseView
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.ads.api.AdRepository
import ui.AdInfo
import listener.AdListener2
import wi.XyAdLoadCallback
import reporter.AdEventReporter

class BannerAdManager constructor(
    val context: Context,
    val placementId: String,
    private val adPosition: Int,
    private val recommendAd: Boolean,
    private val needExposeClean: Boolean
) {
    private var bannerView: XYAdBannerView? = null
    private var listener: AdListener2? = null
    private var loadListener: XyAdLoadCallback<AdInfo>? = null
    private var width: Int? = null
    private var height: Int? = null
    private var adInfo: AdInfo = AdInfo()
    /**
     * Bound to the main looper, so refreshTask runs on the same thread as the load callbacks and
     * view events.
     */
    var handler: Handler = Handler(Looper.getMainLooper())
    var refreshEnabled: Boolean = true
    /**
     * Used only when adInfo.refreshSeconds is not positive: refreshSeconds 0 with refreshInterval
     * 30 gives a 30000 ms delay, and both at 0 disables refresh.
     */
    var refreshInterval: Int = 0 // second
    /**
     * Makes checkExposure fire once per ad; onSuccess resets it for each newly loaded ad.
     */
    private var exposed = false

    fun setAdListener(listener: AdListener2) {
        this.listener = listener
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun isAdLoaded(): Boolean {
        return adInfo.isReady()
    }

    /**
     * Returns null until adInfo is ready. The view is created once and reused, and width and
     * height are read only at creation, so setSize must come before the first call.
     */
    fun getOrCreateBannerView(): View? {
        if (!adInfo.isReady()) {
            return null
        }
        var tempView = bannerView
        if (tempView == null) {
            tempView = XYAdBannerView(context)
            bannerView = tempView
            tempView.setLifecycleListener(object : XYAdLifecycleListener {
                override fun onImpressionChanged(
                    impressionState: XYAdBaseView.ImpressionState,
                    isRealVisible: Boolean
                ) {
                    //check exposure
                    if (impressionState == XYAdBaseView.ImpressionState.FULL && isRealVisible) {
                        checkExposure()
                        refreshEnabled = true
                        scheduleNextRefresh()
                    } else {
                        refreshEnabled = false
                        handler.removeCallbacks(refreshTask)
                    }
                }
            })
            tempView.setWidthAndHeight(width, height)
            tempView.setAdInfo(adInfo, adPosition, adListener)
        }
        return tempView
    }

    inner class ForwardingAdListener : AdListener2 {
        override fun onAdShown(adInfo: AdInfo?) {
        }

        /**
         * Only clicks are forwarded from the view; the listener gets shown and revenue events
         * through checkExposure.
         */
        override fun onAdClicked(adInfo: AdInfo?) {
            listener?.onAdClicked(adInfo)
            if (recommendAd) {
                AdRepository.reportAction(adInfo?.reportData)
            }
        }

        override fun onAdClosed(adInfo: AdInfo?) {
        }

        override fun onAdRevenue(adInfo: AdInfo?, adRevenueInfo: AdRevenue) {
        }
    }

    private val adListener = ForwardingAdListener()
    private fun fetchAd(isRecommendAd: Boolean): SingleSource<XYAdInfoResp> {
        return if (isRecommendAd) {
            AdRepository.fetchRecommend(
                adPos = adPosition,
                placementId = placementId,
                adType = 4,
                needExposeClean = needExposeClean
            )
        } else {
            AdRepository.fetchBanner(placementId = placementId)
        }
    }

    class AdInfoLoadCallback constructor(
        private val loadListener: XyAdLoadCallback<AdInfo>?,
        private val manager: BannerAdManager
    ) : SingleObserver<XYAdInfoResp> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onSuccess(t: XYAdInfoResp) {
            // A failed response leaves the previous adInfo and view untouched.
            if (!t.success) {
                loadListener?.onAdLoadFailed(t.code, t.message)
                return
            }
            manager.adInfo.setAdData(placementId = manager.placementId, data = t.data)
            manager.exposed = false
            val url = manager.adInfo.contentUrl
            if (manager.adInfo.contentType == "image" && !url.isNullOrEmpty()) {
                //load image
                val imageLoader = manager.context.imageLoader
                // Memory caching is off and the decoder returns a black placeholder that nothing
                // reads, so this request only fetches the image to warm Coil's other caches.
                val builder = ImageRequest.Builder(manager.context.applicationContext)
                    .data(manager.adInfo.contentUrl)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .decoderFactory { _, _, _ ->
                        PlaceholderImageDecoder
                    }
                val request = builder.build()
                imageLoader.enqueue(request)
            } else if (manager.adInfo.contentType == "video") {
                if (!url.isNullOrEmpty()) {
                    // preload video
                    try {
                        // Precache errors are printed and do not stop the load from completing.
                        VideoCacheProxy.getInstance().addPreCacheItems(listOf(PreCacheItem(url)))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            loadListener?.onAdLoaded(manager.adInfo)
            // An existing view is reset and then rebound, so a refresh shows the new ad in place.
            manager.bannerView?.let {
                it.reset()
                it.setAdInfo(manager.adInfo, manager.adPosition, manager.adListener)
            }
            // A view already on screen has the new ad's exposure checked right away.
            if (manager.bannerView?.isAttachedToWindow == true) {
                manager.checkExposure()
            }
        }

        override fun onError(e: Throwable) {
            // -998 marks stream errors, as opposed to the -999 that loadAd uses for an empty
            // placement id.
            loadListener?.onAdLoadFailed(-998, e.message)
        }
    }

    fun loadAd(iAdLoadListener: XyAdLoadCallback<AdInfo>?) {
        // Stored so that refreshAd can reuse the same callback.
        this.loadListener = iAdLoadListener
        if (placementId.isEmpty()) {
            iAdLoadListener?.onAdLoadFailed(-999, "empty placement id")
            return
        }
        // fetchAd is called inside flatMap, so because of subscribeOn the repository call starts
        // on the IO scheduler.
        Single.just(recommendAd)
            .flatMap {
                return@flatMap fetchAd(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AdInfoLoadCallback(iAdLoadListener, this))
    }

    /**
     * 检测banner曝光
     */
    fun checkExposure() {
        // Needs a ready ad that has not been reported yet; the flag is set before the listener
        // calls.
        if (!exposed && adInfo.isReady()) {
            exposed = true
            listener?.let {
                it.onAdShown(adInfo)
                it.onAdRevenue(adInfo, AdRevenueConverter.toAdRevenue(adInfo))
            }
            if (recommendAd) {
                AdRepository.reportExposure(adPosition, adInfo.adId)
                AdEventReporter.reportRecommend(adPosition, adInfo.adId)
            }
            // Each exposure arms the next refresh, even while refresh is disabled; refreshAd
            // checks the flag when the task runs.
            scheduleNextRefresh()
        }
    }

    fun pauseRefresh() {
        refreshEnabled = false
        handler.removeCallbacks(refreshTask)
    }

    fun resumeRefresh() {
        refreshEnabled = true
        scheduleNextRefresh()
    }

    fun scheduleNextRefresh() {
        // takeIf discards non-positive values: refreshSeconds 15 gives 15, refreshSeconds -1 falls
        // back to refreshInterval.
        val interval = adInfo.refreshSeconds.takeIf { it > 0 } ?: refreshInterval
        if (interval <= 0) {
            return
        }
        // Removing first keeps at most one refresh pending.
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, interval * 1000L)
    }

    /**
     * Drops the view after pausing it; a later getOrCreateBannerView builds a fresh one if an ad
     * is still ready. loadListener stays set.
     */
    fun release() {
        refreshEnabled = false
        handler.removeCallbacks(refreshTask)
        bannerView?.let {
            it.pause()
            bannerView = null
        }
        listener = null
    }

    private val refreshTask = Runnable {
        refreshAd()
    }

    private fun refreshAd() {
        Logger.log("refreshAdTask => " + refreshEnabled)
        // Refresh is skipped when disabled or when the view is missing or detached; the next
        // exposure or resumeRefresh schedules it again.
        if (refreshEnabled && bannerView?.isAttachedToWindow == true) {
            loadAd(loadListener)
        }
    }

    /**
     * Produces a black drawable without reading the image bytes.
     */
    object PlaceholderImageDecoder : Decoder {
        override suspend fun decode(): DecodeResult {
            return DecodeResult(ColorDrawable(Color.BLACK), false)
        }
    }
}
