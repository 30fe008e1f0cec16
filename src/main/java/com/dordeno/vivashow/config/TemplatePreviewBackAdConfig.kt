/*
 * Configures the template preview ad tied to the progress dialog, with the base display cap set to
 * 10. The timing code is public to read but can be set only inside the class or by reflective
 * parsing such as Gson.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

@Keep
class TemplatePreviewBackAdConfig : BaseChannelAdConfig(maxAdDisplayed = 10) {

    @SerializedName("showAdPosition")
    var showAdPosition: Int = SHOW_FRONT_PROGRESS
        private set

    @SerializedName("showTimesNumberList")
    var showTimesNumberList: MutableList<Int>? = null

    /**
     * Prints the base fields and the timing code but leaves out showTimesNumberList.
     */
    override fun toString(): String {
        return "TemplatePreviewBackAdConfig{adSwitch='$adSwitch', hourNewUserProtection=$hourNewUserProtection, " +
                "maxAdDisplayed=$maxAdDisplayed, adChannel='$adChannel', showAdPosition='$showAdPosition'}"
    }

    companion object {
        // 前置，在进度弹窗出现的那一刻出广告
        const val SHOW_FRONT_PROGRESS = 0
        // 后置，在进度弹窗结束的那一刻出广告
        const val SHOW_AFTER_PROGRESS = 1

        /**
         * Every field stays at its default here: front timing, a null list and a cap of 10.
         */
        fun createDefault(): TemplatePreviewBackAdConfig{
            return TemplatePreviewBackAdConfig()
        }

    }

}
