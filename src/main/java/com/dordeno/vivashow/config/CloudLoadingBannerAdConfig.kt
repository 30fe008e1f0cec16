/*
 * Banner ad config whose switchIsOn requires the base switch to be open and the user to be past
 * the new-user protection window.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import appcontext.AppContextHolder
import app.util.AppInfo
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.utils.DateUtils2

@Keep
class CloudLoadingBannerAdConfig : BaseChannelAdConfig() {
    private fun isNewUser(hourNewUserProtection: Int): Boolean {
        val firstTime = AppInfo.getFirstInstallTime(AppContextHolder.getContext(), AppContextHolder.appContext.packageName)
        // A user counts as new while DateUtils2.isHoursPassed returns false for the first install
        // time and hourNewUserProtection.
        return !DateUtils2.isHoursPassed(firstTime, hourNewUserProtection)
    }

    fun switchIsOn(): Boolean {
        // A closed switch returns false without reading the install time.
        return if (!isOpen) {
            false
        } else {
            !isNewUser(hourNewUserProtection)
        }
    }
}
