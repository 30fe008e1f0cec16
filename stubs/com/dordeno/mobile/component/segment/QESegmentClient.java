// Stand-in for the on-device segmentation SDK (com.dordeno.mobile.component.segment, native, not rebuilt):
// init keeps the application context and reports the SDK ready.
package com.dordeno.mobile.component.segment;

import android.content.Context;
import android.util.Log;

public final class QESegmentClient {
    private static volatile Context appContext;

    private QESegmentClient() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("QESegmentClient", "initialised");
    }
}
