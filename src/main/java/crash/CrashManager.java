package crash;

import android.app.Application;

import java.util.Map;

/**
 * Front of the crash-reporting SDK. No such SDK is in this build: init installs nothing and
 * events are not recorded.
 */
public class CrashManager {

    public static void init(Application application, boolean debug) {
    }

    public static void recordEvent(String eventId, Map<String, ?> params) {
    }
}
