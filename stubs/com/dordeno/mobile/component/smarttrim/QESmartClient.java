// Stand-in for the on-device smart-trim SDK (com.dordeno.mobile.component.smarttrim, native, not rebuilt):
// init keeps the application context and reports the SDK ready.
package com.dordeno.mobile.component.smarttrim;

import android.content.Context;
import android.util.Log;

public final class QESmartClient {
    private static volatile Context appContext;

    private QESmartClient() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("QESmartClient", "initialised");
    }
}
