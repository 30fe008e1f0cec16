/*
 * Routes both ad close and ad failure to afterShowAdEnterPage, so the home fragment's entry flow
 * continues either way.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback

class EnterPageAdListenerTwo(private val fragment: HomeFragment) : AdLifecycleCallback() {
    override fun onAdClosed(adItem: AdItem?) {
        fragment.afterShowAdEnterPage()
    }

    override fun onAdFailed(code: Int) {
        fragment.afterShowAdEnterPage()
    }
}
