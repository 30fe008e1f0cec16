package com.dordeno.mobile.component.oss;

import android.content.Context;

import java.util.HashMap;

/**
 * Entry of the file upload component: keeps the application context and the listener that its
 * upload events (event id and parameters) are reported to.
 */
public final class XYUploadManager {
    public static volatile Context context;
    public static volatile EventListener eventListener;

    private XYUploadManager() {
    }

    public interface EventListener {
        void onEvent(String eventId, HashMap<String, String> params);
    }

    public static void init(Context ctx, EventListener listener) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        eventListener = listener;
    }
}
