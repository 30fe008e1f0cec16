package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback

/**
 * Both close and failure call afterShowAdEnterPageSimple, so entry continues either way.
 */
class EnterPageAdListenerThree(private val fragment: HomeFragment) : AdLifecycleCallback() {
    override fun onAdClosed(adItem: AdItem?) {
        fragment.afterShowAdEnterPageSimple()
    }

    override fun onAdFailed(code: Int) {
        fragment.afterShowAdEnterPageSimple()
    }
}
