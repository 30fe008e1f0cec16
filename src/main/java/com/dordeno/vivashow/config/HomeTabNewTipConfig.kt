package com.dordeno.vivashow.config

import androidx.annotation.Keep
import app.util.BuildFlags
import com.google.gson.annotations.SerializedName
import config.ConfigCenter

/**
 * The "new" marks of the home template tabs: per group, the count to show and when it expires.
 */
@Keep
class HomeTabNewTipConfig {

    @SerializedName("homeTabNewTips")
    var homeTabNewTips: List<HomeTabNewTip>? = null

    @Keep
    class HomeTabNewTip(
        @SerializedName("groupId")
        val groupId: String = "",
        @SerializedName("number")
        val number: String = "0",
        @SerializedName("expireTime")
        val expireTime: String? = null
    )

    companion object {
        /**
         * A missing config gives an empty one, so the result is never null.
         */
        @JvmStatic
        fun getRemoteValue(): HomeTabNewTipConfig {
            val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_home_tab_new_tip_config"
                else "RELEASE_HOME_TAB_NEW_TIP_CONFIG"
            return ConfigCenter.getInstance().getObject(key, HomeTabNewTipConfig::class.java) ?: HomeTabNewTipConfig()
        }
    }
}
