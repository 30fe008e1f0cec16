/*
 * Handles the UAC report response. A non-200 code is logged as a failed attribution. A 200
 * response with a campaign name becomes a UAC AttributionResult, whose origin is the whole data
 * object as Gson JSON and which carries the deep-link config. This result is logged and passed to
 * MediaSourceManager. Errors are logged with the exception class and message, and then the owning
 * MediaSourceUAC is told through onRequestFailed.
 */
package com.dordeno.mobile.platform.mediasource.impl

import com.google.gson.Gson
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.mobile.platform.mediasource.model.Attribution
import com.dordeno.mobile.platform.mediasource.model.AttributionResult
import com.dordeno.mobile.platform.mediasource.model.From
import com.dordeno.mobile.platform.report.api.model.ReportUACResponse
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import eventlog.ShareLinkCache

class UacReportObserver(private val uac: MediaSourceUAC) : Observer<ReportUACResponse> {
    /**
     * The Disposable is not kept, so this observer cannot cancel the request.
     */
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(response: ReportUACResponse) {
        if (response.code != 200) {
            ShareLinkCache.recordAttribution(false, From.UAC, response.message, 0)
            return
        }
        val adEvent = if (response.data == null) null else response.data.adEvent
        // A 200 response without data, adEvent or campaign name is dropped without any log entry.
        if (adEvent != null && adEvent.campaignName != null) {
            // origin is the whole data object, not only the ad event.
            val data = Gson().toJson(response.data)
            val attributionResult = AttributionResult()
            attributionResult.attribution = Attribution.UAC
            attributionResult.campaign = response.data.adEvent.campaignName
            attributionResult.deepLinkConfigVO = response.data.deepLinkConfigVO
            attributionResult.from = From.UAC
            attributionResult.origin = data
            ShareLinkCache.recordAttribution(true, From.UAC, data, 0)
            MediaSourceManager.getInstance().onAttributionResult(attributionResult)
        }
    }

    override fun onError(e: Throwable) {
        // The text is the class simple name, a hyphen, then the message, which appears as "null"
        // when the exception has no message.
        ShareLinkCache.recordAttribution(false, From.UAC, e::class.java.simpleName + "-" + e.message, 0)
        // Called only from onError, not for non-200 codes, which are handled in onNext.
        uac.onRequestFailed()
    }

    override fun onComplete() {
    }
}
