package com.dordeno.trdparty.videocache

import java.io.File

/**
 * Told how much of a video url is cached, in percent of its length.
 */
fun interface CacheListener {
    fun onCacheAvailable(cacheFile: File, url: String, percentsAvailable: Int)
}
