/*
 * Handles TikTok install attribution once per process. It logs the raw conversion map on every
 * call and then checks the map's fields. Only non-organic data with the fixed media source value
 * is accepted, unless a TikTok value in the settings forces test mode. An accepted map becomes an
 * origin string, which is passed to MediaSourceManager in an AttributionResult and then sent as a
 * source report. origin is shared by handleAttribution, sourceReport and both report callbacks.
 * The stored reported flag is set before each report and cleared when a report fails.
 */
package com.dordeno.mobile.platform.mediasource.impl

import android.text.TextUtils
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.WorkState
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse
import http.core.HttpCoreFacade
import marker.FilePathMarker
import setting.VivaSettingLoader
import report.api.ReportApi
import eventlog.ShareLinkCache
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object MediaSourceTiktok {

    /** 数据渠道 */
    const val SOURCE_NAME = "tiktok"

    const val TAG = "_MediaSourceTiktok"

    /**
     * Set by the first handleAttribution call, even when that call then returns false for a null
     * map or a manager that is not working. After that, every call only logs the conversion data
     * and returns false.
     */
    private val attributionHandled = AtomicBoolean(false)

    @Volatile
    var origin: String? = null

    @FilePathMarker
    @JvmStatic
    fun handleAttribution(attributionMap: Map<String, Any>?): Boolean {
        // Runs before the once-only check, so the data of every call is logged, duplicates
        // included.
        ShareLinkCache.recordConversionData(attributionMap)
        if (attributionHandled.getAndSet(true)) return false
        if (attributionMap == null || MediaSourceManager.workState != WorkState.Working) return false
        try {
            // A missing key becomes an empty string, so later comparisons and JSON puts never see
            // null.
            var afStatus: String = attributionMap["af_status"]?.toString() ?: ""
            var mediaSource: String? = if (attributionMap["media_source"] != null) {
                attributionMap["media_source"]?.toString() ?: ""
            } else {
                ""
            }
            val campaign: String? = if (attributionMap["campaign"] != null) {
                attributionMap["campaign"]?.toString() ?: ""
            } else {
                ""
            }
            val adSet: String? = if (attributionMap["af_adset"] != null) {
                attributionMap["af_adset"]?.toString() ?: ""
            } else {
                ""
            }
            val channel = if (attributionMap["af_channel"] != null) {
                attributionMap["af_channel"]?.toString() ?: ""
            } else {
                ""
            }
            var adName = ""
            if (attributionMap["af_ad"] != null) {
                adName = attributionMap["af_ad"]?.toString() ?: ""
            }

            // A TikTok value in the settings switches to test mode
            val vivaSettingModel = VivaSettingLoader.load(HttpCoreFacade.getContext())
            // Test mode needs a loaded settings model, a media source entry in it and a non-empty
            // tikTok value.
            val isTestMode = vivaSettingModel?.mediaSource != null && !TextUtils.isEmpty(vivaSettingModel.mediaSource.tikTok)

            if (isTestMode) {
                afStatus = "Non-organic"
                mediaSource = "bytedanceglobal_int"
            }

            // The map passes only when af_status is not "Organic" in any letter case and
            // media_source equals the fixed value, ignoring case. For example, "Non-organic"
            // passes and "organic" fails, and an empty status also passes this check.
            if (!(!afStatus.equals("Organic", ignoreCase = true) && mediaSource.equals("bytedanceglobal_int", ignoreCase = true))
            ) return false

            // TIKTOK 上报逻辑
            if (!MediaSourceManager.getInstance().storage.isTiktokReported()) {
                try {
                    val json = JSONObject().apply {
                        put("campaign", campaign)
                        put("adset", adSet)
                        put("channel", channel)
                        put("adname", adName)
                    }
                    // In test mode origin is the raw settings value. Otherwise it is JSON such as
                    // {"campaign":"c","adset":"","channel":"","adname":""}.
                    origin = if (isTestMode) {
                        vivaSettingModel!!.mediaSource.tikTok
                    } else {
                        json.toString()
                    }
                } catch (e: Throwable) {
                    // origin keeps its previous value
                }
                ShareLinkCache.recordAttribution(true, From.Tiktok, origin, 0)
                val attributionResult = AttributionResult()
                attributionResult.attribution = Attribution.TikTok
                attributionResult.from = From.Tiktok
                attributionResult.campaign = campaign
                attributionResult.adset = adSet
                attributionResult.ad = adName
                attributionResult.origin = origin
                MediaSourceManager.getInstance().onAttributionResult(attributionResult)
                // Runs after onAttributionResult and sends origin only when it is non-empty and
                // reporting is enabled.
                sourceReport()
            }
            // true means the map was accepted. Any throwable from reading the settings, building
            // the JSON or the manager callback makes the method return false instead.
            return true
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Same as sourceReport, and it only sends something after handleAttribution has set origin in
     * this process.
     */
    fun refreshReport() {
        sourceReport()
    }

    fun sourceReport() {
        // Both conditions are checked on the calling thread before the coroutine starts.
        if (!TextUtils.isEmpty(origin) && MediaSourceManager.reportEnabled.get()) {
            GlobalScope.launch {
                // The stored flag is set before the request completes. onReportFailure clears it
                // again, so a failed report can be sent on a later launch.
                MediaSourceManager.getInstance().storage.setTiktokReported(true)
                // The body holds a single key, for example {"tiktok": origin}. Its result goes to
                // onReportSuccess or onReportFailure.
                ReportApi.reportSource(JSONObject().put(SOURCE_NAME, origin)).subscribe(::onReportSuccess, ::onReportFailure)
            }
        }
    }

    /**
     * Logs success first. Only when the response carries a deep-link config is a second
     * AttributionResult sent, with that config and no campaign fields.
     */
    private fun onReportSuccess(reportSourceResponse: ReportSourceResponse?) {
        ShareLinkCache.recordSourceReport(true, SOURCE_NAME, origin, null)
        val deepLinkConfigVO = reportSourceResponse?.data?.deepLinkResponse
        if (deepLinkConfigVO != null) {
            val attributionResult = AttributionResult()
            attributionResult.attribution = Attribution.TikTok
            attributionResult.deepLinkConfigVO = deepLinkConfigVO
            attributionResult.from = From.Tiktok
            attributionResult.origin = origin
            MediaSourceManager.getInstance().onAttributionResult(attributionResult)
        }
    }

    /**
     * Clears the stored flag, so the next accepted attribution builds and reports origin again.
     */
    private fun onReportFailure(t: Throwable?) {
        ShareLinkCache.recordSourceReport(false, SOURCE_NAME, origin, t)
        MediaSourceManager.getInstance().storage.setTiktokReported(false)
    }
}
