/*
 * Every public method funnels into debug, verbose, info, warn or error, which write to logcat and
 * then call keep to append the same line, prefixed with a level letter and the tag, to a file
 * named by DateUtils2.getToday() under files/log. keep is synchronized, so only one line is
 * written at a time, and it reopens the file in append mode on each call.
 */
package logging;

import android.content.Context;
import android.util.Log;

import com.dordeno.vivashow.utils.DateUtils2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import appcontext.AppContextHolder;
import util.FileUtils;

/**
 * The app's log facade over android.util.Log. Debug and verbose lines are written only while
 * debugEnabled is set; info, warning and error lines always are. Calls without a tag log under
 * "Logger". Each line written is also kept in the day's log, files/log/yyyy-MM-dd.log, the file
 * LogUploadServiceImpl sends.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    /**
     * Public and mutable, also set through LogConfig.isDebug; it starts true, so debug and verbose
     * lines are written until something turns it off.
     */
    public static boolean debugEnabled = true;

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            // String.valueOf logs a null message as the text null.
            Log.d(tag, String.valueOf(msg));
            keep("D", tag, msg);
        }
    }

    public static void d(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logD(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, String.valueOf(msg));
            keep("V", tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep("I", tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logI(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void f(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        keep("W", tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        // The stack trace is added to the kept line after a newline, so one error takes several
        // lines in the file.
        keep("E", tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logError(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    /** Appends the line to the day's log; without an app context there is nowhere to keep it. */
    private static synchronized void keep(String level, String tag, String msg) {
        Context context = AppContextHolder.getContext();
        // Before the app context is set, the logcat line is already written but nothing is kept on
        // disk.
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "log");
        FileUtils.createDir(dir.getPath());
        // The true flag opens the file in append mode, so each line is added after the earlier
        // ones; an IOException drops only this line.
        try (FileWriter out = new FileWriter(new File(dir, DateUtils2.getToday() + ".log"), true)) {
            // Example: error("Net", "timeout") appends the line E/Net: timeout.
            out.write(level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
