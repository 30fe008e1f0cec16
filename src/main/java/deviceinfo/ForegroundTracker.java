package deviceinfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dordeno.mobile.platform.device.DeviceReportManager;

/**
 * Tells whether the app is in the foreground: some activity of it is started. DeviceInitializer
 * registers it at startup; each time the app comes to the foreground the device region report is
 * asked for (DeviceReportManager.reportWhenForeground, which sends it only once it has succeeded).
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static volatile int startedCount;

    public static boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            DeviceReportManager.getInstance().reportWhenForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
