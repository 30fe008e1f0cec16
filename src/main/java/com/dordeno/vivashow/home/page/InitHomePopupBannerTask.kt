/*
 * After a 1.5 s delay, switches to the main thread and preloads the floating banner ad if the
 * fragment has a helper; requireActivity throws once detached.
 */
package com.dordeno.vivashow.home.page

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class InitHomePopupBannerTask(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1500L)
        withContext(Dispatchers.Main) {
            fragment.floatBannerAdHelper?.let {
                it.preloadAd(fragment.requireActivity(), null)
            }
        }
    }
}
