/*
 * A TextureView that plays one video through a lazily created MediaPlayer drawing into a Surface
 * made from the view's SurfaceTexture. setVideoPath resets the player and prepares it
 * asynchronously; onPrepared sets the prepared flag, which gates start, pause, seekTo and
 * videoSize. Player and surface have separate lifetimes: when the texture is destroyed the player
 * stops and pendingReload is set. The next available texture then prepares the stored path again
 * instead of only rebinding the surface. On completion the view seeks to 0 and onSeekComplete
 * restarts playback, so the video loops. Detaching from the window releases both.
 */
package com.dordeno.xiaoying.ads.xyads.ads.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnPreparedListener
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.TextureView.SurfaceTextureListener
import com.dordeno.xiaoying.ads.xyads.ads.common.Logger

class VideoTextureView : TextureView, SurfaceTextureListener, OnPreparedListener,
        OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null

    /**
     * Set only in onPrepared and cleared by stop, release and texture destruction; gated calls
     * made while it is false are silently ignored.
     */
    private var prepared = false
    /**
     * Once set by texture destruction, each new texture re-prepares from videoPath rather than
     * attaching the surface to the stopped player.
     */
    private var pendingReload = false
    /**
     * Marks seeks requested through seekTo, so only those resume playback in onSeekComplete.
     */
    private var seekPending = false

    private var videoPath: String? = null

    private var preparedListener: OnPreparedListener? = null
    private var completionListener: OnCompletionListener? = null

    fun isPrepared(): Boolean {
        return prepared
    }

    /**
     * 暂停
     */
    fun pause() {
        if (prepared && mediaPlayer?.isPlaying == true) {
            Logger.log("pause ad video")
            mediaPlayer?.pause()
        }
    }

    /**
     * 释放
     */
    fun release() {
        Logger.log("release ad video")
        // Both player and surface are dropped; a later setVideoPath builds a new MediaPlayer, and
        // a new surface needs a fresh texture.
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        surface?.release()
        surface = null
    }

    /**
     * seek to
     * @param position
     */
    fun seekTo(position:Int) {
        if (!prepared) return
        Logger.log("seek ad video to $position")
        mediaPlayer?.seekTo(position)
        // The completion callback is delivered later, after this flag is already set, so
        // onSeekComplete sees it and calls start.
        seekPending = true
    }

    /**
     * 开始或继续
     */
    fun start() {
        if (prepared) {
            if (mediaPlayer?.isPlaying == true) {
                return
            }
            Logger.log("start ad video")
            mediaPlayer?.start()
        }
    }

    /**
     * 当前播放的位置
     * @return
     */
    val currentPosition: Int
        get() = mediaPlayer?.currentPosition ?: 0


    /**
     * Null until prepared and also while the player reports a zero width or height; otherwise the
     * pair is (width, height).
     */
    val videoSize:Pair<Int,Int>?
        get() =
            if (!prepared) null
            else {
                val w = mediaPlayer?.videoWidth ?: 0
                val h = mediaPlayer?.videoHeight ?: 0
                if (w != 0 && h != 0) {
                    Pair(w, h)
                } else null
            }

    /**
     * 停止
     */
    fun stop() {
        Logger.log("stop ad video")
        mediaPlayer?.stop()
        // Reset after stop returns the same player instance to its idle state, so setVideoPath can
        // give it a new source.
        mediaPlayer?.reset()
        prepared = false
    }

    override fun onCompletion(mp: MediaPlayer?) {
        completionListener?.onCompletion(mp)
        Logger.log("onVideoCompletion")
        // Posted so the seek runs outside the completion callback; seekTo sets seekPending, and
        // onSeekComplete then restarts from 0. This only happens while still prepared.
        post { seekTo(0) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        prepared = true
        preparedListener?.onPrepared(mp)
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        if (seekPending) {
            Logger.log("onSeekComplete to play")
            start()
            seekPending = false
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int,
                                           height: Int) {
        this.surface = Surface(surface)
        if (pendingReload && !videoPath.isNullOrEmpty()) {
            // Re-prepares from scratch, because the player was stopped when the previous texture
            // was destroyed.
            setVideoPath(videoPath)
        } else {
            mediaPlayer?.setSurface(this.surface)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // A stopped player must be prepared again before start; returning true lets TextureView
        // release the SurfaceTexture itself.
        mediaPlayer?.stop()
        this.surface?.release()
        this.surface = null
        pendingReload = true
        prepared = false
        return true
    }

    /**
     * {@inheritDoc}
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture,
                                             width: Int, height: Int) {
    }

    /**
     * {@inheritDoc}
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    fun setMute(mute: Boolean) {
        if (mute) {
            // Volume 0 mutes both channels and 1 is full volume; this does nothing before a player
            // exists and is not remembered across a new player.
            mediaPlayer?.setVolume(.0f, .0f)
        } else mediaPlayer?.setVolume(1.0f, 1.0f)
    }

    fun setOnCompletionListener(cl: OnCompletionListener) {
        this.completionListener = cl
    }


    fun setOnPreparedListener(pl: OnPreparedListener) {
        preparedListener = pl
    }


    fun setVideoPath(videoPath: String?) {
        if(videoPath == null)
            return
        this.videoPath = videoPath
        if (null == mediaPlayer) {
            mediaPlayer = MediaPlayer()
        }
        try {
            // Reset lets the player take a new data source; the listeners are registered again on
            // each call.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(videoPath)
            mediaPlayer?.setOnSeekCompleteListener(this)
            mediaPlayer?.setOnPreparedListener(this)
            mediaPlayer?.setOnCompletionListener(this)
            // Attached only if a texture is already available; otherwise onSurfaceTextureAvailable
            // attaches it later.
            this.surface?.run { mediaPlayer?.setSurface(this) }
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            // On failure the error is printed and prepared stays false, so playback calls stay
            // no-ops.
            e.printStackTrace()
        }

    }

    constructor(context: Context) : super(context) {
        // Each constructor registers the view as its own texture listener, so surface events drive
        // the player.
        surfaceTextureListener = this
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        surfaceTextureListener = this
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        surfaceTextureListener = this
    }

}
