/*
 * Static helpers that read package details from the Android PackageManager, measure the default
 * display, open the system installer for an APK file and check notification permission. The
 * methods share no state and can be called in any order. Each package lookup catches
 * NameNotFoundException and returns a fallback value instead of throwing.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;

import appcontext.AppContextHolder;
import logging.Logger;

public class AppInfo {

        /**
         * Returns the install time of the named package in milliseconds since the epoch, or 0 when
         * no package by that name is installed.
         */
        public static long getFirstInstallTime(Context context, String packageName) {
                PackageManager manager = context.getPackageManager();
                try {
                        PackageInfo info = manager.getPackageInfo(packageName, 0);
                        return info.firstInstallTime;
                } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                }
                return 0;
        }

        /**
         * Does the same lookup as getFirstInstallTime but returns lastUpdateTime; a missing
         * package gives 0.
         */
        public static long getLastUpdateTime(Context context, String packageName) {
                PackageManager manager = context.getPackageManager();
                try {
                        PackageInfo info = manager.getPackageInfo(packageName, 0);
                        return info.lastUpdateTime;
                } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                }
                return 0;
        }

        public static int getScreenHeight(Context context) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                // Fills metrics from the default display, so the result is in physical pixels, not
                // dp, and follows the display's current rotation.
                wm.getDefaultDisplay().getMetrics(metrics);
                return metrics.heightPixels;
        }

        public static int getVersionCode(Context ctx) {
                // -1 marks a failed lookup of the app's own package.
                int versionCode = -1;
                try {
                        // ---get the package info---
                        PackageManager pm = ctx.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
                        versionCode = pi.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                        Logger.log("AppApplicationMgr-->>getVerCode()", e.getMessage() + "获取本地Apk版本号失败！");
                        e.printStackTrace();
                }
                return versionCode;
        }

        public static String getVersionName(Context ctx) {
                // Starts empty so a failed lookup returns "" rather than null. pi.versionName
                // itself is null when the manifest sets no version name, and that null is returned
                // as is.
                String versionName = "";
                try {
                        PackageManager pm = ctx.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
                        versionName = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                        Logger.log("AppApplicationMgr-->>getVerName()", e.getMessage() + "获取本地Apk版本名称失败！");
                        e.printStackTrace();
                }
                return versionName;
        }

        public static boolean installApk(Context context, String path) {
                File file = new File(path);
                // Only an existing, regular, non-empty file is handed to the installer. A
                // directory, a missing path or a zero-length file makes the method return false
                // without starting anything.
                if (file.exists() && file.isFile() && (file.length() > 0)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        FileIntentUtils.setDataAndType(context,intent,"application/vnd.android.package-archive",file);
                        // Android refuses startActivity from a non-Activity context, such as an
                        // application or service context, unless FLAG_ACTIVITY_NEW_TASK is set.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // True only means the install screen was requested, not that the package
                        // was installed.
                        return true;
                }
                return false;
        }

        /**
         * 判断通知栏权限是否开启
         */
        public static boolean areNotificationsEnabled() {
                // Uses the app-wide context from AppContextHolder, so callers need not pass a
                // context.
                Context context = AppContextHolder.getContext();
                NotificationManagerCompat notification = NotificationManagerCompat.from(context);
                return notification.areNotificationsEnabled();
        }


}
