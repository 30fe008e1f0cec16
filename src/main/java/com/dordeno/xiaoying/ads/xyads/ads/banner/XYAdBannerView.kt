/*
 * Shows one ad in a banner as an H5 page, an image, a video or ad-markup HTML, chosen by `adType`.
 * `setAdInfo` first clears the previous content, then renders the new ad, wires click or tap
 * handling and sends the impression tracker. A click resolves the action URL, opens it as a web
 * URL or deep link, then fires the click tracker and `onAdClicked`. `onMeasure` sizes the view to
 * the ratio set by `setWidthAndHeight`, so that call should come before layout. Visibility changes
 * and `pause`/`reset` are passed on to the video and web controls, which are created on first use
 * and reused.
 */
package com.dordeno.xiaoying.ads.xyads.ads.banner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import coil.load
import com.dordeno.xiaoying.ads.xyads.R
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdTrackerMgr
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdUrlParser
import com.dordeno.xiaoying.ads.xyads.ads.ui.XYAdBaseView
import launcher.AdActionLauncher
import router.UrlRouter
import ui.AdInfo
import listener.AdListener2
import kotlin.math.abs

@SuppressLint("SetJavaScriptEnabled")
class XYAdBannerView : XYAdBaseView {

    /**
     * Created only by the first video or adm_h5 ad and kept for later ones; it stays null until
     * then, so the calls on it do nothing.
     */
    private var videoControl: XYAdBannerVideoControl? = null
    private var webViewControl: XYAdBannerWebViewControl? = null

    private var adInfo: AdInfo? = null
    private var listener: AdListener2? = null
    private var lifecycleListener: XYAdLifecycleListener? = null

    /**
     * Width-to-height ratio used by `onMeasure`; with the default 320x50 the height is
     * width*50/320.
     */
    private var bannerSize: Pair<Int, Int> = Pair(320, 50)

    /**
     * Lazy, so `findViewById` runs on first use, after the constructor has inflated the layout.
     */
    private val ivContentLazy = lazy { findViewById<ImageView>(R.id.ivContent) }
    private val ivContent: ImageView by ivContentLazy
    private val webViewLazy = lazy { findViewById<WebView>(R.id.banner_web_view) }
    private val webView: WebView by webViewLazy

    /**
     * Every constructor inflates the same layout into this view, so the child views exist before
     * any lazy lookup.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.xy_ad_view, this, true)
        setBackgroundColor(Color.BLACK)
        tag = "XYAdBannerView"
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.xy_ad_view, this, true)
        setBackgroundColor(Color.BLACK)
        tag = "XYAdBannerView"
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.xy_ad_view, this, true)
        setBackgroundColor(Color.BLACK)
        tag = "XYAdBannerView"
    }

    private fun loadImage(adInfo: AdInfo) {
        ivContent.apply {
            visibility = View.VISIBLE
            scaleType = ImageView.ScaleType.FIT_CENTER

            load(adInfo.contentUrl)
        }
    }

    /**
     * The lifecycle listener is told first; video pauses when the ad is fully hidden or only
     * partly covered, and resumes otherwise.
     */
    override fun onImpressionChanged(
        impressionState: ImpressionState,
        isRealVisible: Boolean
    ) {
        lifecycleListener?.onImpressionChanged(impressionState, isRealVisible)
        if (impressionState == ImpressionState.NONE || !isRealVisible) {
            // 完全不可见或者只是被全局/局部 view 覆盖了部分
            videoControl?.pause()
        } else {
            videoControl?.resume()
        }
    }

    /**
     * Stops the video, unlike `onImpressionChanged`, which only pauses it; the web control is
     * paused.
     */
    fun pause() {
        videoControl?.stop()
        webViewControl?.pause()
    }

