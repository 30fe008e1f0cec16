package logging;

import app.cloud.LogUtils2;

/** Log helpers over Logger. */
public class LogHelper {

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }

    /** Logs message followed by value under tag, e.g. log("key = ", "ad", "OkHttp"). */
    public static void log(String message, String value, String tag) {
        LogUtils2.log(message, value, tag);
    }

    /** Logs go straight to android.util.Log, so there is nothing to save when the app crashes. */
    public static void onCrash() {
    }
}
