/*
 * Reads the Google Play install referrer (or a referrer override from the settings), decodes it
 * and turns it into a share attribution. requestInstallReferrer connects to the referrer service,
 * stores the decoded string in the shared referer field, passes it to MediaSourceManager as a deep
 * link and records the outcome in ShareLinkCache. restoreShareLink then parses that field as a
 * share link and, when it matches, starts an upload through reportSource and sends an
 * AttributionResult to MediaSourceManager. restoreShareLink and reportSource read referer instead
 * of taking a parameter, so they act on whatever value was stored last.
 */
package com.dordeno.mobile.platform.mediasource.impl

import android.content.Context
import android.os.RemoteException
import android.text.TextUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.gson.Gson
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.link.MediaSourceShareLink
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO
import deeplink.DeepLinkInfo
import eventlog.ShareLinkCache
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import report.api.ReportApi
import setting.VivaSettingLoader
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object MediaSourceGPReferer {
    /**
     * Decoded referrer used by every method here; it stays null until the OK branch below assigns
     * it, and outside code can also write it because it is a public var.
     */
    var referer: String? = null

    @JvmField
    val sourceKey = "gpRefer"

    @JvmStatic
    fun requestInstallReferrer(context: Context?) {
        try {
            // fails when the install referrer library is not available
            "simple = " + InstallReferrerClient::class.java.simpleName
        } catch (e: Throwable) {
            // Without the library, the share-link step still runs on whatever referer already
            // holds.
            restoreShareLink()
            return
        }
        try {
            val referrerClient = InstallReferrerClient.newBuilder(
                context
            ).build()
            // startConnection returns at once and the result arrives later in the listener, so
            // requestInstallReferrer returns before referer is set.
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    ("_MediaSourceGPReferer Google onInstallReferrerSetupFinished responseCode = "
                            + responseCode)
                    // Apart from the empty-referrer return, each branch records exactly one
                    // attribution outcome, and only the OK path can record a success.
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> try {
                            val response = referrerClient.installReferrer
                            // An empty Play referrer returns here after closing the connection.
                            // Nothing is recorded, and the settings override is never consulted.
                            if (TextUtils.isEmpty(response.installReferrer)) {
                                referrerClient.endConnection()
                                return
                            }
                            // a referrer set in the Viva settings takes precedence over the one from Google Play
                            val settingModel = VivaSettingLoader.load(context)
                            referer = if (settingModel?.mediaSource?.gpRefer?.isNotEmpty() == true) {
                                // Decoding turns percent escapes back into characters, e.g.
                                // utm_source%3Dshare becomes utm_source=share; a malformed escape
                                // such as %zz throws IllegalArgumentException, which is caught
                                // below and leaves referer unchanged.
                                URLDecoder.decode(settingModel?.mediaSource?.gpRefer, "utf-8")
                            } else {
                                URLDecoder.decode(response.installReferrer, "utf-8")
                            }

                            ("_MediaSourceGPReferer Google response.getInstallReferrer() = "
                                    + referer)
                            MediaSourceManager.getInstance().collectDeepLink(
                                DeepLinkInfo(
                                    Attribution.Share.mediaSourceType,
                                    referer ?: ""
                                )
                            )
                            // Logs the decoded value as a success before restoreShareLink reads
                            // the same field to build the share attribution.
                            ShareLinkCache.recordAttribution(true, From.GPRefer, referer, 0)
                            restoreShareLink()
                        } catch (e: RemoteException) {
                            ShareLinkCache.recordAttribution(
                                false,
                                From.GPRefer,
                                e.javaClass.simpleName + "-" + e.message,
                                0
                            )
                        } catch (e: IllegalArgumentException) {
                            ShareLinkCache.recordAttribution(
                                false,
                                From.GPRefer,
                                e.javaClass.simpleName + "-" + e.message,
                                0
                            )
                        } catch (e: UnsupportedEncodingException) {
                            ShareLinkCache.recordAttribution(
                                false,
                                From.GPRefer,
                                e.javaClass.simpleName + "-" + e.message,
                                0
                            )
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> ShareLinkCache.recordAttribution(
                            false,
                            From.GPRefer,
                            "not supported",
                            0
                        )
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> ShareLinkCache.recordAttribution(
                            false,
                            From.GPRefer,
                            "service unavailable",
                            0
                        )
                        InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> ShareLinkCache.recordAttribution(
                            false,
                            From.GPRefer,
                            "unknow",
                            0
                        )
                        -1 -> ShareLinkCache.recordAttribution(false, From.GPRefer, "unknow", 0)
                        else -> ShareLinkCache.recordAttribution(false, From.GPRefer, "unknow", 0)
                    }
                    // Closes the connection after every outcome except the empty-referrer return,
                    // which already closed it.
                    if (referrerClient.isReady) {
                        referrerClient.endConnection()
                    }
                }

                // A dropped connection is ignored, with no retry and no failure record.
                override fun onInstallReferrerServiceDisconnected() {}
            })
        } catch (e: Throwable) {
            // Catches failures from building the client or starting the connection; these records
            // join the class name and message with a comma, unlike the dash used inside the
            // listener.
            ShareLinkCache.recordAttribution(
                false,
                From.GPRefer,
                e.javaClass.simpleName + "," + e.message,
                0
            )
        }
    }

    /**
     * Runs after a successful referrer read and when the library is missing; parseShareLink
     * decides from referer alone whether this is a share link, and anything else returns without
     * an upload or an attribution.
     */
    fun restoreShareLink() {
        val shareModel = MediaSourceShareLink.parseShareLink(referer)
        if (shareModel.isShareModel) {
            // The upload runs on its own coroutine, so starting it first does not delay the
            // attribution result dispatched below.
            reportSource()
            var todoCode: String? = null
            var todoContent: String? = null
            if (!TextUtils.isEmpty(shareModel.extra)) {
                try {
                    val jsonObject = JSONObject(shareModel.extra)
                    // optString yields an empty string for a missing key, so valid JSON without
                    // these keys gives empty values, while malformed JSON leaves both null.
                    todoCode = jsonObject.optString("todocode")
                    todoContent = jsonObject.optString("todocontent")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            val deepLinkConfigVO = DeepLinkConfigVO()
            deepLinkConfigVO.todocode = todoCode
            deepLinkConfigVO.todocontent = todoContent
            // The raw extra is passed on even when it could not be parsed as JSON.
            deepLinkConfigVO.extra = shareModel.extra
            val attributionResult = AttributionResult()
            attributionResult.attribution = Attribution.Share
            attributionResult.campaign = shareModel.campaign
            attributionResult.adset = shareModel.adset
            attributionResult.ad = shareModel.ad
            attributionResult.deepLinkConfigVO = deepLinkConfigVO
            attributionResult.from = From.GPRefer
            // origin carries the whole decoded referer, not just the parsed campaign fields.
            attributionResult.origin = referer
            MediaSourceManager.getInstance().onAttributionResult(attributionResult)
        }
    }

    /**
     * Retries the upload with the stored referer; it does nothing unless referer is non-empty and
     * reporting is enabled at that moment.
     */
    fun resumeReport() {
        reportSource()
    }

    fun reportSource() {
        // If referer is null or empty, or reporting is disabled, the upload is skipped silently
        // and no ShareLinkCache record is written.
        if (referer != null && referer!!.isNotEmpty() && !TextUtils.isEmpty(referer) && MediaSourceManager.reportEnabled.get()) {
            GlobalScope.launch {
                // Snapshots referer inside the coroutine so the request and the logged result use
                // one value; the "null" fallback covers referer being cleared before the coroutine
                // runs, and the body looks like {"gpRefer":"utm_source=share"}.
                val currentReferer = referer
                val contentJson = JSONObject()
                contentJson.put(sourceKey, currentReferer ?: "null")
                ReportApi.reportSource(contentJson)
                    .subscribe({ reportSourceResponse ->
                        ("sourceReport onSuccess reportSourceResponse = "
                                + Gson().toJson(reportSourceResponse))
                        ShareLinkCache.recordSourceReport(true, sourceKey, currentReferer, null)
                    }, { throwable ->
                        ShareLinkCache.recordSourceReport(
                            false,
                            sourceKey,
                            currentReferer,
                            throwable
                        )
                    })
            }
        }
    }
}
