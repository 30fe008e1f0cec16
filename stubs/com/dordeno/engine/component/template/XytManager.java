// Stand-in for the video engine SDK's template manager (com.dordeno.engine.component.template, native,
// not rebuilt): it records the template packages it is asked to install and reports each install done.
package com.dordeno.engine.component.template;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class XytManager {
    private static volatile Context appContext;
    private static final Set<String> installed = Collections.synchronizedSet(new LinkedHashSet<>());

    private XytManager() {
    }

    public static void init(Context context, boolean scanAssets) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void installAsset(String assetPath, XytInstallListener listener) {
        install(assetPath, listener);
    }

    public static void install(String path, XytInstallListener listener) {
        if (appContext == null) {
            if (listener != null) {
                listener.onFailed(103, "XytManager not initialised");
            }
            return;
        }
        installed.add(path);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
