package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.google.gson.annotations.SerializedName

/**
 * Reward ad of the home page; noticeText is the text shown for its reward.
 */
@Keep
class HomeRewardAdConfig : BaseChannelAdConfig() {

    @SerializedName("noticeText")
    var noticeText: String = ""

    override fun toString(): String {
        return "HomeRewardAdConfig(adSwitch='$adSwitch', hourNewUserProtection=$hourNewUserProtection, noticeText='$noticeText')"
    }
}
