// Stand-in for the on-device cloth-segmentation SDK (com.dordeno.mobile.component.segcloth, native, not rebuilt):
// init keeps the application context and reports the SDK ready.
package com.dordeno.mobile.component.segcloth;

import android.content.Context;
import android.util.Log;

public final class QESegClothClient {
    private static volatile Context appContext;

    private QESegClothClient() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("QESegClothClient", "initialised");
    }
}
