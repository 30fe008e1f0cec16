/*
 * Builds the face fusion ad config from a given default switch value. It always passes 0 as the
 * second base constructor argument.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

@Keep
class FaceFusionAdConfig(
    adSwitchDefault: String,
) : BaseChannelAdConfig(adSwitchDefault, 0) {
    /**
     * create() fixes the default switch to "open".
     */
    companion object {
        /**
         * 创建广告配置
         */
        fun create(): FaceFusionAdConfig {
            return FaceFusionAdConfig("open")
        }
    }

    /**
     * Prints only adSwitch, leaving out the other inherited fields.
     */
    override fun toString(): String {
        return "FaceFusionAdConfig{" +
                "adSwitch='$adSwitch'" +
                '}'
    }
}
