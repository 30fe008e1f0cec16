/*
 * Sends a device and app payload to the UAC report endpoint on an IO coroutine and hands the
 * response to UacReportObserver. start and request both lead to this same path. buildPayload
 * collects the OS and app versions, a microsecond timestamp string, the locale country, the model,
 * the build id, the advertising ID and the limit-ad-tracking flag. Without an advertising ID, no
 * request is made and a failed attribution is logged.
 */
package com.dordeno.mobile.platform.mediasource.impl

import adid.AdvertisingIdUtils
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.dordeno.mobile.platform.mediasource.base.BaseMediaSource
import com.dordeno.mobile.platform.mediasource.model.From
import eventlog.ShareLinkCache
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import report.api.ReportApi

class MediaSourceUAC constructor(context: Context) : BaseMediaSource(context) {
    override fun start() {
        request()
    }

    override fun request() {
        GlobalScope.launch(Dispatchers.IO) {
            val contentJsonStr = buildPayload(context)
            // null comes from buildPayload only when no advertising ID is available.
            if (contentJsonStr == null) {
                ShareLinkCache.recordAttribution(false, From.UAC, "request is null", 0)
                return@launch
            }
            ReportApi.reportUac(contentJsonStr).subscribe(UacReportObserver(uac = this@MediaSourceUAC))
        }
    }

    private fun buildPayload(ctx: Context): JSONObject? {
        // versionName, or empty when absent, is sent under both the sdkVersion and appVersion
        // keys.
        val appVersion: String = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_META_DATA).versionName ?: ""
        val osVersion = Build.VERSION.RELEASE
        // Milliseconds times 1000, plus 0 to 999 microseconds taken from nanoTime.
        val micros = currentTimestamp()
        var timestamp: String = micros.toString() + ""
        // Seconds, a dot, then the last six digits of the microseconds
        timestamp = "${micros / 1000000}." + timestamp.substring(timestamp.toString().length - 6, timestamp.toString().length)
        val devId: String = AdvertisingIdUtils.getAdvertisingId(ctx) ?: return null
        val body = JSONObject()
        body.put(KEY_OS_VERSION, osVersion)
        body.put(KEY_SDK_VERSION, appVersion)
        body.put(KEY_TIMESTAMP, timestamp)
        body.put(KEY_APP_VERSION, appVersion)
        body.put(KEY_LOCALE, Locale.getDefault().country)
        body.put(KEY_DEVICE, Build.MODEL)
        body.put(KEY_BUILD, "Build/" + Build.ID)
        body.put(KEY_RDID, devId)
        // Sent as 1 when limit ad tracking is on, otherwise 0.
        body.put(KEY_LAT, if (AdvertisingIdUtils.isLimitAdTrackingEnabled(ctx)) 1 else 0)
        return body
    }

    // Microseconds since the epoch
    private fun currentTimestamp() = System.currentTimeMillis() * 1000 + System.nanoTime() % 1000000 / 1000

    /**
     * JSON field names used in the payload built by buildPayload.
     */
    companion object {
        const val KEY_DEVICE = "device"
        const val KEY_BUILD = "build"
        const val KEY_LOCALE = "locale"
        const val KEY_TIMESTAMP = "timestamp"
        const val KEY_SDK_VERSION = "sdkVersion"
        const val KEY_OS_VERSION = "osVersion"
        const val KEY_APP_VERSION = "appVersion"

        const val KEY_LAT = "lat"
        const val KEY_RDID = "rdid"
    }
}
