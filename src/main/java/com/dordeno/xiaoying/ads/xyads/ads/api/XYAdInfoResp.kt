package com.dordeno.xiaoying.ads.xyads.ads.api

import com.dordeno.mobile.platform.httpcore.BaseResponse
import ui.AdInfo

/**
 * One house ad: the banner query's answer, or the first item of a recommend answer.
 */
class XYAdInfoResp : BaseResponse() {
    var data: AdInfo? = null
}
