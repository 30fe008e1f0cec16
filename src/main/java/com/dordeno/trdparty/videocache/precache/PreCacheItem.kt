package com.dordeno.trdparty.videocache.precache

/**
 * A video to pre-cache; size is how many bytes of it to load, or 0 for the whole response.
 */
data class PreCacheItem(
    val videoUrl: String,
    val size: Long = 0
)
