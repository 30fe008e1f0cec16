package com.dordeno.trdparty.videocache.precache

/**
 * How many bytes a pre-cache download reads.
 */
object CacheSizeUtil {

    /**
     * The item's own size when set, but no more than the response length when that is known;
     * with neither, the whole response.
     */
    fun limit(contentLength: Long, itemSize: Long): Long {
        val length = if (contentLength > 0) contentLength else Long.MAX_VALUE
        return if (itemSize > 0) minOf(itemSize, length) else length
    }
}
