/*
 * Holds a mode and an includeUpdate value, both zero unless set.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class SplashGuideAdModeConfig(val mode: Int = 0, val includeUpdate: Int = 0)
