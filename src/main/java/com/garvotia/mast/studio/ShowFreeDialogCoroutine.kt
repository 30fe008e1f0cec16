/*
 * Shows the activity's presenter dialog only when the activity is alive, resumed and not already
 * showing it, and records when it was shown in preferences.
 */
package com.garvotia.mast.studio

import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import app.util.PreferenceUtils

class ShowFreeDialogCoroutine (private val activity: UltimateActivity) {

    fun showFreeDialog() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) == false) {
            return
        }
        if (activity.presenter.isShowing) {
            return
        }
        try {
            activity.presenter.show()
            // This runs only after show() returns, so a BadTokenException leaves the saved time
            // unchanged.
            PreferenceUtils.putLong("sp_key_show_free_up_time", System.currentTimeMillis())
        } catch (e: WindowManager.BadTokenException) {
            // 捕获Window添加时可能发生的异常
        }
    }
}
