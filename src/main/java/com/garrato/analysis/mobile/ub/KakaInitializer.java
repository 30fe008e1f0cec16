/*
 * Hooks into app startup through the androidx Startup library: when handed the Application
 * context, it registers an ActivityLifecycleTracker to receive activity lifecycle callbacks.
 */
package com.garrato.analysis.mobile.ub;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import lifecycle.ActivityLifecycleTracker;

public class KakaInitializer implements Initializer<Object> {

    @NonNull
    @Override
    public Object create(@NonNull Context context) {
        // Only an Application can register lifecycle callbacks, so any other Context is skipped;
        // null is returned in both cases.
        if (context instanceof Application) {
            Application application = (Application) context;
            ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
            application.registerActivityLifecycleCallbacks(tracker);
        }
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

}
