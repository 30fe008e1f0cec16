/*
 * Serves FAQ content and the unresolved-help action to hybrid pages. For the FAQ action,
 * handleEvent reads configId from the event parameters and parses it to an Int. It asks
 * FeedbackManager for that content and sends it back wrapped with a status flag. For the
 * unresolved action, it passes the event's activity to FeedbackManager.createLauncherDialog and
 * sends nothing back.
 */
package com.dordeno.moblie.component.feedback.plugin.hybrid

import com.dordeno.moblie.component.feedback.FeedbackManager
import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation
import com.elnerex.mobile.h5api.api.H5ActionFilter
import com.elnerex.mobile.h5api.api.H5Event
import com.elnerex.mobile.h5api.api.H5Plugin
import org.json.JSONException
import org.json.JSONObject

@H5ActionFilterAnnotation(actions = [FeedbackActions.FAQ_DATA_ACTION, FeedbackActions.HELP_UNRESOLVED_ACTION])
class FaqPlugin : H5Plugin {
    override fun onRelease() {
    }

    override fun interceptEvent(event: H5Event?): Boolean {
        return false
    }

    override fun getFilter(filter: H5ActionFilter?) {
    }

    override fun handleEvent(h5Event: H5Event?): Boolean {
        if (h5Event == null) {
            return false
        }
        when (h5Event.action) {
            FeedbackActions.FAQ_DATA_ACTION -> {
                val params = h5Event.param
                params?.run {
                    // configId arrives as text and is parsed with toInt, so "12" passes 12 to
                    // getFaqContent; non-numeric text makes toInt throw NumberFormatException.
                    val configId = optString("configId")
                    val result = FeedbackManager.getFaqContent(configId.toInt())
                    h5Event.sendBack(buildFaqResult(result))
                }
                // True is returned even when params is null, in which case nothing is sent back.
                return true
            }

            FeedbackActions.HELP_UNRESOLVED_ACTION -> {
                val activity = h5Event.activity
                FeedbackManager.createLauncherDialog(activity)
                return true
            }
        }
        return false
    }

    /**
     * Builds {"status": true, "data": data}; a null data leaves the data key out, and a
     * JSONException makes this return null.
     */
    private fun buildFaqResult(data: String?): JSONObject? {
        try {
            val result = JSONObject()
            result.put("status", true)
            result.put("data", data)
            return result
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }
}
