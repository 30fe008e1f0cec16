/*
 * Reads the app's own PackageInfo afresh on each call through the app context. A missing context
 * or a NameNotFoundException yields null, which the getters turn into their defaults.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import appcontext.AppContextHolder;

/**
 * The installed app's version name and code ("" and 0 when they cannot be read).
 */
public class AppVersionUtils {

    private static PackageInfo info() {
        Context context = AppContextHolder.getContext();
        try {
            return context == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = info();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getVersionCode() {
        PackageInfo info = info();
        // getLongVersionCode needs API 28 or later and carries the major version in its high 32
        // bits.
        return info == null ? 0 : info.getLongVersionCode();
    }
}
