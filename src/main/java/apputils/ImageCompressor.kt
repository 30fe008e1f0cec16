package apputils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Scales a photo down so that its longer side is at most MAX_SIDE and writes it to target
 * (PNG when target ends with .png, JPEG otherwise).
 */
object ImageCompressor {
    private const val MAX_SIDE = 1920

    /** The path written, or null when the photo cannot be read or written. */
    @JvmStatic
    fun compress(path: String, target: String): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while ((maxOf(bounds.outWidth, bounds.outHeight) + sample - 1) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return null
        return try {
            File(target).parentFile?.mkdirs()
            FileOutputStream(target).use {
                val png = target.endsWith(".png", true)
                bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
            }
            target
        } catch (e: Exception) {
            null
        } finally {
            bitmap.recycle()
        }
    }
}
