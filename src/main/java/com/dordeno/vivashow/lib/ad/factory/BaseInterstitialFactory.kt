package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener

/**
 * adItem holds the item from the last load(), which subclasses tag with the serving network and
 * pass to listeners.
 */
abstract class BaseInterstitialFactory : BaseAdFactory() {

    abstract val index: Int

    var adItem: AdItem? = null

    /** The success callback of the last show, run when that ad is closed. */
    protected var onShowClosed: (() -> Unit)? = null

    abstract fun load(activity: Activity?, key: AdItem, onPaid: AdLoadListener?, success: () -> Unit, fail: (Any?) -> Unit)


    abstract fun loadWithHash(activity: Activity?, key: AdItem, onPaid: AdLoadListener?, success: () -> Unit, fail: (Any?) -> Unit, mAdClientHashCode: String?)

}
