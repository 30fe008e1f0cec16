package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The installed app's version.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /** The installed version code as text, "-1" when it cannot be read. */
    public static String getXiaoYingVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
            return String.valueOf(code);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "-1";
        }
    }
}
