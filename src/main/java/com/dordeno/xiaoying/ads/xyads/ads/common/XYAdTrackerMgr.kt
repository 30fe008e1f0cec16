/*
 * Sends a tracker request for an ad on a background IO coroutine, after XYAdUrlParser fills the
 * URL's placeholders. The coroutine runs on GlobalScope, so it is not tied to the caller's
 * lifecycle, and request returns right away. The response body and any failure are only logged,
 * and nothing is reported back to the caller.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.dordeno.xiaoying.ads.xyads.ads.XYAds
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class XYAdTrackerMgr(private val trackerUrl: String) {

    fun request(ctx: Context, adPos: Int?) {
        // An empty tracker URL means there is nothing to track, so no coroutine is started.
        if (trackerUrl.isEmpty()) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            // The adid is loaded first because the parser substitutes XYAds.adid into ad id
            // placeholders.
            if (XYAds.isAdidInvalid()) {
                XYAds.loadAdid(ctx.applicationContext)
            }

            var conn: HttpURLConnection? = null
            try {
                val link: URL =
                    URL(XYAdUrlParser.replaceUrlParams(trackerUrl, adPos))
                // The connection is wrapped for performance monitoring before it connects.
                conn = FirebasePerfUrlConnection.instrument(link.openConnection()) as HttpURLConnection

                Logger.log("ad trackerUrl link => $link")

                conn?.connect()
                val responseCode = conn?.responseCode ?: -1
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val input = conn?.inputStream

                    val br = BufferedReader(if (input != null) InputStreamReader(input, "UTF-8") else null)
                    val sb = StringBuffer()
                    var line: String? = br.readLine()
                    // Reading stops at the end of the stream or at the first empty line, so any
                    // text after a blank line is not logged.
                    while (line != null && line.isNotEmpty()) {
                        sb.append(line).append("\n")
                        line = br.readLine()
                    }
                    Logger.log("ad trackerUrl success => $sb")
                } else {
                    Logger.log("ad trackerUrl fail => ${conn?.responseMessage}")
                }
            } catch (e: Throwable) {
                // Any failure while building the URL, connecting or reading ends up here and is
                // only printed, and disconnect still runs in finally.
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }
        }
    }
}
