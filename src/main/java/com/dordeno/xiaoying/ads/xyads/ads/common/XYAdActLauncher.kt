package com.dordeno.xiaoying.ads.xyads.ads.common

import listener.AdShownListener
import ui.AdInfo
import com.dordeno.xiaoying.ads.xyads.ads.data.XYAdxInfo
import wi.AdListener2
import wi.XyAdCloseCallback

/**
 * Hands the house ad to show and its listeners to the full-screen ad activity.
 */
class XYAdActLauncher private constructor() {

    var adInfo: AdInfo? = null

    var shownListener: AdShownListener? = null

    var rewardListener: XyAdCloseCallback? = null

    /** The ADX ad that XYAdxActivity shows, and its listener. */
    var adxInfoService: XYAdxInfo? = null

    var adsStatusListener: AdListener2? = null

    fun clear() {
        adInfo = null
        shownListener = null
        rewardListener = null
        adxInfoService = null
        adsStatusListener = null
    }

    companion object {
        private val instance = XYAdActLauncher()

        @JvmStatic
        fun getInstance(): XYAdActLauncher = instance
    }
}
