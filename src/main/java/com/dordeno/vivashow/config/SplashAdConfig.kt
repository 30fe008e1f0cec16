/*
 * Configures the splash ad with 24 hours of new-user protection and a cap of three displays. A
 * static factory is exposed for Java callers.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import marker.FilePathMarker
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import kotlin.jvm.JvmStatic

@Keep
class SplashAdConfig : BaseChannelAdConfig(hourNewUserProtection = 24, maxAdDisplayed = 3) {
    companion object {
        @JvmStatic
        @FilePathMarker
        fun defaultValue(): SplashAdConfig {
            return SplashAdConfig()
        }
    }

    override fun toString(): String {
        return "SplashAdConfig{" +
                "adSwitch='" + adSwitch + '\'' +
                ", hourNewUserProtection=" + hourNewUserProtection +
                ", maxAdDisplayed=" + maxAdDisplayed +
                '}'
    }
}
