// Stand-in for the composite SDK's entry (com.dordeno.mobile.engine.composite, native renderer, not
// rebuilt; the app's facade of the same name forwards to the SDK's missing implementation):
// init keeps the application context and reports the SDK ready; a local composite, whose rendering is
// not rebuilt, composes a plain project: a copy of the first picked media, in the app's cache.
package com.dordeno.mobile.engine.composite;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        if (listener == null) {
            return;
        }
        if (appContext == null || model.mediaList == null || model.mediaList.isEmpty()) {
            listener.onFailure(null, -1, "nothing to compose");
            return;
        }
        File source = new File(model.mediaList.get(0).path);
        File project = new File(new File(appContext.getCacheDir(), "composite"), model.templateCode + "_" + source.getName());
        project.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(project)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            listener.onFailure(null, -1, e.getMessage());
            return;
        }
        listener.onSuccess(project::getPath);
    }
}
