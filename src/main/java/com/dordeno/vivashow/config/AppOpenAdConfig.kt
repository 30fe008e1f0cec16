/*
 * Extends the shared channel ad config for app-open ads, capping displayed ads at 2 by default,
 * and adds a minimum background time of 3 read from minBackgroundTime.
 */
package com.dordeno.vivashow.config

import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import java.io.Serializable

class AppOpenAdConfig : BaseChannelAdConfig(maxAdDisplayed = 2), Serializable {
    @SerializedName("minBackgroundTime")
    val minBackgroundTime: Int = 3

    /**
     * Shows the inherited switch, new-user protection and display cap together with this class's
     * own field.
     */
    override fun toString(): String {
        return "AppOpenAdConfig{" +
                "adSwitch='" + adSwitch + '\'' +
                ", hourNewUserProtection=" + hourNewUserProtection +
                ", maxAdDisplayed=" + maxAdDisplayed +
                ", minBackgroundTime=" + minBackgroundTime +
                '}'
    }

    companion object {
        fun create() = AppOpenAdConfig()
    }
}
