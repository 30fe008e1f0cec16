/*
 * Hands the container's code the application Context by passing the call straight on to
 * AppContextHolder, with nothing cached here.
 */
package com.elnerex.mobile.h5core.env;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * The H5 container's application context.
 */
public final class H5Environment {
    private H5Environment() {
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
