/*
 * After a two-second delay, switches to the main dispatcher and preloads the close-float banner
 * ad.
 */
package com.dordeno.vivashow.home.page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.preloadCloseFloatBannerAfterDelay() {
    delay(2000)
    withContext(Dispatchers.Main) {
        // Does nothing when the helper is null; requireActivity throws if the fragment is no
        // longer attached.
        closeFloatBannerAdHelper?.preloadAd(requireActivity(), null)
    }
}
