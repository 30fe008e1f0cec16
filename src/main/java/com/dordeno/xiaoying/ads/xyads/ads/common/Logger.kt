/*
 * Writes house-ad debug messages to Logcat under one tag, only while isDebug is true; log, d and
 * debug behave alike.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import android.util.Log

/**
 * Debug switch of the house-ad (XYAds) logs.
 */
object Logger {
    @JvmStatic
    var isDebug: Boolean = false

    private const val TAG = "XYAds"

    @JvmStatic
    fun log(msg: String) {
        if (isDebug) Log.d(TAG, msg)
    }

    @JvmStatic
    fun d(msg: String) = log(msg)

    @JvmStatic
    fun debug(msg: String) = log(msg)
}
