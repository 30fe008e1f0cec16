/*
 * Groups the H5 game and enhancer pen settings, each defaulting to a fresh instance.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class MagicConfig(
    val h5Game: H5GameConfig? = H5GameConfig(),
    val enhancerPen: EnhancerPenConfig? = EnhancerPenConfig()
)
