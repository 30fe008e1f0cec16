/*
 * Shows a native ad's content in one of three child views (an image, a video texture or a web
 * page), chosen by the ad's type in setAdInfo. Each complete setAdInfo call hides all three and
 * stops the video before showing the one that matches. Mute state lives in two fields: mediaMuted
 * is the caller's default set by setMediaMute, and muted is the live toggle that is reset to that
 * default. Video sizing and the mute icon wait until the player is prepared, and
 * pauseVideo/resumeVideo save and restore the playback position across host pauses.
 */
package com.dordeno.xiaoying.ads.xyads.ads.natived

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import coil.load

import com.dordeno.trdparty.videocache.VideoCacheProxy
import com.dordeno.xiaoying.ads.xyads.R
import com.dordeno.xiaoying.ads.xyads.ads.common.AspectRatioFitter
import com.dordeno.xiaoying.ads.xyads.ads.common.Logger
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdTrackerMgr
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdUrlParser
import com.dordeno.xiaoying.ads.xyads.ads.player.VideoTextureView
import listener.AdShownListener
import ui.AdInfo
import router.UrlRouter

class XYNativeMediaView : ConstraintLayout {

    private lateinit var nativeImageView: ImageView
    private lateinit var nativeVideoView: VideoTextureView
    lateinit var nativeWebView: WebView

