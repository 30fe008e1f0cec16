package com.garvotia.mast.studio

import android.app.WallpaperManager
import java.io.BufferedInputStream
import java.io.FileInputStream

class SetStaticWallpaperCoroutine (private val activity: UltimateActivity, private val filePath: String) {

    fun setStaticWallpaper(): Int {
        val wallpaperManager = WallpaperManager.getInstance(activity)
        // The home wallpaper is cleared before the file is opened, so a missing file still
        // leaves it cleared.
        wallpaperManager.clear(WallpaperManager.FLAG_SYSTEM)
        return BufferedInputStream(FileInputStream(filePath)).use {
            wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM)
        }
    }

}
