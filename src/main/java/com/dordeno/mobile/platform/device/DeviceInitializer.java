/*
 * Registers a ForegroundTracker as activity lifecycle callbacks when androidx.startup runs this
 * initializer at app startup.
 */
package com.dordeno.mobile.platform.device;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import deviceinfo.ForegroundTracker;

public class DeviceInitializer implements Initializer {


    @NonNull
    @Override
    public Object create(@NonNull Context context) {
        // Registration needs an Application; if startup passes any other Context, nothing is
        // registered.
        if (context instanceof Application) {
            Application app = (Application) context;
            app.registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No other initializer has to run before this one.
        return Collections.emptyList();
    }
}
