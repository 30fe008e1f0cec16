/*
 * Turns ad lifecycle events into one no-argument action that runs when an ad fails to load or is
 * closed.
 */
package com.selterel.vivashow

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback

/**
 * 广告回调
 */
class AdCallbackAdapter(val callback: () -> Unit) : AdLifecycleCallback() {
    override fun onAdFailed(code: Int) {
        callback.invoke()
    }

    override fun onAdOpened(adItem: AdItem) {
    }

    override fun onAdClosed(adItem: AdItem?) {
        callback.invoke()
    }
}
