/*
 * Static helpers that read the app's own manifest meta-data and version info from PackageManager,
 * falling back to a default when a lookup fails.
 */
package com.dordeno.xiaoying.common.userbehaviorutils.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public class Utils {

    /**
     * Zero means not yet loaded, so getAppVersionCode retries the lookup on each call until it
     * stores a nonzero value.
     */
    public static long cachedVersionCode;

    public static String getMetaDataValue(Context context, String name, String defaultValue) {
        PackageManager package_manager = context.getPackageManager();
        String retval = defaultValue;
        ApplicationInfo ai;
        BaseBundle md;
        try {
            ai = package_manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value;
            if (null != ai && null != ai.metaData) {
                md = ai.metaData;
                value = md.get(name);
            } else {
                value = null;
            }

            if (null != value) {
                // Non-string meta-data values are turned into text, so an integer 5 becomes "5".
                retval = String.valueOf(value);
            } else {
                retval = defaultValue;
            }

        } catch (Exception ex) {

        }

        // Any lookup failure leaves retval at defaultValue.
        return retval;
    }

    public static String getAppVersion(Context mContext) {
        String verName = "0";
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
            // A null or empty versionName, or a failed lookup, yields "0".
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            }
        } catch (Exception e) {
            verName = "0";
        }
        return verName;
    }

    public static long getAppVersionCode(Context mContext) {
        if (cachedVersionCode == 0L) {
            try {
                // The int versionCode is widened to long and kept for later calls.
                cachedVersionCode = mContext.getPackageManager().getPackageInfo(
                        mContext.getPackageName(), 0).versionCode;
                if (cachedVersionCode <= 0) {
                    return 0;
                }
            } catch (Exception ignored) {
                return cachedVersionCode;
            }
        }
        return cachedVersionCode;
    }

}
