package com.dordeno.xiaoying.ads.xyads.ads.api

/**
 * Body of an ADX real-time bid request (/api/rest/adx/rtb/bid), serialised with Gson.
 */
class XYAdxRequest {
    /** Device model, set by AdRepository.requestBid. */
    var dm: String? = null
}
