// Stand-in for the on-device face-landmark SDK (com.dordeno.mobile.component.facelandmark, native, not rebuilt):
// init keeps the application context and reports the SDK ready; createAIFace gives a detector (AIFace).
package com.dordeno.mobile.component.facelandmark;

import android.content.Context;
import android.util.Log;

public final class QEFaceClient {
    private static volatile Context appContext;

    private QEFaceClient() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("QEFaceClient", "initialised");
    }

    public static AIFace createAIFace(AIFaceCfg cfg) {
        return new AIFace();
    }
}
