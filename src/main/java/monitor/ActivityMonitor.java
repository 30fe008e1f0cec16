/*
 * One shared ActivityMonitor exposes one Tracker. Each of its three callbacks writes a debug log
 * line that names the activity's class relative to the app package.
 */
package monitor;

import android.app.Activity;

import logging.Logger;

/** Page monitor: its tracker logs each activity as it is created, started and resumed. */
public class ActivityMonitor {

    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    public final Tracker tracker = new Tracker();

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public static final class Tracker {
        private static final String TAG = "ActivityMonitor";

        public void onCreate(Activity activity) {
            // A class in a subpackage keeps that subpackage in the name, for example
            // "ui.MainActivity".
            Logger.debug(TAG, "onCreate " + activity.getLocalClassName());
        }

        public void onStart(Activity activity) {
            Logger.debug(TAG, "onStart " + activity.getLocalClassName());
        }

        public void onResume(Activity activity) {
            Logger.debug(TAG, "onResume " + activity.getLocalClassName());
        }
    }
}
