package com.dordeno.vivashow.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Bitmap helpers for image files.
 */
object BitmapUtils {

    /**
     * The image file decoded at full size, or null when it cannot be read.
     */
    @JvmStatic
    fun decodeBitmap(path: String?): Bitmap? {
        if (path.isNullOrEmpty()) {
            return null
        }
        return BitmapFactory.decodeFile(path)
    }
}
