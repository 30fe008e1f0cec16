package urlutil;

import android.net.Uri;

/**
 * URL helpers.
 */
public final class UrlUtil {
    private UrlUtil() {
    }

    /** The last path segment of a URL, without its query ("https://h/a/b.mp4?x=1" gives "b.mp4"). */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
