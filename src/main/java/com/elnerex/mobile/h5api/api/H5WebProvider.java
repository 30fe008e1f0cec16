package com.elnerex.mobile.h5api.api;

import java.io.InputStream;

/**
 * Serves a page's resources from the app (offline packages); null lets the web view fetch them.
 */
public interface H5WebProvider {
    InputStream getWebResource(String url);
}
