/*
 * Every callback has an empty default body, so an implementer overrides only the events it needs.
 */
package com.dordeno.trdparty.videocache.precache

/**
 * Progress of the pre-cache queue.
 */
interface PreCacheListener {
    fun onCacheAdded(items: List<PreCacheItem>) {}

    fun onCacheStart(item: PreCacheItem) {}

    fun onCacheEnd(item: PreCacheItem) {}

    fun onCacheClear() {}
}
