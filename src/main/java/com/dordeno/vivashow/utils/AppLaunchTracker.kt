package com.dordeno.vivashow.utils

import android.os.SystemClock
import android.util.Log

/**
 * Marks the splash screen's onCreate and onResume during a launch and logs the time between them
 * and the time onResume took.
 */
object AppLaunchTracker {
    private const val TAG = "AppLaunchTracker"

    private var createStartTime = 0L
    private var resumeStartTime = 0L

    @JvmStatic
    fun onCreateStart() {
        createStartTime = SystemClock.uptimeMillis()
    }

    @JvmStatic
    fun onResumeStart() {
        resumeStartTime = SystemClock.uptimeMillis()
    }

    @JvmStatic
    fun onResumeEnd() {
        val now = SystemClock.uptimeMillis()
        Log.d(TAG, "onCreate to onResume=${resumeStartTime - createStartTime}ms, onResume=${now - resumeStartTime}ms")
    }
}
