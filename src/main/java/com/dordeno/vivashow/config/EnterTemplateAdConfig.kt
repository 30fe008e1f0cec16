/*
 * Holds the ad settings for entering a template. It passes its own display cap of 500 and a start
 * count of 1 to the shared base. It adds a list of view counts after which ads resume, and a
 * minimum gap in seconds between full-screen ads.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

@Keep
class EnterTemplateAdConfig : BaseChannelAdConfig(maxAdDisplayed = 500, startFromN = 1) {

    /**
     * create() only calls the no-argument constructor, so every instance starts from the same
     * defaults.
     */
    companion object {
        /**
         * 创建广告配置
         */
        fun create(): EnterTemplateAdConfig {
            return EnterTemplateAdConfig()
        }
    }

    /**
     * 观看多少次视频后继续展示广告
     */
    @SerializedName("showTimesNumberList")
    var showTimesNumberList: List<Int>? = null

    /**
     * 两次全屏广告间隔展示时长（秒）
     */
    @SerializedName("minAdStepTime")
    private val minAdStepTime: Int = 20


    /**
     * Converts the seconds value to milliseconds. The default 20 gives 20000. The 1000L literal
     * makes the product a Long.
     */
    fun getMinAdStepTimeMillis(): Long {
        return minAdStepTime * 1000L
    }

    /**
     * Prints the inherited fields only; showTimesNumberList and minAdStepTime are left out.
     */
    override fun toString(): String {
        return "EnterTemplateAdConfig{" +
                "adSwitch='$adSwitch'" +
                ", startFromN=$startFromN" +
                ", hourNewUserProtection=$hourNewUserProtection" +
                ", maxAdDisplayed=$maxAdDisplayed" +
                ", adChannel='$adChannel'" +
                ", fbanKey='$fbanKey'" +
                ", admobKey='$admobKey'" +
                '}'
    }
}
