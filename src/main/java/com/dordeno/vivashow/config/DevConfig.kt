package com.dordeno.vivashow.config

import app.util.BuildFlags
import config.ConfigCenter

/**
 * Switches of the template recommendation that remote config can turn on.
 */
object DevConfig {

    /**
     * Whether the recommended templates are ordered by the recommendation rule; off unless the
     * config says "open".
     */
    fun isRecommendApplyToRule(): Boolean {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_recommend_apply_to_rule"
            else "RELEASE_RECOMMEND_APPLY_TO_RULE"
        return AdSettings.OPEN.equals(ConfigCenter.getInstance().getString(key), ignoreCase = true)
    }

    /**
     * Whether the vvc editor's player runs asynchronously; off unless the config says "open".
     */
    fun isAsyncPlayerEnable(): Boolean {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_vvc_async_player"
            else "RELEASE_VVC_ASYNC_PLAYER"
        return AdSettings.OPEN.equals(ConfigCenter.getInstance().getString(key), ignoreCase = true)
    }
}
