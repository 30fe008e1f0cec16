/*
 * Hooks the behaviour log onto the application's activity callbacks: resume and pause go to
 * UserBehaviorLog, and the other callbacks do nothing.
 */
package com.selterel.module.app.fragment

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.dordeno.xiaoying.common.UserBehaviorLog

/**
 * Starts the behaviour log for the process: it is told when each activity comes to the front and
 * leaves it.
 */
object UserBehaviourInit {

    @JvmStatic
    fun init(context: Context) {
        // If the application context is not an Application, nothing is registered and no error is
        // raised.
        val app = context.applicationContext as? Application ?: return
        // Each call registers a further callback, so init must run once per process or each resume
        // is logged twice.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                UserBehaviorLog.onResume(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                UserBehaviorLog.onPause(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
