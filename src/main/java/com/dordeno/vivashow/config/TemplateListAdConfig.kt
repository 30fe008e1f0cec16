/*
 * Holds ad placement settings for the template list, built on the shared channel config with ad
 * type 1. A new instance starts with six default groups and the count values below. When Gson
 * builds it through the no-argument constructor, JSON keys overwrite those defaults field by
 * field. Each group pairs a group id with a comma-separated position string.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import java.io.Serializable

// 模板列表页 广告分组配置
@Keep
class TemplateListAdConfig : BaseChannelAdConfig(adType = 1), Serializable {

    @SerializedName("groupAdConfigList")
    var groupAdConfigList: MutableList<GroupAdConfig> = getDefaultList()

    /**
     * Runs during construction to seed the list, and every default group gets the same position
     * text "5,10".
     */
    private fun getDefaultList(): MutableList<GroupAdConfig> {
        val groupAdConfigList = mutableListOf<GroupAdConfig>()
        groupAdConfigList.add(GroupAdConfig(2020090217202271659, "5,10"))
        groupAdConfigList.add(GroupAdConfig(202005141914255510, "5,10"))
        groupAdConfigList.add(GroupAdConfig(2021042219465617241, "5,10"))
        groupAdConfigList.add(GroupAdConfig(2021051314432593567, "5,10"))
        groupAdConfigList.add(GroupAdConfig(20220113143145437, "5,10"))
        groupAdConfigList.add(GroupAdConfig(2021110216590624962, "5,10"))
        return groupAdConfigList
    }

    @SerializedName("adSegmentation")
    var adSegmentation: Int = 26

    // 多长时间阈值
    @SerializedName("hourAdSegmentation")
    var hourAdSegmentation: Int = 24

    // 每隔多少个模板展示一个广告
    @SerializedName("adInterval")
    var adInterval: Int = 5

    // 从第几个模板开始有1个广告
    @SerializedName("adStartPos")
    var adStartPos: Int = 3

    /**
     * Serializable so it can travel inside the Serializable outer config, and adPosition is kept
     * as raw comma-separated text.
     */
    class GroupAdConfig(
            @SerializedName("groupId")
            var groupId: Long,
            @SerializedName("adPosition")
            var adPosition: String
    ) : Serializable

    companion object {
        /**
         * Opens the switch and swaps the six defaults for three groups with longer position lists,
         * leaving the count fields at their defaults.
         */
        fun createSampleConfig(): TemplateListAdConfig{
            return TemplateListAdConfig().apply {
                adSwitch = "open"
                groupAdConfigList = mutableListOf<GroupAdConfig>().apply {
                    add(GroupAdConfig(202003041457216518, "2,3,4"))
                    add(GroupAdConfig(202001081934571845, "4,14,20,40"))
                    add(GroupAdConfig(2020090217202271659, "4,14,20,40"))
                }
            }
        }
    }
}
