/*
 * Holds preload settings: a list of ad types, an integer switch and a preload count, each empty or
 * zero by default.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class AdMobPreloadFunConfig(
    val adType: List<Int>? = null,
    val switch: Int = 0,
    val preloadNum: Int = 0
)
