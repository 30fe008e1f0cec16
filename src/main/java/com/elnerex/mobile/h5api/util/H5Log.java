package com.elnerex.mobile.h5api.util;

import android.os.Build;
import android.util.Log;

/**
 * Log of the H5 (web page) container. Messages go to the listener when one is set, and to the
 * Android log in debug mode.
 */
public final class H5Log {

    public interface LogListener {
        void onLog(String tag, String msg);
    }

    private static final String DEFAULT_TAG = "H5Log";

    private static boolean debug;
    private static LogListener listener;

    private H5Log() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
        if (listener != null) {
            listener.onLog(tag, msg);
        }
    }

    /**
     * Like d, with the device model and Android version appended to the message.
     */
    public static void dWithDeviceInfo(String tag, String msg) {
        d(tag, msg + " [device " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "]");
    }

    public static void e(String tag, String msg, Throwable e) {
        if (debug) {
            Log.e(tag, String.valueOf(msg), e);
        }
        if (listener != null) {
            listener.onLog(tag, msg + " " + Log.getStackTraceString(e));
        }
    }
}
