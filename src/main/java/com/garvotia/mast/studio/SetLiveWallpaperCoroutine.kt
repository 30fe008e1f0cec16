/*
 * Sets a video file as this app's live wallpaper. The path is always written to preferences first,
 * so both branches leave it saved. If this app's wallpaper is already active, an event carries the
 * new path to it; otherwise the system picker is opened on this app's wallpaper service.
 */
package com.garvotia.mast.studio

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import app.util.PreferenceUtils
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.LiveWallpaperUpdatePathEvent
import com.selterel.garvotia.module.tool.editor.misc.dialog.WahoLiveWallpaperService
import kotlinx.coroutines.delay

class SetLiveWallpaperCoroutine (
    private val filePath: String,
    private val activity: UltimateActivity
) {

    suspend fun setLiveWallpaper() {
        PreferenceUtils.edit("sp_key_mast_lite_wallpaper_video_path").putString(
            "sp_key_mast_lite_wallpaper_video_path", filePath)
        val wallpaperManager = WallpaperManager.getInstance(activity)
        // This is null when no live wallpaper is set, which leads to the else branch.
        val packageName = wallpaperManager?.wallpaperInfo?.component?.packageName
        if (packageName == activity.applicationContext.packageName) {
            // Our live wallpaper is already active, only the video path needs updating
            AppEventBus.getDefault().post(LiveWallpaperUpdatePathEvent(filePath))
            // This suspends the coroutine for one second between posting the event and telling the
            // activity that the update finished.
            delay(1000)
            UltimateActivity.onLiveWallpaperUpdated(activity)
            return
        } else {
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(
                activity.applicationContext.packageName, WahoLiveWallpaperService::class.java.name))
            try {
                // The result comes back to the activity under request code 10001.
                activity.startActivityForResult(intent, 10001)
            } catch (e: Throwable) {
                e.printStackTrace()
                // If the picker can't be launched, the failure is reported to the activity, with
                // an empty message when the exception carries none.
                activity.onSetWallpaperFail(e.message ?: "")
            }
        }
    }

}
