package com.dordeno.xiaoying.ads.xyads.ads.common

import listener.AdShownListener
import ui.AdInfo
import wi.XyAdCloseCallback

/**
 * Hands the house ad to show and its listeners to the full-screen ad activity.
 */
class XYAdActLauncher private constructor() {

    var adInfo: AdInfo? = null

    var shownListener: AdShownListener? = null

    var rewardListener: XyAdCloseCallback? = null

    fun clear() {
        adInfo = null
        shownListener = null
        rewardListener = null
    }

    companion object {
        private val instance = XYAdActLauncher()

        @JvmStatic
        fun getInstance(): XYAdActLauncher = instance
    }
}
