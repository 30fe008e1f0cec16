package imageinfo

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Size

/**
 * The pixel size of a picture file, read from its header without decoding it; 0 x 0 when the file
 * is no picture.
 */
object ImageSizeReader {
    @JvmStatic
    fun readSize(context: Context, path: String): Size {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return Size(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }
}
