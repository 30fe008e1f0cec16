/*
 * Routes a deeplink once the home list is ready: emit receives a flag, waits for locally stored
 * template data, may report a template detail entry, then hands the action to ActionRouter and
 * clears the saved query.
 */
package com.dordeno.vivashow.home.page

import android.text.TextUtils
import app.util.PreferenceUtils
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.UrlParamUtils
import deeplink.DeeplinkData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import settings.UserRealSettings
import template.TemplateReportHelper

class HandleDeeplinkCollector(
    private val data: DeeplinkData,
    private val fragment: HomeFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleDeeplinkResult(value)
    }

    private suspend fun handleDeeplinkResult(reuseModelInitialized: Boolean) {
        val params = UrlParamUtils.toMap(data.query)
        val todoCodeS = params["todoCode"]
        val content = params["todoContent"] ?: data.defaultTodoContent

        // Wait until the last template data is stored locally
        while (UserRealSettings.getLocalLastTemplateData().isNullOrEmpty()) {
            delay(100)
        }

        try {
            // Content that is not JSON skips the report and delay.
            val json = JSONObject(content)
            val ttid = json.optString("ttid")
            if (!TextUtils.isEmpty(ttid)) {
                TemplateReportHelper.reportAction("Deeplink_Enter_Detail", ttid, null, null)
                delay(700L)
            }
        } catch (ex: Exception) {}

        ActionRouter.route(
            fragment.activity,
            todoCodeS?.toIntOrNull() ?: data.defaultTodoType!!,
            content,
            null,
            data.source ?: "deeplink"
        )

        fragment.context
        val sp = PreferenceUtils.getStore("deeplink_uri_query")
        sp.remove("deeplink_uri_query")
    }
}
