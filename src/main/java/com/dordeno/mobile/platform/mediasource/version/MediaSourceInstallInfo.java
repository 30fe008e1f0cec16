/*
 * Classifies the current launch as a first install, a normal launch or a launch after an upgrade
 * by comparing the app's version code with values kept in the "xy_media_source_info" shared
 * preferences. All the work happens in the constructor. It reads the stored install and
 * last-launch values, fills a _MediaSourceInfo, and overwrites the last-launch version with the
 * current one. Because each construction writes back, only the first instance in a run can see an
 * upgrade or a first install; later ones report NormalLaunch.
 */
package com.dordeno.mobile.platform.mediasource.version;

import android.content.Context;

import com.elnerex.mobile.component.sharedpref.IVivaSharedPref;
import com.elnerex.mobile.component.sharedpref.VivaSharedPref;

import app.util.AppInfo;

public class MediaSourceInstallInfo {

    //安装构建的版本号
    public static final String KEY_INSTALL_TIME = "install_time";
    public static final String KEY_INSTALL_VERSION_NAME = "install_version_name";
    public static final String KEY_INSTALL_VERSION_CODE = "install_version_code";

    //最后一次启动的版本号，和当前版本号做对比，确认是正常启动还是更新后启动
    public static final String KEY_LAST_VERSION_NAME = "last_version_name";
    public static final String KEY_LAST_VERSION_CODE = "last_version_code";

    public static final String PREF_NAME = "xy_media_source_info";

    public _MediaSourceInfo info;

    public MediaSourceInstallInfo(Context context) {
        IVivaSharedPref sharedPref = VivaSharedPref.newInstance(context, PREF_NAME);
        info = new _MediaSourceInfo();

        // A missing or zero install time marks a first launch; the write below makes it non-zero,
        // so this holds only until then.
        boolean isFirstLaunch = sharedPref.getLong(KEY_INSTALL_TIME, 0) == 0;

        String currentVersionName = AppInfo.getVersionName(context);
        long currentVersionCode = AppInfo.getVersionCode(context);

        // On a first launch the install version and the last-launch version are both the current
        // version.
        if (isFirstLaunch) {
            info.type = _MediaSourceInfo.Type.FirstInstallLaunch;
            info.installTime = System.currentTimeMillis();
            info.installVersionName = currentVersionName;
            info.installVersionCode = currentVersionCode;
            sharedPref.setLong(KEY_INSTALL_TIME, info.installTime);
            sharedPref.setString(KEY_INSTALL_VERSION_NAME, info.installVersionName);
            sharedPref.setLong(KEY_INSTALL_VERSION_CODE, info.installVersionCode);

            info.lastVersionName = currentVersionName;
            info.lastVersionCode = currentVersionCode;
            sharedPref.setString(KEY_LAST_VERSION_NAME, info.installVersionName);
            sharedPref.setLong(KEY_LAST_VERSION_CODE, info.installVersionCode);
        } else {
            // The previous last-launch version must be read before the writes below, or the
            // comparison would always see the current version.
            info.installTime = sharedPref.getLong(KEY_INSTALL_TIME, 0);
            info.installVersionName = sharedPref.getString(KEY_INSTALL_VERSION_NAME, null);
            info.installVersionCode = sharedPref.getLong(KEY_INSTALL_VERSION_CODE, 0);

            info.lastVersionName = sharedPref.getString(KEY_LAST_VERSION_NAME, null);
            info.lastVersionCode = sharedPref.getLong(KEY_LAST_VERSION_CODE, 0);

            sharedPref.setString(KEY_LAST_VERSION_NAME, currentVersionName);
            sharedPref.setLong(KEY_LAST_VERSION_CODE, currentVersionCode);

            // Only the code is compared. For example, stored 120 and current 121 give
            // UpgradeLaunch, a lower code also counts as an upgrade, and a changed name with the
            // same code stays NormalLaunch.
            if (info.lastVersionCode == currentVersionCode) {
                info.type = _MediaSourceInfo.Type.NormalLaunch;
            } else {
                info.type = _MediaSourceInfo.Type.UpgradeLaunch;
            }
        }
    }

    public _MediaSourceInfo getInfo() {
        return info;
    }
}
