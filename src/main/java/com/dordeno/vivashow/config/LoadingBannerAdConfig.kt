/*
 * Configures the loading banner ad by adding a list of show-count numbers to the shared channel ad
 * settings. switchIsOn combines the remote switch, the pro flag and an install-age check on each
 * call.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import app.util.AppInfo
import appcontext.AppContextHolder
import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.utils.DateUtils2

@Keep
class LoadingBannerAdConfig() :
    BaseChannelAdConfig(maxAdDisplayed = 10){
    @SerializedName("showTimesNumberList")
    var showTimesNumberList: List<Int>? = null

    private fun isNewUser(newUserHour: Int): Boolean {
        val installTime =
            AppInfo.getFirstInstallTime(AppContextHolder.context(), AppContextHolder.application.packageName)
        return DateUtils2.isWithinHours(installTime, newUserHour)
    }

    fun switchIsOn(): Boolean {
        // A null adSwitch fails the case-insensitive match, so "OPEN" turns the banner on and null
        // turns it off.
        return "open".equals(adSwitch, ignoreCase = true) && !isPro && !isNewUser(hourNewUserProtection)
    }
}
