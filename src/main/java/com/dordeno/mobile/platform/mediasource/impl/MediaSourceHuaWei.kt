/*
 * Builds a device identity payload, asks the report backend for an attribution and forwards the
 * answer to MediaSourceManager. request runs on the IO dispatcher: it collects the advertising ID,
 * waits for an OAID, adds a fingerprint and the Android ID, and posts the JSON through
 * ReportApi.reportDrcSource. A success becomes an AttributionResult marked HUAWEI, and a failure
 * is logged to ShareLinkCache and passed to onRequestFailed. The companion flag gates
 * requestIfEnabled for every instance.
 */
package com.dordeno.mobile.platform.mediasource.impl

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.base.BaseMediaSource
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse
import adid.AdvertisingIdUtils
import com.dordeno.mobile.platform.mediasource.MediaSourceStore
import device.MediaDeviceUtil
import device.OaidHelper
import eventlog.ShareLinkCache
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.json.JSONObject
import report.api.ReportApi
import java.util.concurrent.TimeUnit

class MediaSourceHuaWei(context: Context) :
    BaseMediaSource(context) {
    /**
     * Returns quietly when the shared flag is off; request itself has no such check.
     */
    public override fun requestIfEnabled() {
        if (enabled) {
            request()
        }
    }

    override fun request() {
        GlobalScope.launch(Dispatchers.IO) {
            val contentJson = JSONObject()
            val gaid = AdvertisingIdUtils.getAdvertisingId(context)
            // The gaid key is left out when no advertising ID is available.
            if (gaid != null && gaid.isNotEmpty()) {
                contentJson.put("gaid", gaid)
            }
            // waits for the OAID: an empty value fails the mapping and is retried, at last "" is used
            val oaid: String? = try {
                // Each attempt waits 50 ms, and retry(100) allows 101 attempts, so the wait is
                // bounded at roughly five seconds before the empty-string fallback.
                Single.just(true).delay(50, TimeUnit.MILLISECONDS)
                    .map<String> {
                        val deviceOaid = OaidHelper.deviceOaid
                        if (TextUtils.isEmpty(deviceOaid)) {
                            null
                        } else deviceOaid
                    }.retry(100)
                    .onErrorReturn { "" }.await()
            } catch (e: Exception) {
                // A null here makes the put below remove the oaid key, whereas the empty fallback
                // keeps the key with an empty string.
                null
            }
            contentJson.put("oaid", oaid)
            contentJson.put("uuid", MediaSourceStore(context).fingerprint)
            contentJson.put("androidId", MediaDeviceUtil.getAndroidId(context))
            ("contentJsonStr=" + contentJson)
            // singleOrError turns a response stream with no item or with more than one item into
            // an error, which lands in onError.
            ReportApi.reportDrcSource(contentJson).singleOrError().subscribe(object : SingleObserver<ReportSourceResponse> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(data: ReportSourceResponse) {
                    val result = AttributionResult()
                    result.attribution = Attribution.HUAWEI
                    result.from = From.HUAWEI
                    var response = "null"
                    // Without data, the result has no deep link config or origin, and the log
                    // records the text null.
                    if (data.data != null) {
                        response = Gson().toJson(data.data)
                        result.deepLinkConfigVO = data.data.deepLinkResponse
                        result.origin = response
                    }
                    ShareLinkCache.recordAttribution(true, From.HUAWEI, response, 0)
                    MediaSourceManager.getInstance().onAttributionResult(result)
                }

                override fun onError(e: Throwable) {
                    ShareLinkCache.recordAttribution(
                        false,
                        From.HUAWEI,
                        e.javaClass.simpleName + "-" + e.message,
                        0
                    )
                    onRequestFailed()
                }
            })
        }
    }

    companion object {
        /**
         * Lives in the companion object, so enabling it once affects every MediaSourceHuaWei
         * instance.
         */
        @JvmStatic
        var enabled = false
    }
}
