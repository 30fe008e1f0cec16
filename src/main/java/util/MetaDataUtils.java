/*
 * Reads one value from the app's manifest meta-data as text, or returns a default.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Reads the application's manifest meta-data. */
public class MetaDataUtils {

    public static String getString(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key that is absent, or present with no value, falls back to defaultValue.
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Non-string values become text, so an integer value of 3 gives "3".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the error is logged and the default is returned.
            e.printStackTrace();
        }
        return defaultValue;
    }
}
