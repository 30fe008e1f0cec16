package startup;

import android.app.Application;
import android.content.Context;

import appcontext.AppContextHolder;

/**
 * Prepares what the tool box needs before its service shows anything: the application context
 * that its plugins read through AppContextHolder, for a process in which nothing has set it yet.
 */
public final class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext((Application) context.getApplicationContext());
        }
    }
}
