// Stand-in for the native video engine's QAndroidBitmapFactory (xiaoying.utils, native, not
// rebuilt): copies an engine bitmap's pixels into an Android bitmap of the same size.
package xiaoying.utils;

import android.graphics.Bitmap;

public class QAndroidBitmapFactory {
    /**
     * 0 on success; 1 when either is missing or their sizes differ.
     */
    public static int transformQBitmapIntoBitmap(QBitmap qBitmap, Bitmap bitmap) {
        if (qBitmap == null || bitmap == null
                || qBitmap.width != bitmap.getWidth() || qBitmap.height != bitmap.getHeight()) {
            return 1;
        }
        bitmap.setPixels(qBitmap.pixels, 0, qBitmap.width, 0, 0, qBitmap.width, qBitmap.height);
        return 0;
    }
}
