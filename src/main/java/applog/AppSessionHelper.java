package applog;

import android.content.Context;

/** Whether the app is still in its launch phase, as the splash page reports it. */
public class AppSessionHelper {

    private static volatile boolean launching = true;

    public static void setLaunchState(Context context, boolean isLaunching) {
        launching = isLaunching;
    }
}
