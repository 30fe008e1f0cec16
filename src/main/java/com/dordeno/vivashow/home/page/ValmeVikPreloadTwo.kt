/*
 * Skips when the fragment's enterPageAdPreloading flag is set; otherwise calls onPageEnter, and
 * only when the ad reports available sets the flag and starts loading it on the fragment's
 * activity.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.ad.CloudLoadingTipEnterAd
import kotlinx.coroutines.CoroutineScope

class ValmeVikPreloadTwo(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (fragment.enterPageAdPreloading) {
            return
        }

        val cloudLoadingTipEnterAd = CloudLoadingTipEnterAd
        cloudLoadingTipEnterAd.onPageEnter()
        if (cloudLoadingTipEnterAd.isAvailable) {
            fragment.enterPageAdPreloading = true
            cloudLoadingTipEnterAd.load(fragment.requireActivity(), null)
        }
    }
}
