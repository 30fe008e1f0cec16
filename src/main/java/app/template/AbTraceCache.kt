/*
 * Keeps the latest A/B trace strings for each request type and publishes them as one comma-joined
 * "ab_trace" common analytics parameter. addAbTrace stores or clears the entry under a key from
 * buildKey, then updateCommonParam rebuilds the joined value from the whole map.
 */
package app.template

import com.dordeno.vivashow.entity.Traces
import com.dordeno.vivashow.utils.AnalyticsHelper
import java.util.concurrent.ConcurrentHashMap
import logging.Logger
import logging.LogHelper

object AbTraceCache {

    private val abTraceMap = ConcurrentHashMap<String, List<String?>>()

    fun addAbTrace(typeStr: String, keyExtParams: List<String>?, abTraceList: List<Traces?>?) {
        val key = buildKey(typeStr, keyExtParams)
        LogHelper.log("add abTraceList key = ", key, "OkHttp")
        val abTrace = abTraceList?.map {
            it?.trace
        }
        // A null or empty list removes the key, so that type stops contributing. A list holding
        // only null traces is still stored, and updateCommonParam later filters those nulls out.
        if (!abTrace.isNullOrEmpty()) {
            abTraceMap[key] = abTrace
        } else {
            abTraceMap.remove(key)
        }
        updateCommonParam()
    }

    /**
     * Example: buildKey("banner", listOf("home", "3")) gives "banner-home-3". A null or empty
     * extras list returns typeStr unchanged.
     */
    fun buildKey(
        typeStr: String,
        keyParamsList: List<String>?
    ): String {
        var key = typeStr
        if (!keyParamsList.isNullOrEmpty()) {
            for (keyParams in keyParamsList) {
                key += "-${keyParams}"
            }
        }
        return key
    }

    fun updateCommonParam() {
        // 拼接所有非空 trace，以逗号分隔
        var joined = ""
        // The join order follows the ConcurrentHashMap's iteration order, not insertion order.
        for ((_, value) in abTraceMap) {
            value?.filterNotNull()?.takeIf { it.isNotEmpty() }?.forEach { trace ->
                joined = if (joined.isEmpty()) trace else "$joined,$trace"
            }
        }
        // If no trace remains, nothing is sent, so the ab_trace value set earlier is left as it
        // was.
        val item = joined.ifEmpty { null }
        item?.let {
            Logger.log("OkHttp", "update abTrace = $it")
            AnalyticsHelper.getInstance().addCommonParam("ab_trace", it)
        }
    }


    const val TYPE_BANNER = "banner"

    const val TYPE_AD = "ad"

    const val TYPE_CONFIG = "config"

    const val TYPE_AB_TRACE = "ab_trace"
}
