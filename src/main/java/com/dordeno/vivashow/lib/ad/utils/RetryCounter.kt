package com.dordeno.vivashow.lib.ad.utils

import com.dordeno.vivashow.lib.ad.AdConstants

/**
 * Counts the retries of one load; a load may retry until it has tried
 * [AdConstants.MAX_REQUEST_LEVEL] times.
 */
class RetryCounter(private var count: Int) {

    fun countRetry() {
        count++
    }

    fun canRetry(): Boolean = count < AdConstants.MAX_REQUEST_LEVEL
}
