// Stand-in for the on-device head-segmentation SDK (com.dordeno.mobile.component.seghead, native, not rebuilt):
// init keeps the application context and reports the SDK ready.
package com.dordeno.mobile.component.seghead;

import android.content.Context;
import android.util.Log;

public final class QESegHeadClient {
    private static volatile Context appContext;

    private QESegHeadClient() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("QESegHeadClient", "initialised");
    }
}
