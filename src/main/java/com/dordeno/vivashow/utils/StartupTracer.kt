package com.dordeno.vivashow.utils

import android.os.SystemClock
import android.util.Log

/**
 * Times the steps of the application start (attachBaseContext, onCreate and named blocks inside
 * them) and logs each duration.
 */
object StartupTracer {
    private const val TAG = "StartupTracer"

    private var attachStartTime = 0L
    private var createStartTime = 0L

    @JvmStatic
    fun attachStart() {
        attachStartTime = SystemClock.uptimeMillis()
    }

    @JvmStatic
    fun attachEnd() {
        Log.d(TAG, "attachBaseContext cost=${SystemClock.uptimeMillis() - attachStartTime}ms")
    }

    @JvmStatic
    fun createStart() {
        createStartTime = SystemClock.uptimeMillis()
    }

    @JvmStatic
    fun createEnd() {
        Log.d(TAG, "onCreate cost=${SystemClock.uptimeMillis() - createStartTime}ms")
    }

    /**
     * Runs block at once on the calling thread and logs how long it took under name.
     */
    @JvmStatic
    fun trace(name: String, block: () -> Unit) {
        val start = SystemClock.uptimeMillis()
        block()
        Log.d(TAG, "$name cost=${SystemClock.uptimeMillis() - start}ms")
    }
}
