package appcontext;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application, set once by the Application's onCreate, for code that has no context of
 * its own. The fields and getters below are the several names under which callers read it; they
 * all hold the same Application.
 */
public class AppContextHolder {

    public static Application application;
    public static Application app;
    public static Context appContext;
    public static Context context;
    public static Context sContext;
    public static int runMode;

    public static final Instance instance = new Instance();

    public static void setContext(Application app) {
        application = app;
        AppContextHolder.app = app;
        appContext = app;
        context = app;
        sContext = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Context context() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context appContext() {
        return application;
    }

    public static Context getApp() {
        return application;
    }

    public static Context obtainContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public static Context appCxt() {
        return application;
    }

    /** The Application stands in where no activity is known. */
    public static Context currentActivity() {
        return application;
    }

    public static Instance getInstance() {
        return instance;
    }

    /** Nothing to prepare: the holder is ready once setContext has run. */
    public static void init() {
    }

    public static void prepare() {
    }

    public static void ensureInitialized() {
    }

    /** Instance view of the holder, for callers that go through {@code instance}. */
    public static final class Instance {
        public Context getContext() {
            return application;
        }
    }
}
