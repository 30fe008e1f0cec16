/*
 * Negates DateUtils2.isWithinDays, passing it the app's own first-install time and the receiver
 * Int.
 */
package com.dordeno.vivashow.kotlinext

import app.util.AppInfo
import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.DateUtils2

fun Int.isFirstInstallOutOfRange(): Boolean {
    return !DateUtils2.isWithinDays(
        AppInfo.getFirstInstallTime(
            AppContextHolder.getContext(),
            AppContextHolder.appContext.packageName
        ), this
    )
}
