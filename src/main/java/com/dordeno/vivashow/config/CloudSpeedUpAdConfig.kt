/*
 * Holds the speed-up dialog text and the template ids that get an ad, on top of the shared channel
 * ad settings. needAdByTTid combines the inherited open state with membership in that id list.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

@Keep
data class CloudSpeedUpAdConfig(
    @SerializedName("dialogContent")
    val dialogContent: String = "You can use this template and speed up exporting by these ways.",

    @SerializedName("ttidList")
    val ttidList: List<String>? = null,
) : BaseChannelAdConfig() {

    /**
     * Returns false when the list is null or empty, even if the ad is open. For a list of "a" and
     * "b", "b" gives true only if isOpen is also true.
     */
    fun needAdByTTid(ttid: String): Boolean {
        return isOpen && !ttidList.isNullOrEmpty() && ttidList.contains(ttid)
    }

    override fun toString(): String {
        return "CloudSpeedUpAdConfig(dialogContent=$dialogContent, ttidList=$ttidList)"
    }
}