    private fun bindClickListener(adInfo: AdInfo, adPos: Int?, listener: AdListener2?) {
        try {
            // With no action URL, no click listener is set, so the banner does not react to taps.
            if (adInfo.actionUrl.isEmpty()) {
                return
            }
            setOnClickListener {
                handleAdClick(adInfo, adPos, listener)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Used for the `h5` type, because a click listener on this view would not get touches the
     * WebView handles itself.
     */
    private fun bindTouchListener(adInfo: AdInfo, adPos: Int?, listener: AdListener2?) {
        try {
            if (adInfo.actionUrl.isEmpty()) {
                return
            }
            webView?.setOnTouchListener(object : View.OnTouchListener {
                // Position of the latest ACTION_DOWN, held per listener and compared on ACTION_UP.
                private var downX = 0f
                private var downY = 0f

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.x
                            downY = event.y
                        }

                        MotionEvent.ACTION_UP -> {
                            // Example: down (100,40) and up (105,48) move 5 and 8 pixels, both
                            // under 10, so it counts as a click; an up at (100,55) moves 15 and is
                            // ignored.
                            if (isTapGesture(downX, downY, event.x, event.y)) {
                                handleAdClick(adInfo, adPos, listener)
                            }
                        }
                    }
                    // 返回 true，表示这个事件被处理了，不会传递给 WebView 本身
                    return true
                }
            })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    // 以 widthMeasureSpec 的宽按 bannerSize 的比例算出高, 并且作为 MeasureSpec.EXACTLY 值结合 heightMeasureSpec 的大小传给父类.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Integer math: a width of 1080 with 320x50 gives 1080*50/320 = 168 (168.75 cut down).
        val expectHeight = widthSize * bannerSize.second / bannerSize.first
        // The height is always EXACTLY, either the ratio height or, when the parent limits it and
        // it is smaller, the parent's size; for example, AT_MOST 100 gives 100 instead of 168.
        val parentHeightSpec = MeasureSpec.makeMeasureSpec(
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || expectHeight <= heightSize) expectHeight else heightSize, MeasureSpec.EXACTLY
        )
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMode), parentHeightSpec)
    }

    private fun isTapGesture(downX: Float, downY: Float, upX: Float, upY: Float): Boolean {
        val dX = abs(downX - upX)
        val dY = abs(downY - upY)
        // Compared with raw pixel coordinates from MotionEvent, so it is not scaled by screen
        // density.
        val touchSlop = 10
        return dX < touchSlop && dY < touchSlop
    }

    private fun handleAdClick(adInfo: AdInfo, adPos: Int?, listener: AdListener2?) {
        // If the URL can't be built, nothing is opened, tracked or reported.
        val url = XYAdUrlParser.replaceUrlParams(adInfo.actionUrl, adPos) ?: return

        // Other action types open nothing but still fire the click tracker and the listener.
        when (adInfo.actionType) {
            950 -> {
                AdActionLauncher.openUrl(context, url)
            }

            949 -> {
                AdActionLauncher.openDeepLink(context, url)
            }
        }

        adInfo.clickTracker?.let {
            XYAdTrackerMgr(it).request(context, adPos)
        }
        listener?.onAdClicked(adInfo)
    }

    /**
     * INVISIBLE keeps the views' layout space, while `setAdInfo` hides the image with GONE.
     */
    fun reset() {
        videoControl?.reset()
        webViewControl?.reset()

        ivContent.visibility = View.INVISIBLE
        webView.visibility = View.INVISIBLE
    }

    private fun loadH5Content(contentUrl: String, adPos: Int?) {
        // Settings and the client are set only while the WebView has no URL loaded, so they are
        // configured once.
        if (webView.url.isNullOrEmpty()) {
            webView.let {
                it.settings.apply {
                    javaScriptEnabled = true
                    javaScriptCanOpenWindowsAutomatically = true
                    domStorageEnabled = true
                    useWideViewPort = true
                    loadWithOverviewMode = true
                    cacheMode = WebSettings.LOAD_NO_CACHE
                }

                it.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // The client reads this view's `listener` and `adInfo` fields when a
                        // navigation happens, so it reports the ad from the latest `setAdInfo`.
                        val url = request?.url?.toString() ?: return false
                        // When UrlRouter handles the URL, it counts as a click and the WebView
                        // does not navigate; otherwise the WebView loads it itself.
                        if (UrlRouter.handleUrl(context, url)) {
                            listener?.onAdClicked(adInfo)
                            return true
                        }
                        return false
                    }
                }
            }
        }

        val url = XYAdUrlParser.replaceUrlParams(contentUrl, adPos)
        webView.visibility = View.VISIBLE
        webView.loadUrl(url!!)
    }

    fun setAdInfo(adInfo: AdInfo, adPos: Int?, listener: AdListener2?) {
        // Stored before rendering so that the H5 client and later clicks see this ad.
        this.adInfo = adInfo
        this.listener = listener

        val adType = adInfo.adType
        val adContent = adInfo.contentUrl

        // An early return here skips the reset and the impression, so the previous ad stays on
        // screen.
        if (adType.isNullOrEmpty() || adContent.isNullOrEmpty()) {
            return
        }

        videoControl?.reset()
        webViewControl?.reset()

        ivContent.apply {
            setImageDrawable(null)
            visibility = View.GONE
        }

        // An unknown type renders nothing, yet the impression below is still sent.
        when (adType) {
            "h5" -> {
                loadH5Content(adContent, adPos)
                bindTouchListener(adInfo, adPos, listener)
            }

            "image" -> {
                loadImage(adInfo)
                bindClickListener(adInfo, adPos, listener)
            }

            "video" -> {
                if (videoControl == null) {
                    videoControl =
                        XYAdBannerVideoControl(this)
                }
                videoControl!!.bind(adInfo, adPos)
                bindClickListener(adInfo, adPos, listener)
            }

            "adm_h5" -> {
                if (webViewControl == null) {
                    webViewControl = XYAdBannerWebViewControl(this) {
                        listener?.onAdClicked(adInfo)
                    }
                }
                webViewControl!!.bind(adInfo)
            }
        }

        // 曝光上报
        adInfo.impressionTracker?.let {
            // Sent on every `setAdInfo` call that gets past the early return, for any type, and
            // again each time the same ad is set.
            XYAdTrackerMgr(it).request(context, adPos)
        }
    }

    fun setLifecycleListener(listener: XYAdLifecycleListener) {
        // Replaces any earlier listener; only one is kept.
        this.lifecycleListener = listener
    }

    fun setWidthAndHeight(bannerWidth: Int?, bannerHeight: Int?) {
        // Both values are needed, and a null keeps the current ratio; this does not request a new
        // layout, so the change applies at the next measure.
        if (bannerWidth != null && bannerHeight != null) {
            bannerSize = Pair(bannerWidth, bannerHeight)
        }
    }
}
