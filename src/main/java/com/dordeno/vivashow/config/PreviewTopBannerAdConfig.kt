/*
 * Configures the preview top banner ad, with the base-class defaults. switchIsOn requires an open
 * switch, a non-pro user and a passing install-age check.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import app.util.AppInfo
import appcontext.AppContextHolder
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.utils.DateUtils2

@Keep
class PreviewTopBannerAdConfig : BaseChannelAdConfig(){
    /**
     * Fetches the install time afresh on each call; true while it is within the given hours.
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
