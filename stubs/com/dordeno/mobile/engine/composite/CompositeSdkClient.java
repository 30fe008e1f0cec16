// Stand-in for the composite SDK's entry (com.dordeno.mobile.engine.composite, native renderer, not
// rebuilt; the first commit's facade of the same name forwards to the SDK's missing implementation):
// init keeps the application context and reports the SDK ready; a local composite, which needs the
// native renderer, fails at once, so the callers fall back to the cloud make.
package com.dordeno.mobile.engine.composite;

import android.content.Context;
import android.util.Log;

import com.dordeno.mobile.engine.composite.api.ICompositeResultListener;
import com.dordeno.mobile.engine.composite.model.CompositeModel;

public class CompositeSdkClient {
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("CompositeSdkClient", "composite sdk initialised");
    }

    public static void startLocalComposite(CompositeModel model, ICompositeResultListener listener) {
        if (listener != null) {
            listener.onFailure(null, -1, "local composite is not available");
        }
    }
}
