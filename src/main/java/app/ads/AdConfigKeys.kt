/*
 * Holds two constant key strings, reachable both as compile-time constants and through plain
 * getter functions.
 */
package app.ads

object AdConfigKeys {

    fun getNeedCleanExposeKey(): String {
        return NEED_CLEAN_EXPOSE_KEY
    }

    fun getSupportVideoCacheKey(): String {
        return SUPPORT_VIDEO_CACHE_KEY
    }

    const val NEED_CLEAN_EXPOSE_KEY = "key_need_clean_expose"

    const val SUPPORT_VIDEO_CACHE_KEY = "key_support_video_cache"

}
