package com.dordeno.vivashow.lib.ad

/**
 * Template context of the current ad request. Pages set it before an ad flow starts, and the ad
 * reports copy it into their events.
 */
object AdConstants2 {
    var templateId: String? = null

    var categoryId: String = ""

    var traceId: String = ""

    /** The type of the template of the current ad request; "" when unknown. */
    var templateType: String = ""

    var from: String = ""

    /** The search text of the current search, sent with ad events of templates opened from search. */
    @JvmField
    var searchKeyword: String = ""
}
