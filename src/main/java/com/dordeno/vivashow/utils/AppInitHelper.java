package com.dordeno.vivashow.utils;

import android.app.Application;
import android.content.Context;

import appcontext.AppContextHolder;

/** Sets the app context holder from the home page's context when nothing has set it yet. */
public class AppInitHelper {

    public static void init(Context context) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext((Application) context.getApplicationContext());
        }
    }
}
