package crashguard;

import android.app.Activity;

/**
 * Called by an activity before its super.onCreate. There is no crash-capture SDK in this build,
 * so there is nothing to install for the activity.
 */
public class CrashGuard {

    public static void register(Activity activity) {
    }
}
