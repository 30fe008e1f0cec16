package network;

import android.net.Uri;

/**
 * Url helpers.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** The url's last path segment without its extension, e.g. "clip" for ".../v/clip.mp4?x=1". */
    public static String getFileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            return String.valueOf(url == null ? 0 : url.hashCode());
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
