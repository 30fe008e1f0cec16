/*
 * Decides whether the wallpaper banner ad may show. It requires a case-insensitive "open" switch,
 * a non-pro user and an install older than hourNewUserProtection hours.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import app.util.AppInfo
import appcontext.AppContextHolder
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.utils.DateUtils2

@Keep
class WallpaperBannerAdConfig : BaseChannelAdConfig() {

    private fun isNewUser(newUserHour: Int): Boolean {
        return !DateUtils2.isTimeOverHours(
                AppInfo.getFirstInstallTime(
                        AppContextHolder.getContext(),
                        AppContextHolder.appContext.packageName
                ), newUserHour
        )
    }

    /**
     * Checks run left to right and stop at the first failure, so the install-time lookup happens
     * only when the switch is open and the user is not pro.
     */
    fun switchIsOn(): Boolean {
        return "open".equals(adSwitch, true) && !isPro && !isNewUser(hourNewUserProtection)
    }

}
