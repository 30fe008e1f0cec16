/*
 * Collects device identifiers, posts them as a server-side attribution report, and turns a
 * response with a non-empty campaign into an AttributionResult for MediaSourceManager. init
 * launches request, which runs on the IO dispatcher: it builds a JSON body from the hashed Android
 * ID, the stored fingerprint, the advertising ID, the OAID and the OS and device names, then
 * awaits the report call. Success and failure are both recorded in ShareLinkCache. A matching
 * response sets sourceKey and sourceOrigin, which reportCurrentSource then reads to send a source
 * report when reporting is enabled.
 */
package com.dordeno.mobile.platform.mediasource.impl

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.base.BaseMediaSource
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.model.ReportThirdtResponse
import eventlog.ShareLinkCache
import device.MediaDeviceUtil
import device.OaidHelper
import adid.AdvertisingIdUtils
import com.dordeno.mobile.platform.mediasource.MediaSourceStore
import report.api.ReportApi
import io.reactivex.Single
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 服务端归因
 */
class MediaSourceServer(context: Context) : BaseMediaSource(context) {
    val tag = "MediaSourceServer"

    /**
     * Type codes are compared with the response's type field. Code 0 means DouYin and code 2 means
     * KuaiShou.
     */
    var douyinType = 0
    val kuaishouType = 2
    /**
     * This field and sourceOrigin are shared between request and sourceReport. They are written
     * only on the success path, just before reportCurrentSource reads them.
     */
    private var sourceKey: String? = null
    private var sourceOrigin: String? = null

    override fun init() {
        GlobalScope.launch {
            request()
        }
    }

    override fun request() {
        GlobalScope.launch(Dispatchers.IO) {
            val jsonObject = JSONObject()
            val androidId = MediaDeviceUtil.getAndroidIdMD5(context)
            if (androidId.isNotEmpty()) {
                jsonObject.put("androidId", androidId)
            }
            val uuid = MediaSourceStore(context).fingerprint
            jsonObject.put("uuid", uuid)

            // GooglePlay 广告id
            val googleAdId = AdvertisingIdUtils.getAdvertisingId(context)
            if (!googleAdId.isNullOrEmpty()) {
                jsonObject.put("gpid", googleAdId)
            }

            // OAID
            val oaid = try {
                // The map step returns null for an empty OAID, which RxJava 2 turns into a
                // NullPointerException, and that triggers retry. There can be up to 101 attempts
                // 50 ms apart, so the wait is about 5 s at most. After that, onErrorReturn yields
                // "" and the "oaid" key is still written with an empty value.
                Single.just(true)
                    .delay(50, TimeUnit.MILLISECONDS)
                    .map {
                        val oaidRemote = OaidHelper.deviceOaid
                        if (TextUtils.isEmpty(oaidRemote)) {
                            null
                        } else {
                            oaidRemote
                        }
                    }
                    .retry(100)
                    .onErrorReturn {
                        ""
                    }
                    .await()
            } catch (e: Exception) {
                null
            }
            // oaid is null only if await itself throws. An empty string still passes this check.
            oaid?.let {
                jsonObject.put("oaid", oaid)
            }
            jsonObject.put("appSystem", "Android")
            jsonObject.put("appSystemVersion", Build.VERSION.RELEASE)
            jsonObject.put("deviceName", Build.BRAND + " " + Build.MODEL)
            var response: ReportThirdtResponse? = null
            try {
                // singleOrError makes an empty or multi-item stream fail, so that case also lands
                // in the catch branch.
                response = ReportApi.reportLinkRecord(jsonObject).singleOrError()
                    .doOnEvent(object : BiConsumer<ReportThirdtResponse?, Throwable?> {
                        override fun accept(result: ReportThirdtResponse?, error: Throwable?) {
                            result?.apply {
                                Gson().toJson(this)
                            }
                        }
                    })
                    .observeOn(Schedulers.io())
                    .await()
            } catch (e: Exception) {
                // The detail string joins the exception's simple class name and its message, for
                // example "SocketTimeoutException-timeout".
                ShareLinkCache.recordAttribution(
                    false,
                    From.Third,
                    e.javaClass.simpleName + "-" + e.message,
                    0
                )
                // Execution stops here, so no success report is recorded and no attribution is
                // returned.
                retryDelayed(2000)
                return@launch
            }
            val result = AttributionResult()
            var responseString: String? = null
            // If the response or its data is null, responseString stays null, and a success is
            // still recorded with a null payload.
            response?.data?.let {
                responseString = Gson().toJson(it)
            }

            val from = From.Third
            ShareLinkCache.recordAttribution(
                true,
                from,
                responseString,
                0
            )
            response?.data?.let {
                // Only a non-empty campaign counts as an attribution
                if (TextUtils.isEmpty(it.campaign)) {
                    // This return ends the whole coroutine, so neither the source report nor the
                    // manager callback runs.
                    return@launch
                }
                result.from = from
                result.deepLinkConfigVO = it.deepLinkConfigVO
                result.origin = responseString
                // For a type other than 0 or 2, attribution stays unset and sourceKey keeps its
                // earlier value. If that value is null, sourceReport sends nothing, but the
                // manager is still notified.
                if (it.type == douyinType) {
                    result.attribution = Attribution.DouYin
                    sourceKey = "douyin"
                } else if (it.type == kuaishouType) {
                    result.attribution = Attribution.KuaiShou
                    sourceKey = "kuaishou"
                }
                sourceOrigin = responseString
                reportCurrentSource()
                MediaSourceManager.getInstance().onAttributionResult(result)
            }
        }
    }

    private fun reportCurrentSource(){
        sourceReport(sourceKey, sourceOrigin)
    }

    /**
     * The report is sent only when key and origin are non-empty, the sourceOrigin field is
     * non-empty, and MediaSourceManager.reportEnabled is set.
     */
    private fun sourceReport(key: String?, origin: String?) {
        if (!key.isNullOrEmpty() && !origin.isNullOrEmpty()) {
            if (!TextUtils.isEmpty(sourceOrigin)) {
                if (MediaSourceManager.reportEnabled.get()) {
                    GlobalScope.launch {
                        // The body has one field named by the key, for example {"douyin":
                        // <response JSON>}.
                        val jsonSource = JSONObject().put(key, origin)
                        ReportApi.reportDrcSource(jsonSource)
                            .subscribe(
                                {
                                    Gson().toJson(it)
                                    // Each outcome is logged with the same key and origin, and the
                                    // error is passed along on failure.
                                    ShareLinkCache.recordSourceReport(true, key, origin, null)
                                },
                                {
                                    ShareLinkCache.recordSourceReport(false, key, origin, it)
                                }
                            )
                    }
                }
            }
        }
    }
}
