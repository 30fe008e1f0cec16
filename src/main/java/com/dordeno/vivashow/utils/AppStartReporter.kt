/*
 * Sends the app start step parameters as a user-behavior event on a background executor. It sends
 * only when the step map contains "SuperAttach", and first adds the last start mode read from
 * preferences.
 */
package com.dordeno.vivashow.utils

import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.task.TaskExecutors
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService

object AppStartReporter {

    @JvmStatic
    fun submitStartTask() {
        TaskExecutors.getExecutor().execute { sendStartEvent() }
    }

    private fun sendStartEvent() {
        val map = AppStartTracker.getStartStepParams()
        if (map.containsKey("SuperAttach")) {
            // Gives "Unknow" when the key is unset, and "error" when reading throws or returns
            // null.
            val string: String = try {
                PreferenceUtils.getPreferences("sp_key_last_start_mode_118")
                    .getString("sp_key_last_start_mode_118", "Unknow")
            } catch (e: Exception) {
                "error"
            } ?: "error"
            map["isBackground"] = string

            val service = ModuleServiceMgr.getService(
                XYUserBehaviorService::class.java
            )
            // No event is sent if the service lookup returns null.
            service?.onKVEvent(AppContextHolder.getContext(), "Dev_EVENT_APP_START_STEP_V1_1_8", map)
        }
    }
}
