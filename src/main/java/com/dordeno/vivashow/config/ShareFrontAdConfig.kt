/*
 * Configures the share-front ad, adding a list of show counts to the base settings with a limit of
 * ten displays. Both factories build the same default instance.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

@Keep
class ShareFrontAdConfig() : BaseChannelAdConfig(maxAdDisplayed = 10){
    @SerializedName("showCount")
    var showCount: List<Int>? = null

    companion object {
        /**
         * Each call returns a new object, so callers never share one instance.
         */
        fun create(): ShareFrontAdConfig = ShareFrontAdConfig();

        fun createDefault(): ShareFrontAdConfig = ShareFrontAdConfig();

    }

    /**
     * showCount is left out, so the output shows only the inherited switch, protection, limit and
     * channel.
     */
    override fun toString(): String {
        return "ShareFrontAdConfig{" +
                "adSwitch='" + adSwitch + '\'' +
                ", hourNewUserProtection=" + hourNewUserProtection +
                ", maxAdDisplayed=" + maxAdDisplayed +
                ", adChannel='" + adChannel + '\'' +
                '}'
    }
}
