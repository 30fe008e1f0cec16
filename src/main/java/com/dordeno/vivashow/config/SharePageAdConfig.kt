/*
 * Configures the share page ad with 24 hours of new-user protection and at most three displays. A
 * static factory is exposed for Java callers.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import marker.FilePathMarker
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import kotlin.jvm.JvmStatic

@Keep
class SharePageAdConfig : BaseChannelAdConfig(hourNewUserProtection = 24, maxAdDisplayed = 3) {

    companion object {
        @JvmStatic
        @FilePathMarker
        fun defaultValue(): SharePageAdConfig {
            return SharePageAdConfig()
        }
    }

    override fun toString(): String {
        return "HomeRewardAdConfig{" +
                "adSwitch='" + adSwitch + '\'' +
                ", hourNewUserProtection=" + hourNewUserProtection +
                ", maxAdDisplayed=" + maxAdDisplayed +
                '}'
    }
}
