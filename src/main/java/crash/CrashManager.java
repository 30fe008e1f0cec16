package crash;

import android.app.Application;

import com.brareza.status.video.edit.CrashReporter;

import java.util.Map;

/**
 * Front of the crash-reporting SDK: init installs the app's crash capture (CrashReporter: the crash
 * event and the restart through the launch intent). No such SDK is in this build, so events are
 * not recorded.
 */
public class CrashManager {

    public static void init(Application application, boolean debug) {
        CrashReporter.initCrashlytics(application);
    }

    public static void recordEvent(String eventId, Map<String, ?> params) {
    }
}
