package com.dordeno.moblie.component.feedbackapi.model

import com.dordeno.mobile.platform.httpcore.BaseResponse

/** The service's phone number. */
class PhoneInfoResult : BaseResponse() {
    var data: String? = null
}
