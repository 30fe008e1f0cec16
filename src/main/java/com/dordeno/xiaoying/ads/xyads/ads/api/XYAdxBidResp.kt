/*
 * Holds a bid response, with defaults for fields the payload leaves out; each AdData gives one
 * ad's markup, sizes, price and optional URLs, and `@Keep` keeps these names for reflective
 * parsing.
 */
package com.dordeno.xiaoying.ads.xyads.ads.api

import androidx.annotation.Keep
import com.dordeno.mobile.platform.httpcore.BaseResponse

@Keep
class XYAdxBidResp : BaseResponse() {

    var id: String = ""
    var data: List<AdData>? = null
    var requestId: String = ""
    var hasAd: Boolean = false
    var group: Int = 0
    var bidid: String = ""
    var seat: String = ""
    var cur: String = ""
    var eventTrack: String = ""

    @Keep
    data class AdData(
        val adm: String,
        val h: Int,
        val hratio: Int,
        val price: Double,
        val w: Int,
        val wratio: Int,
        val burl: String? = null,
        val iurl: String? = null,
    )
}
