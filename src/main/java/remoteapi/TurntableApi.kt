package remoteapi

import android.text.TextUtils
import com.google.gson.Gson
import com.lorlavia.mobile.common.service.BaseJsonEntity
import com.lorlavia.mobile.common.service.RetrofitCallback
import app.template.H5TemplateConfigHolder
import network.RequestHelper
import org.json.JSONException
import org.json.JSONObject
import api.BaseApi
import template.TemplateReportHelper

object TurntableApi : BaseApi() {
    @Throws(JSONException::class)
    fun partakeActivity(channel: String, taskType: Int,callback: RetrofitCallback<BaseJsonEntity?>?) {
        var code = TemplateReportHelper.entrance
        // isEmpty is true for both null and "", and the fallback value may itself be null.
        if(TextUtils.isEmpty(code)) {
            code = H5TemplateConfigHolder.getConfigValue()?.todoFrom
        }
        val map = HashMap<String, Any?>()
        map["activityCode"] = code
        map["taskType"] = taskType
        map["taskDetail"] = channel
        // With Gson's default settings, null map values are left out, so a null code drops
        // activityCode from the body instead of sending null.
        val jsonObject = JSONObject(Gson().toJson(map))
        RequestHelper.request("/api/rest/acc/turntable/partake/activity", jsonObject, "POST", callback)
    }

    @Throws(JSONException::class)
    fun queryTaskProgress(callback: RetrofitCallback<BaseJsonEntity?>?) {
        var code = TemplateReportHelper.entrance
        if(TextUtils.isEmpty(code)) {
            code = H5TemplateConfigHolder.getConfigValue()?.todoFrom
        }
        // The progress query sends only the activity code, resolved in the same way as in
        // partakeActivity.
        val map = HashMap<String, Any?>()
        map["activityCode"] = code
        val jsonObject = JSONObject(Gson().toJson(map))
        RequestHelper.request("/api/rest/acc/turntable/task/progress", jsonObject, "POST", callback)
    }
}
