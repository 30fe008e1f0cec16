package com.elnerex.mobile.h5api.util;

import android.net.Uri;

/**
 * Url helpers of the H5 container.
 */
public final class H5UrlHelper {
    private H5UrlHelper() {
    }

    /** The url's path, or null. */
    public static String getPath(String url) {
        return url == null ? null : Uri.parse(url).getPath();
    }
}
