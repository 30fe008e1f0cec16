/*
 * Holds the options XYAds.init reads; by default pre-caching is on, while debug mode and
 * rec-expose cleanup are off.
 */
package com.dordeno.xiaoying.ads.xyads.ads

data class XYAdsConfig(
    private val isDebug: Boolean = false,
    private val enablePreCacheVideo: Boolean = true,
    private val needCleanRecExpose: Boolean = false,
) {
    fun isPreCacheVideoEnabled(): Boolean {
        return enablePreCacheVideo
    }

    fun isCleanRecExposeNeeded(): Boolean {
        return needCleanRecExpose
    }

    fun isDebugMode(): Boolean {
        return isDebug
    }
}
