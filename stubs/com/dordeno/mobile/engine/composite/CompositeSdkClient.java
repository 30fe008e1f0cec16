// Stand-in for the composite SDK's entry (com.dordeno.mobile.engine.composite, native renderer, not
// rebuilt; the first commit's facade of the same name forwards to the SDK's missing implementation):
// init keeps the application context and reports the SDK ready.
package com.dordeno.mobile.engine.composite;

import android.content.Context;
import android.util.Log;

public class CompositeSdkClient {
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("CompositeSdkClient", "composite sdk initialised");
    }
}
