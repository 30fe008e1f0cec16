package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import sdk.SdkInstance;

/**
 * The behaviour SDK's watch on the app's activities (registered by KakaInitializer at startup):
 * the first activity created sets the SDK up with the application context.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!SdkInstance.getInstance().isInitialized()) {
            SdkInstance.getInstance().initialize(activity.getApplicationContext(), false);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
