/*
 * Common contract for a loaded full-screen ad: check readiness, show it with a completion
 * callback, then free it.
 */
package com.dordeno.vivashow.lib.ad.factory

import android.app.Activity

abstract class BaseAdFactory {

    /**
     * 是否准备好广告
     */
    abstract fun isReady(): Boolean

    /**
     * 显示广告
     */
    abstract fun show(activity: Activity, success: () -> Unit)

    /**
     * 释放资源
     */
    abstract fun release()
}
