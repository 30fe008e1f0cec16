/*
 * Turns banner ad callbacks into analytics events sent through AdEventReporter, tagging each with
 * the from value given at construction and the banner format. Load start reports the current time.
 * Loaded, failed and per-request results report against startLoadTime, so they are timed from the
 * moment passed in when the listener was built. Loaded and failed callbacks skip reporting when
 * the request type is 4. Impressions take their ad source from the item code through getAdSource,
 * while request events always send admob.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.admob.AdViewCallback

/**
 * Open, so a subclass can override single callbacks and still inherit the reporting of the rest.
 */
open class LoggingBannerAdListener(
    logFromParam: String,
    private val startLoadTime:Long,
):AdViewCallback() {
    private val logFrom: String = logFromParam

    override fun onErrorCodeListReported(errorCodeList: String?) {}

    override fun onAdClicked(adItem: AdItem?) {
        val extra = HashMap<String, String>()
        extra["from"] = logFrom
        extra["ad_format"] = "banner"
        AdEventReporter.reportAdClick(extra, adItem)
    }

    override fun onAdLoadStart(adItem: AdItem?) {
        val params = hashMapOf(
            "ad_source" to "admob",
            "ad_format" to "banner"
        )
        params["from"] = logFrom
        params["action"] = "start"
        // The true flag together with the current time marks this as the start event, while the
        // other request reports pass false with startLoadTime.
        AdEventReporter.reportAdRequest(
            params,
            adItem,
            System.currentTimeMillis(),
            true,
            null,
            null
        )
    }

    override fun onAdImpression(adItem: AdItem?) {
        val extra = HashMap<String, String>()
        // A null item or a null code falls through getAdSource to "other".
        extra["ad_source"] = getAdSource(adItem?.code)
        extra["from"] = logFrom
        extra["ad_format"] = "banner"
        AdEventReporter.reportAdPlay(extra, adItem)
    }

    override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
        // For request type 4 the result is not reported here; onAdFailedToLoad applies the same
        // check.
        if (curLevelRequestType == 4) {
            return
        }
        val params = hashMapOf(
            "ad_source" to "admob",
            "ad_format" to "banner"
        )
        params["from"] = logFrom
        params["action"] = "success"
        AdEventReporter.reportAdRequest(params, adItem, startLoadTime, false, null, null)
    }

    override fun onAdFailedToLoad(loadAdError: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
        // super runs before the type check, so the base class handling happens even when reporting
        // is skipped for type 4.
        super.onAdFailedToLoad(loadAdError, errorMsg, adItem, curLevelRequestType)
        if (curLevelRequestType == 4) {
            return
        }
        val params = hashMapOf(
            "ad_source" to "admob",
            "ad_format" to "banner"
        )
        params["from"] = logFrom
        params["action"] = "failed"
        params["errorCode"] = loadAdError.toString()
        params["errorMsg"] = errorMsg
        AdEventReporter.reportAdRequest(
            params,
            adItem,
            startLoadTime,
            false,
            loadAdError,
            null
        )
    }

    override fun onSaasEachRequestResult(
        isSuccess: Boolean,
        adItem: AdItem?,
        code: String?,
        errorMsg: String?
    ) {
        if (isSuccess) {
            val params = hashMapOf(
                "ad_source" to "admob",
                "ad_format" to "banner"
            )
            params["from"] = logFrom
            params["action"] = "success"
            AdEventReporter.reportAdRequest(
                params,
                adItem,
                startLoadTime,
                false,
                null,
                null
            )
        } else {
            val params = hashMapOf(
                "ad_source" to "admob",
                "ad_format" to "banner"
            )
            params["from"] = logFrom
            params["action"] = "failed"
            // The map holds only non-null strings, so a missing code or message is left out of the
            // map rather than stored.
            if (code != null) {
                params["errorCode"] = code
            }
            if (errorMsg != null) {
                params["errorMsg"] = errorMsg
            }
            AdEventReporter.reportAdRequest(
                params,
                adItem,
                startLoadTime,
                false,
                code,
                errorMsg
            )
        }
    }

    override fun onSaasResult(
        isSuccess: Boolean,
        requestList: MutableList<SaasAdRequestResultItem>,
        usedItem: SaasAdRequestResultItem?,
        bidTiming: String?
    ) {
        super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
        // super runs first, and the bidding report carries the fixed value "4" alongside the from
        // tag.
        AdEventReporter.reportBiddingResult(
            logFrom,
            "4",
            isSuccess,
            requestList,
            usedItem,
            bidTiming
        )
    }

    /**
     * Maps the ad item's code to the reported ad source name.
     */
    private fun getAdSource(adFormat: Int?) : String {
        // For example, code 9 gives "max", while code 5 or a null code falls to "other".
        return when (adFormat) {
            2 -> "admob"

            9 -> "max"

            12 -> "inmobi"

            else -> "other"
        }
    }
}
