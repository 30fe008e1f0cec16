/*
 * Keeps a weak reference to the last activity passed to track.
 */
package tracking;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Remembers the most recently created activity. */
public class ActivityTracker {

    /**
     * Weak, so the activity can still be collected; volatile, so each thread sees the latest
     * write.
     */
    private static volatile WeakReference<Activity> lastCreated = new WeakReference<>(null);

    public static void track(Activity activity) {
        lastCreated = new WeakReference<>(activity);
    }
}
