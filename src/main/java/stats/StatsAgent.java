package stats;

import android.content.Context;

/** The stats agent of the app: set up with the app name and the run mode; it records nothing more. */
public class StatsAgent {

    private static String appName;
    private static int runMode;

    public static void init(Context context, String name) {
        appName = name;
    }

    public static void setRunMode(int mode) {
        runMode = mode;
    }
}
