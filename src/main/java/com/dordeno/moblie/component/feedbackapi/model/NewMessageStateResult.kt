package com.dordeno.moblie.component.feedbackapi.model

import com.dordeno.mobile.platform.httpcore.BaseResponse

/** Whether the service replied since the chat was last read. */
class NewMessageStateResult : BaseResponse() {
    lateinit var data: Data

    class Data {
        var isNew: Boolean = false
    }
}
