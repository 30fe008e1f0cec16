// Stand-in for the native video engine's logger (xiaoying.utils.LogUtils, native, not rebuilt): writes to
// the Android log.
package xiaoying.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
