package fileutil;

import android.net.Uri;

/**
 * Media url helpers.
 */
public final class MediaUrlUtils {
    private MediaUrlUtils() {
    }

    /** The extension of the url's last path segment (lower case), else the fallback. */
    public static String getExtension(String url, String fallback) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return fallback;
        }
        return name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }
}
