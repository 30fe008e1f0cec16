// Stand-in for the on-device AI-model SDK (com.dordeno.mobile.component.ai.model, native, not rebuilt):
// init keeps the application context and reports the SDK ready.
package com.dordeno.mobile.component.ai.model;

import android.content.Context;
import android.util.Log;

public final class QEModelClient {
    private static volatile Context appContext;

    private QEModelClient() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("QEModelClient", "initialised");
    }
}
