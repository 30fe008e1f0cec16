package callback

import android.net.Uri

/**
 * Hears how a crop ended: the written file, where the kept rectangle lies in the source image and
 * its size, or the failure.
 */
interface BitmapCropCallback {
    fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int)

    fun onCropFailure(t: Throwable)
}
