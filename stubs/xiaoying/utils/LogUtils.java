// Stand-in for the native video engine's log helper (xiaoying.utils.LogUtils, part of the engine's
// Java layer, not rebuilt): writes debug lines to the Android log.
package xiaoying.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
