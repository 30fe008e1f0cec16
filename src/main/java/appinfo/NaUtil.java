package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

import appcontext.AppContextHolder;

/** The device's country and language and the app's install time. */
public class NaUtil {

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** When the app was first installed, in epoch milliseconds; 0 when unknown. */
    public static long getInstallTime() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return 0L;
        }
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** Debug and test builds read the same install time. */
    public static long getDebugInstallTime() {
        return getInstallTime();
    }
}
