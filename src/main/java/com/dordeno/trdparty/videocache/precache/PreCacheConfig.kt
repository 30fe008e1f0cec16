package com.dordeno.trdparty.videocache.precache

/**
 * Pre-caching settings: on or off, how many videos load at once, and how many bytes of a video
 * are enough.
 */
class PreCacheConfig {
    var enabled: Boolean = false

    var taskCount: Int = 2

    var cacheSize: Long = 2 * 1024 * 1024L

    fun isEnabled(): Boolean = enabled

    fun capacity(): Int = taskCount

    fun maxSize(): Long = cacheSize
}
