/*
 * Lets callers observe an ad's lifecycle: load start, load success or failure, opening,
 * impression, clicks and closing, plus per-request and aggregate results. Every method has an
 * empty body, so a subclass overrides only the events it needs.
 */
package com.dordeno.vivashow.lib.ad.admob

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import org.json.JSONException

abstract class AdViewCallback {
    open fun onErrorCodeListReported(errorCodeList: String?) {}

    open fun onAdClicked(adItem: AdItem?) {}

    open fun onAdClosed() {}

    /**
     * curLevelRequestType defaults to 2 when a caller does not pass the level's request type.
     */
    open fun onAdFailedToLoad(
        adKey: String,
        errorMsg: String,
        adItem: AdItem?,
        curLevelRequestType: Int = 2,
    ) {
    }

    open fun onAdOpened() {}

    open fun onAdLoaded(
        item: AdItem?,
        curLevelRequestType: Int = 2,
    ) {
    }

    open fun onAdImpression(adItem: AdItem?) {}

    /** The picked ad's network answered with an ad. */
    open fun onAdRequested(adItem: AdItem?) {}

    open fun onAdLoadStart(adItem: AdItem?) {}

    open fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String? = null, errorMsg: String? = null) {}

    /**
     * Declared to throw JSONException, so overrides that build JSON from the results can pass that
     * error up to the caller.
     */
    @Throws(JSONException::class)
    open fun onSaasResult(isSuccess: Boolean, requestList: MutableList<SaasAdRequestResultItem>, usedItem: SaasAdRequestResultItem? = null, bidTiming: String? = "normal") {}

}
