/*
 * Checks whether ActivityManager lists this app's main process as foreground. If it does not, the
 * code moves the first running task whose top activity belongs to this package to the front.
 */
package com.dordeno.vivashow.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 用于判断应用是否在前台
 */
public class AppProcessUtil {

    /**
     * 判断当前应用是否运行在前台
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : list) {
            // Matches only a process with foreground importance whose name equals the app's main
            // process name, so other processes of the app don't count.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // 使用应用上下文对象进行比较
                if (process.processName.equals(context.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 如果当前应用程序不是前台进程，将其拉回到前台
     *
     * @param context 应用上下文对象
     */
    public static void bringAppToFront(Context context) {
        if (!isAppInForeground(context)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans at most 100 running tasks; moveTaskToFront needs the REORDER_TASKS permission,
            // and if no task matches, nothing happens.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    am.moveTaskToFront(task.id, 0);
                    break;
                }
            }
        }
    }

}
