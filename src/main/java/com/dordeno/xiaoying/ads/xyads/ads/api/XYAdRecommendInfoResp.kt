package com.dordeno.xiaoying.ads.xyads.ads.api

import com.dordeno.mobile.platform.httpcore.BaseResponse
import ui.AdInfo

/**
 * Answer of the recommend query (/api/rest/adc/ad/recommend): the recommended house ads.
 */
class XYAdRecommendInfoResp : BaseResponse() {
    var data: List<AdInfo> = emptyList()
}
