/*
 * Finds whether the app was installed from a Facebook ad, either by fetching the deferred app link
 * through the Facebook SDK or from a test link in the loaded settings. It then reports the link's
 * query string to the report API. init picks the source, and initFacebookSdk chains the SDK
 * start-up to the fetch, whose result flows through processAppLinkData into handleDeferredResult.
 * attributed marks that the lookup has ended, with or without a result, and sourceQuery holds the
 * query that sendSourceReport sends.
 */
package com.dordeno.mobile.platform.mediasource.impl

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.model.ReportSourceResponse
import deeplink.DeepLinkInfo
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import eventlog.ShareLinkCache
import report.api.ReportApi
import setting.VivaSettingLoader

object MediaSourceFB {
    const val sourceKey = "facebook"

    /**
     * True once the lookup has finished by any path, including SDK failure or missing data, so it
     * does not mean an ad was found.
     */
    private var attributed = false

    /**
     * Query string of an FBad link, which stays null when no link matched and then makes
     * sendSourceReport do nothing.
     */
    private var sourceQuery: String? = null

    fun init(context: Context) {
        Log.v("XYMediaSource", "MediaSourceFB init")
        try {
            // Fails when the Facebook SDK classes are not available
            AppLinkData::class.java.simpleName
        } catch (e: Throwable) {
            // Without the SDK the lookup counts as finished with no result.
            attributed = true
            return
        }
        val xySetting = VivaSettingLoader.load(context)
        val testDeferrerDeepLink = xySetting?.mediaSource?.facebookDefferDeepLink
        // A non-empty test link in the settings replaces the SDK fetch entirely, and the SDK is
        // not initialised in that case.
        if (!testDeferrerDeepLink.isNullOrEmpty()) {
            val uri = Uri.parse(testDeferrerDeepLink)
            handleDeferredResult(uri)
            return
        }

        initFacebookSdk(context)
    }

    fun initFacebookSdk(context: Context) {
        try {
            // The fetch starts only from the SDK's initialisation callback, so the SDK is ready
            // before AppLinkData is used.
            FacebookSdk.sdkInitialize(context) {
                fetchDeferredAppLinkData(context)
            }
        } catch (ignore: Throwable) {
            attributed = true
        }
    }

    fun handleDeferredResult(deepLink: Uri?) {

        // Once a query has been stored, later links are ignored, so the first matching link wins.
        if (sourceQuery.isNullOrEmpty()) {
            val query = deepLink?.encodedQuery
            MediaSourceManager.getInstance()
                .collectDeepLink(DeepLinkInfo(Attribution.Facebook.mediaSourceType, deepLink?.toString() ?: "")) // 收集信息
            if (!TextUtils.isEmpty(query)) {
                ShareLinkCache.recordAttribution(true, From.FB, query, 0)
            } else {
                ShareLinkCache.recordAttribution(false, From.FB, "fb no ref", 0)
            }

            // Only links whose pid parameter equals "FBad" are attributed. Other links are
            // collected and logged and end the lookup without a result.
            if (TextUtils.equals("FBad", deepLink?.getQueryParameter("pid"))) {
                sourceQuery = query
                attributed = true

                val attributionResult = AttributionResult()
                attributionResult.attribution = Attribution.Facebook
                attributionResult.from = From.FB
                attributionResult.origin = query
                MediaSourceManager.getInstance().onAttributionResult(attributionResult)

                // The report is sent at once only when reporting is enabled. Otherwise
                // reportIfAttributed can send it later, since attributed is now true.
                if (MediaSourceManager.reportEnabled.get()) {
                    sendSourceReport()
                }
            }
            // Also set for links that don't match, and reportIfAttributed then sends nothing
            // because sourceQuery stays empty.
            attributed = true
        }
    }

    private fun fetchDeferredAppLinkData(appContext: Context) {
        try {
            AppLinkData.fetchDeferredAppLinkData(appContext) {
                processAppLinkData(it)
            }
        } catch (ignore: Throwable) {
            // 防止崩溃
            attributed = true
        }
    }

    fun processAppLinkData(appLinkData: AppLinkData?) {
        val query = appLinkData?.targetUri?.encodedQuery
        // A missing target URI, or one with no query, ends the lookup here before the link is
        // collected or logged as attributed.
        if (query == null) {
            ShareLinkCache.recordAttribution(false, From.FB, "fb data null", 0)
            attributed = true
            return
        }
        handleDeferredResult(appLinkData?.targetUri)
    }

    fun getSourceQuery(): String? {
        return sourceQuery
    }

    fun reportIfAttributed() {
        if (attributed) {
            // No reported flag is kept here, so each call sends the query again.
            sendSourceReport()
        }
    }

    fun sendSourceReport() {
        if (TextUtils.isEmpty(sourceQuery)) {
            return
        }
        GlobalScope.launch {
            val jsonObject = JSONObject()
            jsonObject.put(sourceKey, sourceQuery ?: "null")
            ReportApi.reportSource(jsonObject) // 判空
                .subscribe(Consumer<ReportSourceResponse> {
                    // Both handlers read sourceQuery when the response arrives, which may differ
                    // from the value that was sent if setSourceQuery ran in between.
                    ShareLinkCache.recordSourceReport(true, sourceKey, sourceQuery, null)
                    it?.data?.deepLinkResponse?.let { _ ->
                        var attributionResult = AttributionResult()
                        attributionResult.attribution = Attribution.Facebook
                        attributionResult.from = From.FB
                        attributionResult.origin = sourceQuery
                        attributionResult.deepLinkConfigVO = it.data.deepLinkResponse
                        MediaSourceManager.getInstance().onAttributionResult(attributionResult)
                    }
                }, Consumer<Throwable> {
                    ShareLinkCache.recordSourceReport(false, sourceKey, sourceQuery, it)
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        }
    }

    /**
     * Replaces the query with no check. A non-empty value here is what the next send uses, and it
     * also makes handleDeferredResult ignore incoming links.
     */
    fun setSourceQuery(sourceQuery: String?) {
        this.sourceQuery = sourceQuery
    }

    /**
     * Setting true lets reportIfAttributed send without waiting for the lookup.
     */
    fun setAttributed(attributed: Boolean) {
        this.attributed = attributed
    }


    fun isAttributed(): Boolean {
        return this.attributed
    }
}
