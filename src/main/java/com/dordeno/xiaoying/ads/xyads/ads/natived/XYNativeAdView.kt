/*
 * A container view that binds a native ad to caller-supplied child views and reacts to its
 * visibility and clicks. The caller passes in the media and call-to-action views with the setters,
 * then calls setNativeAd. setNativeAd reads those views at call time, so a view set afterwards
 * gets neither the ad info nor a click listener. The base view's impression callbacks trigger
 * show(), a once-per-holder impression tracker and video resume or pause. Clicks run through
 * handleAdClick. It opens the action URL, fires the click tracker, notifies the holder's listener
 * and reports recommend ads.
 */
package com.dordeno.xiaoying.ads.xyads.ads.natived

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdTrackerMgr
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdUrlParser
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdBaseView
import launcher.AdActionLauncher
import listener.AdListener2
import ui.AdInfo
import app.ads.api.AdRepository
import java.util.Collections
import java.util.WeakHashMap

class XYNativeAdView : XYAdBaseView {

    /**
     * The set is shared by every instance, so a holder rebound to another view is tracked only
     * once. Weak keys let holders that are no longer referenced drop out.
     */
    companion object {
        // Holders whose impression tracker has already been requested.
        private val trackedHolders: MutableSet<NativeAdHolder> =
            Collections.newSetFromMap(WeakHashMap<NativeAdHolder, Boolean>())
    }

    /**
     * Forwards media-view clicks to the holder's listener and reports recommend ads. Unlike
     * handleAdClick, it opens no URL and fires no click tracker. The shown, revenue and closed
     * callbacks do nothing.
     */
    class ListenerBridge(private val nativeAd: NativeAdHolder) : AdListener2 {
        override fun onAdClicked(adInfo: AdInfo?) {
            nativeAd.listener?.onAdClicked(adInfo)
            if (nativeAd.isRecommendAd) {
                AdRepository.reportAction(nativeAd.adInfo.reportData)
            }
        }

        override fun onAdShown(adInfo: AdInfo?) {
        }

        override fun onAdRevenue(adInfo: AdInfo?, adRevenueInfo: AdRevenue) {
        }

        override fun onAdClosed(adInfo: AdInfo?) {
        }
    }

    private var mediaView: XYNativeMediaView? = null
    private var nativeAd: NativeAdHolder? = null
    private var iconView: View? = null
    private var headlineView: View? = null
    private var bodyView: View? = null
    private var callToActionView: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun onImpressionChanged(
        impressionState: ImpressionState,
        isRealVisible: Boolean
    ) {
        // show() runs on every fully visible callback. The impression tracker runs only when add()
        // returns true, that is, the first time this holder is seen.
        if (impressionState == ImpressionState.FULL
            && isRealVisible
        ) {
            nativeAd?.show()
            nativeAd?.let { ad ->
                if (trackedHolders.add(ad)) {
                    ad.adInfo.impressionTracker?.let {
                        XYAdTrackerMgr(it).request(context, ad.adPos)
                    }
                }
            }
        }

        // Video playback follows real visibility alone, whatever the impression state.
        if (isRealVisible) {
            mediaView?.resumeVideo()
        } else {
            mediaView?.pauseVideo()
        }
    }

    fun setupH5TouchListener(adInfo: AdInfo) {
        try {
            if (adInfo.actionUrl.isEmpty()) return
            // The touch listener goes only on the web view of h5 content. Because every event
            // returns true, the web view's own touch handling is skipped.
            if (adInfo.contentType == "h5") {
                val webView = mediaView?.nativeWebView ?: return
                webView.setOnTouchListener(object : View.OnTouchListener {
                    private var downX = 0f
                    private var downY = 0f

                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                downX = event.x
                                downY = event.y
                                return true
                            }

                            MotionEvent.ACTION_UP -> {
                                val upX = event.x
                                val upY = event.y
                                if (isTap(downX, downY, upX, upY)) {
                                    handleAdClick()
                                }
                                return true
                            }

                            else -> return true
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun isTap(
        downX: Float,
        downY: Float,
        upX: Float,
        upY: Float
    ): Boolean {
        // The slop is a fixed 10 units on each axis, with a strict comparison. A down at (100,100)
        // and an up at (109,95) count as a tap. An up at (110,100) does not count, because a
        // difference of 10 is not below 10.
        val touchSlop = 10f
        return Math.abs(downX - upX) < touchSlop &&
            Math.abs(downY - upY) < touchSlop
    }

    fun handleAdClick() {
        val adUrl = XYAdUrlParser.replaceUrlParams(
            nativeAd?.adInfo?.actionUrl,
            nativeAd?.adPos
        )
        // If the URL can't be resolved, nothing else runs: no tracker, no listener call, no
        // report.
        if (adUrl == null) {
            return
        }
        // Any action type other than these two opens nothing, but the tracker, the listener and
        // the report below still run.
        when (nativeAd?.adInfo?.actionType) {
            950 -> {
                AdActionLauncher.openDeepLink(context, adUrl)
            }

            949 -> {
                AdActionLauncher.openUrl(context, adUrl)
            }
        }

        nativeAd?.adInfo?.clickTracker?.let {
            XYAdTrackerMgr(it).request(context, nativeAd?.adPos)
        }
        nativeAd?.listener?.onAdClicked(nativeAd?.adInfo)

        if (nativeAd?.isRecommendAd == true) {
            AdRepository.reportAction(nativeAd?.adInfo?.reportData)
        }
    }

    fun setBodyView(view: View?) {
        bodyView = view
    }

    fun setCallToActionView(view: View) {
        callToActionView = view
    }

    fun setHeadlineView(view: View?) {
        headlineView = view
    }

    fun setIconView(view: View?) {
        iconView = view
    }

    fun setMediaMute(muteSwitchBtn: ImageView?, isMute: Boolean) {
        mediaView?.setMediaMute(muteSwitchBtn, isMute)
    }

    fun setMediaView(view: XYNativeMediaView) {
        mediaView = view
    }

    fun setNativeAd(nativeAd: NativeAdHolder) {
        this.nativeAd = nativeAd
        mediaView?.setAdInfo(
            nativeAd.adPos, nativeAd.adInfo,
            ListenerBridge(nativeAd)
        )
        // Click handling is installed only for a non-empty action URL. For h5 content this also
        // covers the web view taps.
        if (nativeAd.adInfo.actionUrl.isNotEmpty()) {
            callToActionView?.setOnClickListener {
                handleAdClick()
            }
            mediaView?.setOnClickListener {
                handleAdClick()
            }
            setupH5TouchListener(nativeAd.adInfo)
        }
    }
}
