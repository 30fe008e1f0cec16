/*
 * Advances the loading progress to a cap of 99, one step per second: up to four 10-point steps,
 * then 5-point steps.
 */
package com.garvotia.mast.studio

import kotlinx.coroutines.delay

internal suspend fun EditorLoadingActivity.runCompleteProgress() {
    // 中文注释：阶段 1，最多 4 次，每次等待 1 秒后进度增加 10%（不超过 99）；进度已到 99 则立即返回。
    repeat(4) {
        if (getProgressValue() >= 99) return
        delay(1_000)
        progress = (getProgressValue() + 10).coerceAtMost(99)
        setProgressAndRender(progress)
    }

    // 中文注释：阶段 2，每次等待 1 秒后进度增加 5%（不超过 99），直到进度到达 99。
    if (getProgressValue() >= 99) return
    delay(1_000)
    // If reads return the value just set, starting from 50 phase one gives 90, then this loop sets
    // 95 and a capped 99.
    while (true) {
        progress = (getProgressValue() + 5).coerceAtMost(99)
        setProgressAndRender(progress)
        if (getProgressValue() >= 99) return
        delay(1_000)
    }
}
