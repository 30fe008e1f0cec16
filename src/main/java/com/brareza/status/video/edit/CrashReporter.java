/*
 * Installs a crash handler that runs on an uncaught exception. It can report the crash as a
 * key-value behavior event, logs it, and relaunches the app's launch activity before exiting the
 * process. registerCrashHandler connects CrashHandler to handleUncaughtException. initCrashlytics
 * registers that handler in every build, and outside internal and debug builds it also turns on
 * Crashlytics collection. A restart counter from BuildFlags limits relaunches, and the process
 * exits whether or not a relaunch happens.
 */
package com.brareza.status.video.edit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;

import java.util.HashMap;

import config.ConfigCenter;

import crash.CrashHandler;

import logging.LogHelper;
import logging.Logger;

import app.util.BuildFlags;

public class CrashReporter {

    public static boolean handleUncaughtException(Application app, Thread t, Throwable e) {
        // Reporting is on only when the remote value for this build's key equals OPEN, ignoring
        // case; a missing value makes it false.
        final boolean isCatch = "OPEN".equalsIgnoreCase(ConfigCenter.getInstance().getValue(BuildFlags.isDebug ? "debug_catch_all_java_crash_v3_5_0" : "RELEASE_CATCH_ALL_JAVA_CRASH_V_3_5_0"));
        Logger.info("CrashServiceImpl", "isCatch = " + isCatch);

        if (isCatch) {
            try {
                HashMap<String, String> crashCaptureMap = new HashMap<>();
                // Application.getProcessName exists only from API 28, so older devices leave out
                // the process entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    crashCaptureMap.put("process", Application.getProcessName());
                }
                crashCaptureMap.put("thread", t.getName());
                crashCaptureMap.put("message", e.getMessage());
                // Stack frames are added only when the text is non-empty, and any failure while
                // reporting is caught so it cannot block the restart below.
                String stackTrace = stackTraceToString(e);
                if (!TextUtils.isEmpty(stackTrace)) {
                    crashCaptureMap.put("stackInfo", stackTrace);
                }

                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(app, "Catch_Java_Crash_V1_0_0", crashCaptureMap);
                Logger.info("CrashServiceImpl", crashCaptureMap.toString());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        try {
            String brand = Build.BRAND;
            // Both branches only log. If the message is null, contains throws, the catch returns
            // false, and no restart happens.
            if (("oppo".equalsIgnoreCase(brand) || "samsung".equalsIgnoreCase(brand))
                    && e.getMessage().contains("Using WebView from more than one process")) {
                Logger.info("CrashServiceImpl", "Block: 『Using WebView from more than one process』");
            } else {
                Logger.info("CrashServiceImpl", "call Crashlytics.logException ");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }

        LogHelper.onCrash();

        try {
            restartApp(app);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }

        return isCatch;
    }

    public static void initCrashlytics(Application context) {
        if (BuildFlags.isInternal || BuildFlags.isDebug) {
            registerCrashHandler(context);
        } else {
            registerCrashHandler(context);

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }
    }

    /**
     * Joins each frame's toString with a trailing newline. It returns null for a null throwable or
     * null frames, and an empty string when there are no frames.
     */
    public static String stackTraceToString(Throwable e) {
        if (e == null || e.getStackTrace() == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : e.getStackTrace()) {
            sb.append(element.toString());

            sb.append("\n");
        }
        return sb.toString();
    }

    public static void registerCrashHandler(Application context) {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
        crashHandler
                .setExceptionHandler((thread, throwable) -> handleUncaughtException(context, thread, throwable));
    }

    //after a crash is happened
    public static void restartApp(Context context) {
        Logger.print("Nimbus 主动 restartApp , from CrashServiceImpl restartApp");
        //防止启动过于频繁
        if (BuildFlags.appCrashCauseRestartTimes < 3) {
            Intent activityIntent = Intent.makeRestartActivityTask(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
            activityIntent.putExtra("appCrashCauseRestartTimes", BuildFlags.appCrashCauseRestartTimes + 1);
            context.startActivity(activityIntent);
        }

        Runtime.getRuntime().exit(0);
    }
}
