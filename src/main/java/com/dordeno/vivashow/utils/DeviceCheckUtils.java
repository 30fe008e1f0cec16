package com.dordeno.vivashow.utils;

import android.os.Build;

/** Device checks of the home start. */
public class DeviceCheckUtils {

    /** A J2 device (models SM-J2xx) drops its push token and registration. */
    public static boolean shouldUnbindPush() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("SM-J2");
    }
}
