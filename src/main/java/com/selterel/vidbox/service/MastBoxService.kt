/*
 * Started service that, on every start command, initialises the app and then either shows a
 * floating button window or opens ToolBoxActivity, depending on a Boolean extra set through
 * startFloating.
 */
package com.selterel.vidbox.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import appcontext.AppContextHolder
import com.selterel.vidbox.page.ToolBoxActivity
import com.selterel.vidbox.view.FloatingButtonWindow
import startup.AppInitializer

class MastBoxService : Service() {
    companion object {
        val FLOATING_EXTRA_KEY = "IS_FLOATING"

        /**
         * The Intent is built on the application context; setting FLOATING_EXTRA_KEY to true
         * selects the floating-window branch.
         */
        fun startFloating(context: Context, isFloating: Boolean) {
            context.startService(
                Intent(
                    AppContextHolder.appContext(),
                    MastBoxService::class.java
                ).putExtra(FLOATING_EXTRA_KEY, isFloating)
            )
        }
    }

    lateinit var floatingWindow: FloatingButtonWindow

    /**
     * Binding is not supported, so bind requests get null.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppInitializer.instance().init(applicationContext)
        if (intent?.getBooleanExtra(FLOATING_EXTRA_KEY, false) == true) {
            floatingWindow = FloatingButtonWindow(this)
            floatingWindow.show()
        } else {
            // A missing intent or extra counts as false and lands here; NEW_TASK is needed because
            // a service has no activity task to launch into.
            startActivity(Intent(this, ToolBoxActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        return super.onStartCommand(intent, flags, startId)
    }
}
