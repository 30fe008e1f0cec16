/*
 * Rewrites share links and resolves or shortens them through Firebase Dynamic Links.
 * applyShareChannel appends the share channel to a link's campaign, or to the nested referrer
 * link. When an adset is present, it also adds an extra tracking parameter built from the
 * channel-code table, using replaceQueryParam for in-place edits. requestShortUrl races a Firebase
 * short-link request against a remote-configured timeout and returns a LifecycleBinder whose job
 * can stop the request.
 */
package com.garvotia.mast.studio.share

import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.dordeno.vivashow.config.AdSettings
import app.config2.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

object ShareLinkHandler {

    const val TAG = "ShareLinkHandler"
    const val CAMPAIGN_KEY = "campaign"
    const val REFERRER_KEY = "referrer"
    const val ADSET_KEY = "adset"
    const val EXTRA_KEY = "extra"

    // Lets a bare query string be parsed as a URI with a host
    const val TEST_LINK_PREFIX = "test://xx?"

    const val TEMPLATE_SHARE = "templateShare"
    const val TEMPLATE_SHARE_CODE = "630006"
    const val VIDEO_PAGE = "videoPage"
    const val VIDEO_PAGE_CODE = "1201"
    const val LOCAL_TEMPLATE_VIDEO = "localTemplateVideo"
    const val VID_TO_MAST = "vid2mast"
    const val PREVIEW_TEMPLATE = "previewTemplate"
    const val H5_ACTIVITY_PREFIX = "h5_activity_"

    /**
     * Built once on the first getChannelCodes call; every caller gets the same mutable map, so
     * changes to it affect later campaign lookups.
     */
    private val channelCodes = lazy { buildChannelCodes() }

    /**
     * A success with a non-null link goes to onSuccess; a null result or missing link becomes an
     * IllegalStateException, and a failed task passes its exception, both to onFailure, which is
     * skipped when not given.
     */
    @JvmStatic
    fun Uri.resolveDynamicLink(
        onFailure: ((Throwable) -> Unit)? = null,
        onSuccess: (Uri) -> Unit
    ) {
        Firebase.dynamicLinks.getDynamicLink(this)
            .addOnSuccessListener { data -> handleDynamicLinkResult(onFailure, onSuccess, data) }
            .addOnFailureListener { notifyFailure(onFailure, it) }
    }

    private fun handleDynamicLinkResult(
        onFailure: ((Throwable) -> Unit)?,
        onSuccess: (Uri) -> Unit,
        data: PendingDynamicLinkData?
    ) {
        data?.link?.let {
            onSuccess(it)
            return
        }
        onFailure?.invoke(IllegalStateException("空链接"))
    }

    private fun notifyFailure(function: ((Exception) -> Unit)?, exception: Exception) {
        function?.invoke(exception)
    }

    /**
     * Every campaign except videoPage maps to TEMPLATE_SHARE_CODE.
     */
    private fun buildChannelCodes(): HashMap<String, String> {
        return hashMapOf(
            TEMPLATE_SHARE to TEMPLATE_SHARE_CODE,
            VIDEO_PAGE to VIDEO_PAGE_CODE,
            LOCAL_TEMPLATE_VIDEO to TEMPLATE_SHARE_CODE,
            VID_TO_MAST to TEMPLATE_SHARE_CODE,
            PREVIEW_TEMPLATE to TEMPLATE_SHARE_CODE
        )
    }

    /**
     * Null gives an empty string. Any <adset> placeholder is first filled with shareChannel; then
     * the campaign value gets shareChannel appended, or, without a campaign, the referrer value is
     * processed recursively as its own link.
     */
    @JvmStatic
    fun String?.applyShareChannel(shareChannel: String): String {
        if (this == null) return ""
        val link = replaceAdsetPlaceholder(shareChannel)

        // Text before the link: keep it and process only the link part
        if (!link.startsWith("http") && this.contains("http")) {
            val prefixIndex = this.indexOf("http")
            val cleanLink = this.substring(prefixIndex)
                .replace(" ", "")
                .replace("\n", "")

            return this.substring(0, prefixIndex) +
                cleanLink.applyShareChannel(shareChannel)
        }

        var parsed = Uri.parse(link)
        // A bare query such as "campaign=c&adset=7" has no host; the prefix added here is removed
        // again before returning.
        if (parsed.host == null) {
            parsed = Uri.parse(TEST_LINK_PREFIX + link)
        }

        val campaign = parsed.getQueryParameter(CAMPAIGN_KEY)
        if (campaign == null) {
            val referrer = parsed.getQueryParameter(REFERRER_KEY)
            if (referrer == null) {
                Logger.e(TAG, "无法找到referrer参数，link=$link")
                return link
            }

            // E.g. referrer "campaign=c" with channel "_x" becomes "campaign=c_x", then is encoded
            // and written back in place.
            val newReferrer = Uri.encode(referrer.applyShareChannel(shareChannel))
            return link.replaceQueryParam(REFERRER_KEY, newReferrer)
                .removePrefix(TEST_LINK_PREFIX)
        }

        val builder = parsed.buildUpon()
        val adset = parsed.getQueryParameter(ADSET_KEY)

        adset?.let {
            if (campaign.startsWith(H5_ACTIVITY_PREFIX)) {
                builder.appendQueryParameter(EXTRA_KEY, "todocode=$TEMPLATE_SHARE_CODE*ttid=$adset")
            } else {
                getChannelCodes()[campaign]?.let { channelCode ->
                    builder.appendQueryParameter(EXTRA_KEY, "todocode=$channelCode*ttid=$adset")
                }
            }
        }

        // The campaign is replaced on the built string, so shareChannel goes in unencoded;
        // videoPage with "_x" ends as videoPage_x.
        return builder.build().toString()
            .replaceQueryParam(CAMPAIGN_KEY, campaign + shareChannel)
            .removePrefix(TEST_LINK_PREFIX)
    }

