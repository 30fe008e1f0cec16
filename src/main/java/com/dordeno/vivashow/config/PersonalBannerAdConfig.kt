/*
 * Configures the personal page banner ad. switchIsOn requires an open switch, a non-pro user and a
 * passing install-age check.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import app.util.AppInfo
import appcontext.AppContextHolder
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.utils.DateUtils2

@Keep
class PersonalBannerAdConfig : BaseChannelAdConfig() {

    /**
     * Reads the first install time on every call, with no caching; true while that time is
     * within newUserHour hours.
     */
    private fun isNewUser(newUserHour: Int): Boolean {
        val installTime =
            AppInfo.getFirstInstallTime(AppContextHolder.context(), AppContextHolder.application.packageName)
        return DateUtils2.isWithinHours(installTime, newUserHour)
    }

    fun switchIsOn(): Boolean {
        return "open".equals(adSwitch, ignoreCase = true) && !isPro && !isNewUser(hourNewUserProtection)
    }
}
