package com.dordeno.moblie.component.feedbackapi.model

/**
 * A new feedback issue: who sends it (token, vip), its feedback type, and the device and app it
 * comes from.
 */
class NewIssueRequest(val token: String, val isVip: Int, val feedbackTypeId: Int) {
    var sysVer: String? = null
    var deviceType: String? = null
    var channel: String? = null
    var appVersion: String? = null
    var auid: Long = 0
    var appKey: String? = null
    var countryCode: String? = null
    var lang: String? = null
}