    @JvmStatic
    fun String?.replaceAdsetPlaceholder(shareChannel: String): String {
        if (this == null) return ""
        return if (this.contains("<adset>")) {
            this.replace("<adset>", shareChannel)
        } else {
            this
        }
    }

    /**
     * Null input gives "", and disabled short links or text without "http" give the input
     * unchanged; these paths return a binder with no job, so binding them does nothing on destroy.
     */
    @JvmStatic
    fun String?.requestShortUrl(call: (String) -> Unit): LifecycleBinder {
        if (this == null) {
            call("")
            return LifecycleBinder()
        }

        if (!AdSettings.isShortLinkOpen) {
            call(this)
            return LifecycleBinder()
        }

        val prefix: String
        val requestUrl: String

        when {
            // Text before the first "http" is split off so only the URL is shortened, and the text
            // is put back in front of the short link.
            this.contains("http") && !this.startsWith("http") -> {
                val index = this.indexOf("http")
                prefix = this.substring(0, index)
                requestUrl = this.substring(index)
            }
            this.startsWith("http") -> {
                prefix = ""
                requestUrl = this
            }
            else -> {
                call(this)
                return LifecycleBinder()
            }
        }

        val startTime = System.currentTimeMillis()
        // Cancelling this job, e.g. through the returned binder, also cancels the child
        // timeoutJob, so both listeners then skip the callback and the fallback never runs.
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Falls back to the original link when no short link arrives in time
            val timeoutJob = async {
                // Waits the remote-configured time, 3000 ms by default, then delivers the whole
                // original input, prefix included.
                delay(RemoteConfig.run { "SHORT_LINK_REQUEST_TIMEOUT".getIntOrDefault(3000) }.toLong())
                call(this@requestShortUrl)
            }

            val dynamicLinkBuilder = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .apply {
                    setLongLink(Uri.parse("https://links.example?link=${Uri.encode(requestUrl)}"))
                }

            dynamicLinkBuilder.buildShortDynamicLink().addOnSuccessListener { shortDynamicLink ->
                Logger.d(TAG, "花费时间 ${System.currentTimeMillis() - startTime}")
                // This check keeps a late response from calling call after the timeout has already
                // delivered the original link.
                if (!timeoutJob.isCompleted && !timeoutJob.isCancelled) {
                    timeoutJob.cancel()
                    call(prefix + shortDynamicLink.shortLink)
                }
            }.addOnFailureListener {
                Logger.e(TAG, "请求失败 花费时间 ${System.currentTimeMillis() - startTime}")
                // A failed request falls back to the original input at once instead of waiting out
                // the timeout.
                if (!timeoutJob.isCompleted && !timeoutJob.isCancelled) {
                    timeoutJob.cancel()
                    call(this@requestShortUrl)
                }
            }
        }

        return LifecycleBinder(job)
    }

    fun getChannelCodes(): HashMap<String, String> = channelCodes.value

    /**
     * Returns the string unchanged when it or paramName is empty or nothing matches; a parameter
     * written without "=" also receives the new value.
     */
    fun String.replaceQueryParam(paramName: String, newValue: String): String {
        return if (this.isEmpty() || paramName.isEmpty()) {
            this
        } else {
            // Replaces the value of each paramName parameter up to the next "&". For example,
            // "a=1&campaign=x&b=2" with value "xy" becomes "a=1&campaign=xy&b=2".
            this.replace("(^|[?&])${Regex.escape(paramName)}(=[^&]*)?(?=&|$)".toRegex(), "\$1$paramName=$newValue")
        }
    }
}
