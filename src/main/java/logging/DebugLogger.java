package logging;

import android.content.Context;

/**
 * Switch of the debug log recorder. The app's logs go to android.util.Log, which buffers
 * nothing, so flush has nothing to write.
 */
public class DebugLogger {

    private static volatile boolean enabled = false;

    public static void setEnabled(Context context, boolean enable) {
        enabled = enable;
    }

    public static void flush() {
    }
}
