package app.network2;

import android.util.Log;

import api.NetLogger;

/**
 * The logger NetRemoteConfigHelper falls back to: writes to logcat at or above the given level
 * (0 = every line, 1 = errors only).
 */
public class DefaultLogger implements NetLogger {
    public final int minLevel;

    public DefaultLogger(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override
    public void d(String tag, String msg) {
        if (minLevel <= 0) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
