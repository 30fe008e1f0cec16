package com.dordeno.xiaoying.ads.xyads.ads.common

/**
 * Debug switch of the house-ad (XYAds) logs.
 */
object Logger {
    @JvmStatic
    var isDebug: Boolean = false
}
