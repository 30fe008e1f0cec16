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

    /**
     * Writes the bitmap to the path as JPEG at the quality given (its folder is made); false when
     * there is no bitmap or the file cannot be written.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?, quality: Int): Boolean {
        if (bitmap == null || path.isNullOrEmpty()) return false
        val file = java.io.File(path)
        file.parentFile?.mkdirs()
        return try {
            java.io.FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        } catch (e: java.io.IOException) {
            false
        }
    }
}
