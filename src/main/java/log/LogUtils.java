/*
 * Short aliases over Logger: log and d write only while Logger.debugEnabled is set, e always
 * writes.
 */
package log;

import logging.Logger;

/** Short log calls over Logger. */
public class LogUtils {

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
