package com.dordeno.mobile.component.crop.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import callback.BitmapCropCallback
import java.io.FileOutputStream
import java.util.concurrent.Executors
import kotlin.math.roundToInt

/**
 * The crop image: the picture turned by the user, cut to the crop rectangle (the largest one of
 * targetAspectRatio, 0 = the picture's own, centred in the turned picture) and written to the
 * output uri.
 */
class GestureCropImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TransformImageView(context, attrs) {

    var targetAspectRatio = 0f
    var maxScaleMultiplier = 10f
    var imageToWrapCropBoundsAnimDuration = 500L
    var isScaleEnabled = true
    var isRotateEnabled = true
    private var maxResultImageSizeX = 0
    private var maxResultImageSizeY = 0

    fun setMaxResultImageSizeX(size: Int) {
        maxResultImageSizeX = size
    }

    fun setMaxResultImageSizeY(size: Int) {
        maxResultImageSizeY = size
    }

    fun resetScale() {
        postScale(1f)
    }

    /** Brings the picture back to cover the crop bounds; here it always does, so it only redraws. */
    @JvmOverloads
    fun setImageToWrapCropBounds(animate: Boolean = true) {
        updateMatrix()
    }

    fun cancelAllAnimations() {
        animate().cancel()
    }

    /** Cuts and writes the crop off the main thread; the callback hears the result on it. */
    fun cropAndSaveImage(format: Bitmap.CompressFormat, quality: Int, callback: BitmapCropCallback) {
        val bitmap = source
        val output = outputUri
        val angle = currentAngle
        val ratio = targetAspectRatio
        val main = Handler(Looper.getMainLooper())
        if (bitmap == null || output == null) {
            callback.onCropFailure(IllegalStateException("no image or output"))
            return
        }
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                val turned = if (angle == 0f) bitmap else Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(angle) }, true
                )
                var w = turned.width
                var h = turned.height
                if (ratio > 0f) {
                    if (w.toFloat() / h > ratio) w = (h * ratio).roundToInt() else h = (w / ratio).roundToInt()
                }
                val x = (turned.width - w) / 2
                val y = (turned.height - h) / 2
                var cut = Bitmap.createBitmap(turned, x, y, w, h)
                if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0 &&
                    (w > maxResultImageSizeX || h > maxResultImageSizeY)
                ) {
                    val s = minOf(maxResultImageSizeX.toFloat() / w, maxResultImageSizeY.toFloat() / h)
                    cut = Bitmap.createScaledBitmap(cut, (w * s).roundToInt(), (h * s).roundToInt(), true)
                }
                FileOutputStream(output.path!!).use { cut.compress(format, quality, it) }
                val result = cut
                main.post { callback.onBitmapCropped(output, x, y, result.width, result.height) }
            } catch (e: Exception) {
                main.post { callback.onCropFailure(e) }
            }
        }
        executor.shutdown()
    }
}
