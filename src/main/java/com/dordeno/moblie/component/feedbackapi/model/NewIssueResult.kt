package com.dordeno.moblie.component.feedbackapi.model

import com.dordeno.mobile.platform.httpcore.BaseResponse

/** The answer to a new issue: its id. */
class NewIssueResult : BaseResponse() {
    lateinit var data: Data

    class Data {
        var issueId: Long = 0
    }
}
