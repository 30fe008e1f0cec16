package com.dordeno.moblie.component.feedbackapi.model

import com.dordeno.mobile.platform.httpcore.BaseResponse
import com.google.gson.JsonElement

/** The server's answer as it came (read by the web pages that ask for it). */
class FAQResult : BaseResponse() {
    var data: JsonElement? = null
}
