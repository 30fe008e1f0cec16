/*
 * Base for reward ad factories: adds a slot index, the AdItem in use, and load calls that take a
 * separate reward callback besides success and fail.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener

abstract class BaseRewardFactory : BaseAdFactory() {

    abstract val index: Int

    var adItem: AdItem? = null

    abstract fun loadWithHash(activity: Activity?, item: AdItem, listener: AdLoadListener?, success: () -> Unit, fail: (Any?) -> Unit, reward: () -> Unit, mAdClientHashCode: String?)
    abstract fun load(activity: Activity?, item: AdItem, listener: AdLoadListener?, success: () -> Unit, fail: (Any?) -> Unit, reward: () -> Unit)

}
