package com.dordeno.mobile.platform.mediasource.base

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * An attribution source that asks a server: init starts it, start sends the request, and a failed
 * request is sent again after a delay, at most MAX_RETRIES times.
 */
abstract class BaseMediaSource(val context: Context) {

    private var retries = 0

    open fun init() {
        start()
    }

    open fun start() {
        request()
    }

    abstract fun request()

    open fun requestIfEnabled() {
        request()
    }

    fun onRequestFailed() {
        retryDelayed(RETRY_DELAY_MS)
    }

    fun retryDelayed(delayMillis: Long) {
        if (retries >= MAX_RETRIES) return
        retries++
        Handler(Looper.getMainLooper()).postDelayed({ request() }, delayMillis)
    }

    companion object {
        const val MAX_RETRIES = 3
        const val RETRY_DELAY_MS = 2000L
    }
}
