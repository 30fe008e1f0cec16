package com.dordeno.xiaoying.ads.xyads.ads.api

/**
 * Body of an ADX real-time bid request (/api/rest/adx/rtb/bid), serialised with Gson.
 */
class XYAdxRequest {
    /** Device model, set by AdRepository.requestBid. */
    var dm: String? = null

    /** Who asks (the custom event sets "admob"), the placement and the ADX and SSP ad units. */
    var adSource: String? = null
    var placement: String = ""
    var adUnitId: String = ""
    var sspAdUnit: String? = null

    /** Lowest price the bid may have. */
    var bidFloor: Double = 0.0

    /** Id of this request, answered back as the bid's requestId. */
    var uuid: String? = null
}
