// Stand-in for the video engine SDK's engine holder (com.dordeno.engine.component.enginebasic, native,
// not rebuilt): holds the one engine instance once the basic client has initialised it.
package com.dordeno.engine.component.enginebasic;

import android.content.Context;

import xiaoying.engine.QEngine;

public final class ESSdkManager {
    private static volatile QEngine qEngine;

    private ESSdkManager() {
    }

    static synchronized void init(Context context) {
        if (qEngine == null) {
            QEngine engine = new QEngine();
            engine.create();
            qEngine = engine;
        }
    }

    /** The engine, or null before ESSdkClient.init. */
    public static QEngine getQEngine() {
        return qEngine;
    }
}
