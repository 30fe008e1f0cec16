package com.dordeno.vivashow.config

import androidx.annotation.Keep

/**
 * The H5 game page of the magic tools; a missing url falls back to the default game page.
 */
@Keep
data class H5GameConfig(
    val url: String? = null
)
