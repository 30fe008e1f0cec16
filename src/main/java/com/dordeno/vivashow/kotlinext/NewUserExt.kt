package com.dordeno.vivashow.kotlinext

import app.util.AppInfo
import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.DateUtils2

/**
 * True while the app was installed less than [hourProtect] hours ago: new users see no ads of the
 * placement in that time.
 */
fun isNewUserProtected(hourProtect: Int): Boolean {
    val installTime = AppInfo.getFirstInstallTime(
        AppContextHolder.getContext(), AppContextHolder.appContext.packageName
    )
    return DateUtils2.isWithinHours(installTime, hourProtect)
}
