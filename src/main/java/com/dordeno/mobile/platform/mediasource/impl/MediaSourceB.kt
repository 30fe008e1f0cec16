/*
 * Reads the link properties of an incoming deep link once per process and decides whether the link
 * came from a TikTok ad. If it did, it builds an attribution result and sends the source to the
 * report API. handleLinkProperties packs the campaign, ad set, channel and ad fields into the
 * string held in origin, and sendSourceReport then posts that string. setOrigin lets other code
 * supply origin directly before reportSource is called. The handled flag stops a second attempt
 * within one process, and the storage's B-reported flag stops a second report across launches.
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
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import marker.FilePathMarker
import org.json.JSONObject
import eventlog.ShareLinkCache
import report.api.ReportApi
import setting.VivaSettingLoader
import java.util.concurrent.atomic.AtomicBoolean

object MediaSourceB {
    const val TAG = "MediaSourceB"
    const val TIKTOK_NAME = "TikTok For Business"
    const val TIKTOK_ADS_NAME = "a_tiktok_ads"

    const val sourceKey = "tiktokB"

    /**
     * Set by the first call to handleLinkProperties, so every later call only logs and returns.
     */
    private val handled = AtomicBoolean(false)

    /**
     * Volatile because it is written on the caller's thread and read inside the coroutine started
     * by sendSourceReport.
     */
    @Volatile
    private var origin: String? = null

    @JvmStatic
    @FilePathMarker
    fun handleLinkProperties(linkProperties: JSONObject) {
        ShareLinkCache.logLinkProperties(linkProperties)
        // getAndSet uses up the single attempt even when the work-state check below then returns
        // early, so a link seen while not Working is not processed again in this process.
        if (handled.getAndSet(true)) {
            return
        }
        if (MediaSourceManager.workState != WorkState.Working) {
            return
        }
        try {
            // The partner name takes priority, and $3p is read only when the partner name is
            // missing or empty.
            var medium = ""
            if (linkProperties.has("~advertising_partner_name")) {
                medium = linkProperties.getString("~advertising_partner_name")
            }
            if (TextUtils.isEmpty(medium)) {
                if (linkProperties.has("$3p")) {
                    medium = linkProperties.getString("$3p")
                }
            }
            var blCampaign = ""
            if (linkProperties.has("~campaign")) {
                blCampaign = linkProperties.getString("~campaign")
            }
            var blAdset = ""
            if (linkProperties.has("~ad_set_name")) {
                blAdset = linkProperties.getString("~ad_set_name")
            }
            var blChannel = ""
            if (linkProperties.has("~channel")) {
                blChannel = linkProperties.getString("~channel")
            }

            var blAd = ""
            if (linkProperties.has("~ad_name")) {
                blAd = linkProperties.getString("~ad_name")
            }
            // The ad name falls back to the creative name, then to an empty string.
            if (TextUtils.isEmpty(blAd)) {
                blAd = if (linkProperties.has("~creative_name")) {
                    linkProperties.getString("~creative_name")
                } else {
                    ""
                }
            }
            val xySetting = VivaSettingLoader.load(HttpCoreFacade.getContext())
            // Test mode is on when the loaded setting holds a non-empty tikTok value, and it
            // forces the medium to match whatever the link's partner fields say.
            val isTestMode =
                xySetting?.mediaSource != null && !TextUtils.isEmpty(xySetting.mediaSource.tikTok)
            if (isTestMode) {
                // 测试模式
                medium = TIKTOK_NAME
            }

            // Both names compare ignoring case, so "tiktok for business" also passes.
            if (TIKTOK_NAME.equals(medium, true) || TIKTOK_ADS_NAME.equals(medium, true)) {
                // 没有上报成功时才处理、回传
                if (!MediaSourceManager.getInstance().storage.isBReported()) {
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put("campaign", blCampaign)
                        jsonObject.put("adset", blAdset)
                        jsonObject.put("channel", blChannel)
                        jsonObject.put("adname", blAd)
                        //TIKTOK
                        origin = if (isTestMode) {
                            xySetting?.mediaSource?.tikTok
                        } else {
                            // 正常模式
                            jsonObject.toString()
                        }
                    } catch (ex: Throwable) {
                    }
                    // The attribution goes to the manager before the report is sent, and the
                    // report's response may later deliver a second result that carries deep-link
                    // config.
                    ShareLinkCache.recordAttribution(true, From.Tiktok, origin, 0)
                    val attributionResult = AttributionResult()
                    attributionResult.attribution = Attribution.TikTok
                    attributionResult.from = From.Tiktok
                    attributionResult.campaign = blCampaign
                    attributionResult.adset = blAdset
                    attributionResult.ad = blAd
                    attributionResult.origin = origin
                    MediaSourceManager.getInstance().onAttributionResult(attributionResult)
                    //调用上报
                    sendSourceReport()
                }
            }
        } catch (ignored: Exception) {
        }

    }

    fun sendSourceReport() {
        // Nothing is sent while origin is empty or reporting is disabled, so a caller can set
        // origin and call reportSource again later.
        if (!TextUtils.isEmpty(origin) && MediaSourceManager.reportEnabled.get()) {
            GlobalScope.launch {
                // The reported flag is set before the request is made. The error handler clears
                // it again, so a failed request can be sent on a later launch.
                MediaSourceManager.getInstance().storage.setBReported(true)
                ReportApi.reportSource(JSONObject().put(sourceKey, origin)) // 判空，origin不可能为null
                    .subscribe(
                        Consumer<ReportSourceResponse> {
                            ShareLinkCache.recordSourceReport(true, sourceKey, origin, null)
                            // The second result is delivered only when the response holds a
                            // deep-link response, and it carries origin and that config but no
                            // campaign fields.
                            it?.data?.deepLinkResponse?.let { _ ->
                                var attributionResult = AttributionResult()
                                attributionResult.attribution = Attribution.TikTok
                                attributionResult.deepLinkConfigVO = it.data.deepLinkResponse
                                attributionResult.from = From.Tiktok
                                attributionResult.origin = origin
                                MediaSourceManager.getInstance().onAttributionResult(attributionResult)
                            }
                        },
                        Consumer<Throwable> {
                            ShareLinkCache.recordSourceReport(false, sourceKey, origin, it)
                            MediaSourceManager.getInstance().storage.setBReported(false)
                        },
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                    )
            }
        }
    }

    /**
     * Replaces origin with no check, and a null or empty value makes later sends do nothing.
     */
    fun setOrigin(origin: String?) {
        this.origin = origin
    }

    fun getOrigin(): String? {
        return origin
    }

    /**
     * Does the same as sendSourceReport.
     */
    fun reportSource(){
        sendSourceReport()
    }

}
