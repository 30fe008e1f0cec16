/*
 * Static facade over the ActivityTracker singleton. It registers the tracker as the application's
 * activity lifecycle callback, manages the tracker's listener lists, and exposes the foreground
 * flag and the current activity that the tracker keeps.
 */
package com.dorrezo.space.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Keep;

import java.lang.ref.SoftReference;

import internal.ActivityTracker;

@Keep
public class LifeCycleManager {
    private LifeCycleManager() {
    }

    @Keep
    public interface OnAppStatusChangedListener {
        void onForeground(Activity activity, boolean coldStart);
        void onBackground(Activity activity, boolean warmFlash);
    }

    @Keep
    public interface OnActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
        void onActivityStarted(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivityDestroyed(Activity activity);
    }
    public static void registerLifecycleCallback(Application application) {
        ActivityTracker tracker = ActivityTracker.Holder.INSTANCE;
        // Unregistering first keeps repeated calls from adding the same tracker twice, which would
        // deliver every lifecycle event twice.
        application.unregisterActivityLifecycleCallbacks(tracker);
        application.registerActivityLifecycleCallbacks(tracker);
    }

    /**
     * Listeners are stored on the tracker, so they receive events only after
     * registerLifecycleCallback has been called.
     */
    public static void addOnActivityLifecycleCallback(OnActivityLifecycleCallbacks listener) {
        ActivityTracker.Holder.INSTANCE.lifecycleCallbacks.add(listener);
    }

    public static void removeOnActivityLifecycleCallback(OnActivityLifecycleCallbacks listener) {
        ActivityTracker.Holder.INSTANCE.lifecycleCallbacks.remove(listener);
    }

    public static void addOnAppStatusChangedListener(OnAppStatusChangedListener listener) {
        ActivityTracker.Holder.INSTANCE.statusListeners.add(listener);
    }

    public static void removeOnAppStatusChangedListener(OnAppStatusChangedListener listener) {
        ActivityTracker.Holder.INSTANCE.statusListeners.remove(listener);
    }

    public static String hash(Activity activity) {
        return ActivityTracker.Holder.INSTANCE.hash(activity);
    }

    public static boolean isAppForeground() {
        return ActivityTracker.Holder.INSTANCE.foreground;
    }

    public static Activity getActivity() {
        // The activity is held through a SoftReference, so this returns null if none has been
        // recorded or the reference has been cleared.
        SoftReference<Activity> reference = ActivityTracker.Holder.INSTANCE.currentActivity;
        return reference == null ? null : reference.get();
    }
}
