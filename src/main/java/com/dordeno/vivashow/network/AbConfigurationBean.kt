package com.dordeno.vivashow.network

/**
 * One operation config of /api/rest/support/appConfig/v2/configuration (a banner, card or popup of
 * a model code): what it shows and the todo action it opens.
 */
class AbConfigurationBean {
    var vcmConfigId: Long = 0
    var infoType: Int? = null
    var configTitle: String? = null
    var configDetail: String? = null
    var configUrl: String? = null
    var eventCode: Int? = null
    var eventContent: String? = null
    var extendInfo: String? = null
}
