/*
 * Calls run in this order: setVideoSource builds the player or reuses it and loads the media,
 * startPlay, pausePlay and resumePlay drive it, and releasePlayer frees it. Player events are
 * forwarded to whichever listener is set at the time of the event, so a listener swapped later
 * receives the events that follow. Touches go to a GestureDetector so that a double tap can reach
 * the listener.
 */
package com.dordeno.videoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TextureView
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize

/**
 * Plays one looping video source on a TextureView with ExoPlayer and reports its state to a
 * VideoViewListener. The player is made on the first setVideoSource and dropped by releasePlayer.
 */
class XYVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The view calls onPlayerStateChanged with ExoPlayer's state constants and reports an end as
     * onVideoCompleted(false).
     */
    interface VideoViewListener {
        fun onPlayerStateChanged(state: Int)
        fun onVideoStarted()
        fun onVideoPaused()
        fun onVideoCompleted(isReplay: Boolean)
        fun onVideoSizeChanged(mVideoWidth: Int, mVideoHeight: Int)
        fun onVideoReload()
        fun onVideoStopped()
        fun onDoubleTap(): Boolean
    }

    /**
     * -1 is MATCH_PARENT, so the texture fills the view in both directions.
     */
    private val textureView = TextureView(context).also { addView(it, LayoutParams(-1, -1)) }
    private var player: ExoPlayer? = null
    private var listener: VideoViewListener? = null
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true from onDown lets the detector receive the rest of the gesture; without
        // it, a double tap would never be recognised.
        override fun onDown(e: MotionEvent) = true
        override fun onDoubleTap(e: MotionEvent) = listener?.onDoubleTap() ?: false
    })

    fun setVideoViewListener(listener: VideoViewListener?) {
        this.listener = listener
    }

    fun setVideoSource(url: String?) {
        // A null or empty url is ignored, and any current source stays loaded.
        if (url.isNullOrEmpty()) return
        // The player is built only when none exists. Later calls reuse it and just swap the media
        // item, so the listener and the looping mode are set once per player.
        val p = player ?: ExoPlayer.Builder(context).build().also {
            player = it
            it.setVideoTextureView(textureView)
            it.repeatMode = Player.REPEAT_MODE_ONE
            it.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    listener?.onPlayerStateChanged(state)
                    if (state == Player.STATE_ENDED) listener?.onVideoCompleted(false)
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying) listener?.onVideoStarted() else listener?.onVideoPaused()
                }

                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    listener?.onVideoSizeChanged(videoSize.width, videoSize.height)
                }
            })
        }
        p.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        // prepare only loads the media. Playback waits for startPlay, because the player is never
        // told to play on its own.
        p.prepare()
    }

    /**
     * startPlay and resumePlay both call play. Before setVideoSource or after releasePlayer they
     * do nothing.
     */
    fun startPlay() {
        player?.play()
    }

    fun pausePlay() {
        player?.pause()
    }

    fun resumePlay() {
        player?.play()
    }

    /**
     * onVideoStopped fires only when a player existed. Clearing the field makes the next
     * setVideoSource build a fresh player, while the listener stays set.
     */
    fun releasePlayer() {
        player?.let {
            it.stop()
            it.release()
            listener?.onVideoStopped()
        }
        player = null
    }

    /**
     * The view takes every touch it is handed, because the detector's onDown returns true.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event)
}
