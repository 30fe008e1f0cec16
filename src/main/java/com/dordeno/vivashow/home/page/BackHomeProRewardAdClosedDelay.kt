/*
 * Waits 200 ms, then re-preloads the back-home reward ad unless the fragment is detached.
 */
package com.dordeno.vivashow.home.page

import kotlinx.coroutines.delay

internal suspend fun HomeFragment.rePreloadBackHomeProRewardAdAfterDelay() {
    delay(200)
    if (isDetached) {
        return
    }
    rePreloadBackHomeProRewardAd()
}
