package com.dordeno.moblie.component.feedbackapi.model

import com.dordeno.mobile.platform.httpcore.BaseResponse

/** One page of the device's feedback chat, newest first, with the newest issue's state. */
class HistoryLogResult : BaseResponse() {
    lateinit var data: Data

    class Data {
        var chatLogList: List<HistoryLogInfo> = emptyList()
        var issueState: Int = 0
        var completeReason: Int = 0
        var type: Int = 0
    }

    /** One chat entry: type 1 is the service's reply; chatLogType 1 a picture, 2 a video, 4 a file. */
    class HistoryLogInfo {
        var id: Long = 0
        var issueReportId: Long = 0
        var type: Int = 0
        var chatLogType: Int = 0
        var content: String = ""
        var gmtCreate: Long = 0
    }
}
