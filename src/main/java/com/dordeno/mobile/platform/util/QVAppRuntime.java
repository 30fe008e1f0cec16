package com.dordeno.mobile.platform.util;

import android.content.Context;

/**
 * Holds the application context for the platform modules; set by HttpCoreManager.init.
 */
public final class QVAppRuntime {
    public static volatile Context context;

    private QVAppRuntime() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
