/*
 * Media-scan completion callback whose onScanCompleted has an empty body, so the scanned path and
 * resulting Uri go unused.
 */
package com.brareza.library.magic;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final  class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public MediaScanListener() {
    }

    public MediaScanListener(int i) {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
