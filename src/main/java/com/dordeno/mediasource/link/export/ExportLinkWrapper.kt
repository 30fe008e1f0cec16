/*
 * Builds an outbound link from a base URL, opens it with an ACTION_VIEW intent, and reports show
 * and click events to the listener held by QuLinkApp. The link keeps the base URL's scheme,
 * authority, path and query, and adds adid, oaid and, except when sharing, an app key. launchLink
 * always opens the built link directly, while launchLinkWithListener routes through
 * openLinkOrMarket. For a penetrate report link, when the Play Store is installed, that route
 * resolves the link's redirect and opens the Play Store page only if the target package is
 * missing. Each launch returns the built link string, or null if building or opening throws.
 */
package com.dordeno.mediasource.link.export

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.dordeno.mediasource.link.QuLinkApp
import com.dordeno.mediasource.link.QuLinkClickListener
import http.core.HttpCoreFacade
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object ExportLinkWrapper {

    const val TAG = "ExportLinkWrapper"

    const val CLICK_EVENT = "App_Link_Click"

    const val SHOW_EVENT = "App_Link_Show"

    const val APP_EXISTED_EVENT = "App_Link_App_Existed"

    const val URL_REDIRECT_NULL_EVENT = "App_Link_Url_Redirect_Null"

    const val URL_REDIRECT_PKG_NULL_EVENT = "App_Link_Url_Redirect_PkgName_Null"

    const val GOOGLE_PLAY_PACKAGE = "com.android.vending"

    private fun buildLink(baseLink: String, adid: String?, oaid: String?, isShare: Boolean): Uri? {
        val baseParam = Uri.parse(baseLink)

        val builder = Uri.Builder()
            .scheme(baseParam.scheme)
            .authority(baseParam.authority)
            .path(baseParam.path)

        // The names come as a set and getQueryParameter returns only the first value, so a
        // repeated key is copied once: "?t=1&t=2" becomes "?t=1".
        baseParam.queryParameterNames?.forEach { key ->
            builder.appendQueryParameter(key, baseParam.getQueryParameter(key))
        }

        // Each of adid and oaid is appended only when the base link has no non-empty value for it.
        if (baseParam.getQueryParameter("adid").isNullOrEmpty() && !adid.isNullOrEmpty()) {
            builder.appendQueryParameter("adid", adid)
        }

        if (baseParam.getQueryParameter("oaid").isNullOrEmpty() && !oaid.isNullOrEmpty()) {
            builder.appendQueryParameter("oaid", oaid)
        }

        if (!isShare) {
            // 分享不需要追加appKey
            if (baseParam.getQueryParameter("appKey").isNullOrEmpty()) {
                // The key is read from the client config at call time; a null config or an empty
                // key adds nothing.
                val appKey = HttpCoreFacade.getClientConfig()?.appKey
                if (!appKey.isNullOrEmpty()) {
                    builder.appendQueryParameter("appKey", appKey)
                }
            }
        }

        return builder.build()
    }

    /**
     * Passing flag 0 requests no extra package details; an unknown name is logged and mapped to
     * false.
     */
    private fun isPackageInstalled(context: Context, pkgName: String?): Boolean {
        if (pkgName.isNullOrEmpty()) {
            return false
        }

        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }

    /**
     * The outer try makes any failure yield an empty map, so event reporting never throws from
     * here.
     */
    private fun buildReportParams(
        from: String,
        idOrName: String,
        baseLink: String,
    ) = try {
        val hashMap = HashMap<String, String>()
        // destApp is the part of the link between "report/" and "/penetrate" (or "/change")
        val destApp = try {
            val uri = Uri.parse(baseLink)
            if (uri?.path?.contains("/penetrate") == true) {
                baseLink.substring(
                    baseLink.indexOf("report/") + "report/".length,
                    baseLink.indexOf("/penetrate")
                )
            } else {
                baseLink.substring(
                    baseLink.indexOf("report/") + "report/".length,
                    baseLink.indexOf("/change")
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            baseLink
        }
        hashMap["from"] = from
        hashMap["content_id"] = idOrName
        hashMap["destApp"] = destApp
        hashMap
    } catch (e: Exception) {
        e.printStackTrace()
        HashMap<String, String>()
    }

    fun reportLinkShown(from: String, idOrName: String, baseLink: String) {
        // Without a registered listener the show event is silently dropped.
        val eventListener = QuLinkApp.instance.getEventListener() ?: return
        eventListener.onEvent(SHOW_EVENT, buildReportParams(from, idOrName, baseLink))
    }

    /**
     * Resolves where a link ends up: HttpURLConnection follows same-protocol redirects by default,
     * so after reading responseCode, url holds the final address. Returns null if opening or the
     * request fails; other throwables, including coroutine cancellation, disconnect and are
     * rethrown.
     */
    private suspend fun getHttpURL(url: String): URL? {
        return withContext(Dispatchers.IO) {
            var httpConn: HttpURLConnection? = null
            try {
                httpConn = try {
                    FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext null
                }

                try {
                    httpConn.requestMethod = "GET"
                    // Reads may wait 5 seconds and connecting 10 seconds, so a slow server delays
                    // the Play Store decision by up to that much.
                    httpConn.readTimeout = 5000
                    httpConn.connectTimeout = 10000

                    httpConn.responseCode // 获取响应码

                    val realUrl = httpConn.url // 获取返回的url，也就是跳转的url
                    Log.d(TAG, "getHttpURL realUrl =$realUrl")
                    httpConn.disconnect() // 断开连接
                    realUrl // 返回实际的url
                } catch (e: Exception) {
                    e.printStackTrace()
                    httpConn.disconnect()
                    null
                }

            } catch (e: Throwable) {
                httpConn?.disconnect()
                throw e
            }
        }
    }

    /**
     * Opens the link directly without a callback; the click event is sent only after openLink
     * returns, so a failed start reports nothing and returns null.
     */
    fun launchLink(
        activity: Activity,
        baseLink: String,
        adid: String?,
        oaid: String?,
        from: String,
        idOrName: String,
        browserPackName: String?,
    ): String? {
        return try {
            val builderUri = buildLink(baseLink, adid, oaid, false)
                ?: throw Exception("Invalid link")
            Log.d(TAG, "launchLink = $builderUri")
            openLink(activity, builderUri, browserPackName, null)
            val eventListener = QuLinkApp.instance.getEventListener()
            eventListener?.onEvent(CLICK_EVENT, buildReportParams(from, idOrName, baseLink))
            builderUri.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The click event is sent as soon as openLinkOrMarket returns, which in the penetrate case is
     * before the coroutine has resolved the redirect or opened anything.
     */
    fun launchLinkWithListener(
        activity: Activity,
        baseLink: String,
        adid: String?,
        oaid: String?,
        from: String,
        idOrName: String,
        browserPackName: String?,
        callback: QuLinkClickListener?,
        isShare: Boolean,
    ): String? {
        return try {
            val builderUri = buildLink(baseLink, adid, oaid, isShare)
                ?: throw Exception("Invalid link")
            Log.d(TAG, "launchLink = $builderUri")
            openLinkOrMarket(activity, builderUri, browserPackName, callback)
            val eventListener = QuLinkApp.instance.getEventListener()
            eventListener?.onEvent(CLICK_EVENT, buildReportParams(from, idOrName, baseLink))
            builderUri.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * E.g. "/api/rest/report/shop/penetrate" is true, while "/api/rest/report/shop/change" and
     * "/other/penetrate" are false.
     */
    private fun isPenetrateReportUri(baseUri: Uri?): Boolean {
        return try {
            val path = baseUri?.path
            path?.startsWith("/api/rest/report") == true &&
                    path.contains("penetrate") == true
        } catch (e: Throwable) {
            false
        }
    }

    private fun openLinkOrMarket(
        activity: Activity,
        link: Uri,
        browserPackName: String?,
        callback: QuLinkClickListener? = null,
    ) {
        try {
            if (isPenetrateReportUri(link) &&
                isPackageInstalled(activity, GOOGLE_PLAY_PACKAGE)
            ) {
                // GlobalScope.launch with no dispatcher runs on Dispatchers.Default; getHttpURL
                // switches to IO, and the code after it resumes on Default. Errors are only
                // printed, and the launch returns at once.
                GlobalScope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                    val realUrl = getHttpURL(link.toString())
                    Log.d(TAG, "realUrl =$realUrl")
                    val realUrlUri = if (null != realUrl) {
                        Uri.parse(realUrl.toString())
                    } else {
                        // An unresolved redirect still opens the original link so that the click
                        // is not lost, then reports URL_REDIRECT_NULL_EVENT.
                        openLink(activity, link, browserPackName, callback)
                        val eventListener = QuLinkApp.instance.getEventListener()
                        eventListener?.onEvent(URL_REDIRECT_NULL_EVENT, HashMap())
                        return@launch
                    }
                    val pkgName = realUrlUri?.getQueryParameter("id")
                    if (pkgName.isNullOrEmpty()) {
                        // No package name in the redirect: open the link directly
                        openLink(activity, link, browserPackName, callback)
                        val eventListener = QuLinkApp.instance.getEventListener()
                        eventListener?.onEvent(URL_REDIRECT_PKG_NULL_EVENT, HashMap())
                        return@launch
                    }
                    if (isPackageInstalled(activity, pkgName)) {
                        //本地已经安装了该App，直接打开链接
                        openLink(activity, link, browserPackName, callback)
                        val eventListener = QuLinkApp.instance.getEventListener()
                        eventListener?.onEvent(APP_EXISTED_EVENT, HashMap())
                    } else {
                        // Here the callback fires before the Play Store intent is attempted, and
                        // it fires even if that attempt throws.
                        callback?.onClick()
                        try {
                            val googlePlayUri = Uri.parse("market://details?" + realUrl.query)
                            val intent = Intent(Intent.ACTION_VIEW, googlePlayUri)
                            intent.setPackage("com.android.vending")
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } else {
                openLink(activity, link, browserPackName, callback)
            }
        } catch (e: Exception) {
            // Any exception in the synchronous checks falls back to opening the plain link.
            openLink(activity, link, browserPackName, callback)
        }
    }

    /**
     * When browserPackName names a package with no matching activity, the intent is retried
     * without a package. An ActivityNotFoundException from that retry propagates to the caller,
     * and the callback fires only after a start succeeds.
     */
    private fun openLink(
        activity: Activity,
        link: Uri,
        browserPackName: String?,
        callback: QuLinkClickListener? = null,
    ) {
        val intent = Intent(Intent.ACTION_VIEW, link)
        if (browserPackName != null) {
            intent.setPackage(browserPackName)
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, link))
        }
        callback?.onClick()
    }
}
