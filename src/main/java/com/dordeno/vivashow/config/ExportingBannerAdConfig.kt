/*
 * Decides whether the banner ad shown during export appears. The check matches
 * CreatorBannerAdConfig: the switch must be open, the user must not be pro, and the user must not
 * be new.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import appcontext.AppContextHolder
import app.util.AppInfo
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.utils.DateUtils2

/**
 * 导出中的bannerAd
 */
@Keep
class ExportingBannerAdConfig : BaseChannelAdConfig(hourNewUserProtection = 0) {

    /**
     * 是否是新用户
     */
    private fun isNewUser(newUserHour: Int): Boolean {
        // New while the given hours have not passed since the first install time.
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
        // The switch check ignores case. Evaluation stops early, so the new-user check runs only
        // when the first two checks pass.
        return "open".equals(adSwitch, true) && !isPro && !isNewUser(hourNewUserProtection)
    }

}
