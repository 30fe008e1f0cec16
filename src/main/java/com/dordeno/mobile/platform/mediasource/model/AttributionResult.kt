/*
 * Holds one attribution outcome as mutable fields; a fresh instance starts as ORGANIC with
 * From.Null, and the origin, campaign, ad and deep link fields stay null until set.
 */
package com.dordeno.mobile.platform.mediasource.model

import androidx.annotation.Keep
import com.dordeno.mobile.platform.report.api.model.DeepLinkConfigVO

@Keep
class AttributionResult {
    var attribution: Attribution = Attribution.ORGANIC

    var origin: String? = null

    var campaign: String? = null

    var adset: String? = null

    var ad: String? = null

    var from: From = From.Null

    var deepLinkConfigVO: DeepLinkConfigVO? = null
}
