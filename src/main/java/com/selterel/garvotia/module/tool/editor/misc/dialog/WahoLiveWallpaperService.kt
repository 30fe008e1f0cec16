/*
 * Plays a saved video as a silent, looping live wallpaper. The service subscribes to the app event
 * bus from onCreate to onDestroy and keeps the most recently created engine. A
 * LiveWallpaperUpdatePathEvent delivered on the main thread therefore switches that engine to a
 * new video. Each engine starts from the path stored in preferences when its surface is created,
 * pauses and resumes with visibility, and stops and releases its player when destroyed.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import app.util.PreferenceUtils
import java.io.File
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.LiveWallpaperUpdatePathEvent
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

/**
 * 视频动态壁纸
 */
class WahoLiveWallpaperService : WallpaperService() {
    private var engine: LiveWallpaperEngine? = null

    override fun onCreate() {
        super.onCreate()
        AppEventBus.getDefault().register(this)
    }

    override fun onCreateEngine(): Engine {
        engine = LiveWallpaperEngine()
        return engine!!
    }

    override fun onDestroy() {
        AppEventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWallpaperVideoPathEvent(event: LiveWallpaperUpdatePathEvent) {
        // Engines created before the latest one are not reached by this event.
        engine?.playVideo(event.videoPath)
    }

    inner class LiveWallpaperEngine : Engine() {
        private var mediaPlayer: MediaPlayer? = null

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            val filePath = PreferenceUtils.getPreferences("sp_key_mast_lite_wallpaper_video_path")
                .getString("sp_key_mast_lite_wallpaper_video_path", "")
            // With no stored path or a missing file, no player is created, so visibility changes
            // do nothing until playVideo is called.
            if (filePath.isNullOrEmpty())
                return
            if (!File(filePath).exists()) {
                return
            }
            // 创建 MediaPlayer 对象
            val mediaPlayer = MediaPlayer()
            try {
                // 设置渲染的宿主对象
                mediaPlayer.setSurface(holder?.surface)
                mediaPlayer.setDataSource(filePath)
                mediaPlayer.setOnPreparedListener {
                    // 视频播放准备就绪之后回调开始渲染
                    mediaPlayer.start()
                }
                // 设置循环播放
                mediaPlayer.isLooping = true
                // 设置静音播放
                mediaPlayer.setVolume(0f, 0f)
                mediaPlayer.prepareAsync()
                // Any earlier player is released only after the new one has been set up, and then
                // the field is switched to the new one.
                this.mediaPlayer?.release()
                this.mediaPlayer = mediaPlayer
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure only the new player is released, and an existing player is kept.
                mediaPlayer.release()
            }

        }

        /**
         * 播放视频
         */
        fun playVideo(path: String) {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer()

            try {
                mediaPlayer?.run {
                    // reset returns a reused player to the idle state, which setDataSource
                    // requires, so a new path can replace one that is already playing.
                    reset()
                    setSurface(surfaceHolder.surface)
                    isLooping = true
                    setDataSource(path)
                    setOnPreparedListener { start() }
                    // 设置静音播放
                    setVolume(0f, 0f)
                    prepareAsync()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            // onVisibilityChanged 方法中动态壁纸从可见到隐藏，或者反之
            if (visible) {
                mediaPlayer?.run {
                    start()
                }
            } else {
                mediaPlayer?.run {
                    // 暂停播放
                    pause()
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mediaPlayer?.run {
                if (isPlaying)
                    mediaPlayer?.stop()
                mediaPlayer?.release()
            }
        }
    }
}
