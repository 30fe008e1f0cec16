package com.dordeno.xiaoying.ads.xyads.ads.banner

import android.view.View
import android.view.ViewGroup
import com.dordeno.xiaoying.ads.xyads.ads.common.XYAdTrackerMgr
import com.dordeno.xiaoying.ads.xyads.ads.player.VideoTextureView
import ui.AdInfo

/**
 * Plays a banner's video ad, muted, in a VideoTextureView added to the banner on the first bind.
 */
class XYAdBannerVideoControl(private val parent: ViewGroup) {

    private var videoView: VideoTextureView? = null

    fun bind(adInfo: AdInfo, adPos: Int?) {
        val view = videoView ?: VideoTextureView(parent.context).also {
            parent.addView(
                it, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            videoView = it
        }
        view.visibility = View.VISIBLE
        view.setMute(true)
        view.setOnPreparedListener { view.start() }
        // The tracker of a played-through video is requested at its end.
        view.setOnCompletionListener {
            adInfo.trackerUrl?.let { XYAdTrackerMgr(it).request(parent.context, adPos) }
        }
        view.setVideoPath(adInfo.contentUrl)
    }

    fun pause() {
        videoView?.pause()
    }

    fun resume() {
        videoView?.start()
    }

    fun stop() {
        videoView?.stop()
    }

    fun reset() {
        videoView?.let {
            it.stop()
            it.visibility = View.GONE
        }
    }
}
