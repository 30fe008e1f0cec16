package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.google.gson.annotations.SerializedName

/**
 * Reward ad of the home floating banner, with the texts of its confirm popup. popShow 0 allows
 * the popup.
 */
@Keep
class FloatBannerAdConfig(
    @SerializedName("popupWindowTitle")
    var popupWindowTitle: String? = null,
    @SerializedName("popupWindowText")
    var popupWindowText: String? = null
) : BaseChannelAdConfig() {

    @SerializedName("popShow")
    var popShow: Int = 0

    fun switchIsOn(): Boolean = isOpen

    override fun toString(): String {
        return "FloatBannerAdConfig(adSwitch='$adSwitch', popupWindowTitle=$popupWindowTitle, popupWindowText=$popupWindowText, popShow=$popShow)"
    }
}
