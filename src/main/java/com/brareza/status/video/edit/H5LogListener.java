/*
 * Passes both H5 log strings to App.logInfo; the int constructor does the same as the empty one.
 */
package com.brareza.status.video.edit;

import com.elnerex.mobile.h5api.util.H5Log;

public final class H5LogListener implements H5Log.LogListener {
    public H5LogListener() {}

    @Override
    public final void onLog(String str, String str2) {
        App.logInfo(str, str2);
    }

    public H5LogListener(int i) {}
}
