package app.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * The size of the app's caches (internal and external cache folders).
 */
public final class CacheUtil {
    private CacheUtil() {
    }

    /** The total cache size as text, e.g. "12 MB". */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatShortFileSize(context, size);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
