/*
 * Suspends the calling coroutine without blocking its thread, and cancellation ends the wait
 * early.
 */
package com.garvotia.mast.studio

import kotlinx.coroutines.delay

internal suspend fun waitMinimumDuration() {
    // 最短等待 4 秒
    delay(4_000)
}
