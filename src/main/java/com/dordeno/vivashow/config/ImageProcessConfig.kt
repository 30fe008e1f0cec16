package com.dordeno.vivashow.config

/**
 * The step that template cover URLs pass through before they are loaded. The code names no
 * processing rule (no suffix, host or remote key), so the URL is used as it is.
 */
object ImageProcessConfig {

    @JvmStatic
    fun processImageUrl(url: String?): String? = url
}
