package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brareza.xiaoying.common.MSize;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Repeated-click guard and the small view and media helpers that sit with it.
 * The click checks share one last-accepted time: a click within the given interval of it counts
 * as too fast and is not recorded; any other click is recorded and allowed.
 */
public class ClickGuard {

    private static long lastClickTime = 0L;

    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime >= 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isTooFast(long intervalMillis) {
        return isFastClick(intervalMillis);
    }

    public static boolean isFastDoubleClick(long intervalMillis) {
        return isFastClick(intervalMillis);
    }

    public static boolean isThrottled(long intervalMillis) {
        return isFastClick(intervalMillis);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /** Rounds value down to a multiple of alignment, e.g. alignTo(721, 4) gives 720. */
    public static int alignTo(int value, int alignment) {
        return value / alignment * alignment;
    }

    /** Writes the bitmap to path, as PNG for a ".png" path and as JPEG otherwise. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return false;
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                MediaScannerConnection.OnScanCompletedListener callback) {
        MediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
    }

    /**
     * The largest size of src's aspect ratio that fits inside bound, e.g. 9x16 in 1080x1500 gives
     * 843x1500. A zero side in src gives bound as it is.
     */
    public static MSize fitSize(MSize src, MSize bound) {
        if (src.width <= 0 || src.height <= 0) {
            return new MSize(bound.width, bound.height);
        }
        if ((long) src.width * bound.height > (long) bound.width * src.height) {
            return new MSize(bound.width, (int) ((long) bound.width * src.height / src.width));
        }
        return new MSize((int) ((long) bound.height * src.width / src.height), bound.height);
    }

    public static MSize fitRatio(MSize ratio, MSize bound) {
        return fitSize(ratio, bound);
    }
}
