/*
 * Decides whether the creator banner ad shows. It needs an "open" switch, a non-pro user and a
 * user past the new-user protection window. New-user status comes from the app's first install
 * time.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import appcontext.AppContextHolder
import app.util.AppInfo
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.utils.DateUtils2

@Keep
class CreatorBannerAdConfig : BaseChannelAdConfig() {
    
    /**
     * 是否是新用户
     */
    private fun isNewUser(newUserHour: Int): Boolean {
        // A user counts as new while the given number of hours has not passed since first install.
        return !DateUtils2.hasHoursPassed(
            AppInfo.getFirstInstallTime(
                AppContextHolder.getContext(),
                AppContextHolder.appContext.packageName
            ), newUserHour
        )
    }
    
    /**
     * adSwitch 为open并且不是pro同时不是新用户
     */
    fun switchIsOn(): Boolean {
        // The switch check ignores case, so "OPEN" also passes. The && chain short-circuits, so
        // the install-time lookup runs only for non-pro users whose switch is open.
        return "open".equals(adSwitch, true) && !isPro && !isNewUser(hourNewUserProtection)
    }
    
}
