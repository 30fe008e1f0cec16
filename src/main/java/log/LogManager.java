package log;

/** Shutdown hook of the app's logging. Logs go straight to android.util.Log, so nothing is held. */
public class LogManager {

    public static void release() {
    }
}