    private var adInfo: AdInfo? = null
    private var adShownListener: AdShownListener? = null
    private var mediaMuted = false
    private var muteSwitchView: ImageView? = null
    /**
     * Live mute toggle; it starts from mediaMuted and is restored to it on every resetViews.
     */
    private var muted = mediaMuted
    // Playback position saved on pause; -1 when nothing is saved
    private var savedVideoPosition = -1

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initViews()
    }

    /**
     * Called from each constructor; it inflates the layout into this view and hides all three
     * media children until an ad selects one.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.xy_ad_native_media_view, this, true)
        nativeImageView = findViewById(R.id.imgView)
        nativeImageView.visibility = View.INVISIBLE

        nativeVideoView = findViewById(R.id.videoView)
        nativeVideoView.visibility = View.INVISIBLE

        nativeWebView = findViewById(R.id.webView)
        nativeWebView.visibility = View.INVISIBLE
    }

    /**
     * Hides all media, clears the image, stops playback and restores muted to the default, so a
     * reused view starts with hidden media and the default mute state.
     */
    private fun resetViews() {
        nativeImageView.visibility = View.INVISIBLE
        nativeImageView.setImageDrawable(null)

        nativeVideoView.visibility = View.INVISIBLE
        muteSwitchView?.visibility = View.INVISIBLE
        muted = mediaMuted
        nativeVideoView.stop()

        nativeWebView.visibility = View.INVISIBLE
    }

    private fun loadImageAd(adInfo: AdInfo) {
        val contentUrl = adInfo.contentUrl
        if (!contentUrl.isNullOrEmpty()) {
            nativeImageView.visibility = View.VISIBLE
            nativeImageView.load(adInfo.contentUrl)
        }
    }

    /**
     * Applies the current muted state and installs a click toggle; it is only called from the
     * prepared listener, since setSoundStatus ignores calls before preparation.
     */
    private fun bindMuteButton() {
        setSoundStatus(muted)
        muteSwitchView?.setOnClickListener {
            muted = !muted
            setSoundStatus(muted)
        }
    }

    private fun setSoundStatus(mute: Boolean) {
        // Before the player is prepared this does nothing and the icon is left as it was;
        // bindMuteButton reapplies the state after preparation.
        if (nativeVideoView.isPrepared()) {
            nativeVideoView.setMute(mute)
            if (mute) {
                muteSwitchView?.setImageResource(R.drawable.xy_ad_act_volume_mute)
            } else {
                muteSwitchView?.setImageResource(R.drawable.xy_ad_act_volume)
            }
        }
    }

    fun pauseVideo() {
        Logger.debug("XYNativeMediaView pauseVideo")
        nativeVideoView.pause()
        savedVideoPosition = nativeVideoView.currentPosition
    }

    fun resumeVideo() {
        Logger.debug("XYNativeMediaView resumeVideo")
        // The saved position is used once and then cleared to -1. The player restarts playback
        // when this seek completes.
        if (savedVideoPosition >= 0) {
            nativeVideoView.seekTo(savedVideoPosition)
            savedVideoPosition = -1
        }
    }

    fun loadVideoAd(adInfo: AdInfo, adPos: Int?) {
        val contentUrl = adInfo.contentUrl
        if (!contentUrl.isNullOrEmpty()) {
            // Playback goes through the cache proxy's URL rather than the raw content URL.
            val proxyUrl = VideoCacheProxy.getInstance().getCachedUrl(contentUrl)
            nativeVideoView.setVideoPath(proxyUrl)
            nativeVideoView.visibility = View.VISIBLE
            muteSwitchView?.visibility = View.VISIBLE
            // Sizing and starting the video happen only once preparation finishes, through
            // updateVideoViewSize.
            nativeVideoView.setOnPreparedListener {
                updateVideoViewSize()
                bindMuteButton()
            }
            // On completion, requests the ad's tracker URL if one exists, passing the ad position.
            nativeVideoView.setOnCompletionListener {
                adInfo.trackerUrl?.apply {
                    XYAdTrackerMgr(this).request(context, adPos)
                }
            }
        }
    }

    fun updateVideoViewSize() {
        val (vw, vh) = nativeVideoView.videoSize ?: return

        if (width != 0 && height != 0) {
            Logger.log("updateVideoViewSize viewSize=$width x $height")
            Logger.log("updateVideoViewSize videoSize=${vw} x ${vh}")
            // Scales the video into this view's measured size; the player is started only here,
            // after its size is set.
            val (finalWidth, finalHeight) = AspectRatioFitter.fit(vw, vh, width, height)
            Logger.log("updateVideoViewSize width=$finalWidth, height=$finalHeight")
            nativeVideoView.layoutParams.width = finalWidth.toInt()
            nativeVideoView.layoutParams.height = finalHeight.toInt()
            nativeVideoView.requestLayout()
            nativeVideoView.start()
        } else {
            // View not measured yet; retry shortly
            postDelayed({ updateVideoViewSize() }, 100)
        }
    }

    fun setAdInfo(adPos: Int?, adInfo: AdInfo?, iAdShownListener: AdShownListener) {
        this.adInfo = adInfo
        this.adShownListener = iAdShownListener

        val adType = adInfo?.adType
        val contentUrl = adInfo?.contentUrl

        // The ad and listener are stored even when the ad is incomplete, but the views are then
        // left as they were, without a reset.
        if (adInfo == null || adType.isNullOrEmpty() || contentUrl.isNullOrEmpty()) {
            return
        }

        resetViews()

        when (adType) {
            "image" -> {
                loadImageAd(adInfo)
            }
            "video" -> {
                loadVideoAd(adInfo, adPos)
            }
            "h5" -> {
                loadH5Ad(contentUrl, adPos)
            }
        }
    }

    /**
     * Sets the default mute state, the live mute state and the icon view; the icon only updates if
     * the video is already prepared, otherwise bindMuteButton applies it later.
     */
    fun setMediaMute(muteSwitchBtn: ImageView?, isMute: Boolean) {
        mediaMuted = isMute
        muted = isMute
        muteSwitchView = muteSwitchBtn
        setSoundStatus(isMute)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadH5Ad(contentUrl: String, adPos: Int?) {
        // Settings and the click-routing client are installed only while the WebView has no URL
        // loaded, which is the case for its first H5 ad.
        if (nativeWebView.url.isNullOrEmpty()) {
            nativeWebView.settings.run {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            nativeWebView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?, request: WebResourceRequest?
                ): Boolean {
                    val url = request?.url?.toString()
                    if (url != null) {
                        // Links that the router handles are consumed and reported as clicks for
                        // the current adInfo; other links load in the WebView.
                        val isUrlHandled = UrlRouter.handleUrl(context, url)
                        if (isUrlHandled) {
                            adShownListener?.onAdClicked(adInfo)
                            return true
                        }
                    }
                    return false
                }
            }
        }
        // The ad position is substituted into the content URL before loading.
        val finalUrl = XYAdUrlParser.replaceUrlParams(contentUrl, adPos)
        nativeWebView.visibility = View.VISIBLE
        nativeWebView.loadUrl(finalUrl!!)
    }
}
