package com.dordeno.mobile.platform.support.api.model

import java.io.Serializable

/**
 * Answer of the app-dialog query (/api/rest/support/appDialog): the popups configured for the home
 * page ("62001" configured dialog, "750" recommended template).
 */
class AppDialogResponse : Serializable {
    var datas: List<Item>? = null

    class Item : Serializable {
        var configId: Long = 0
        var vcmConfigId: Int = 0
        var modelCode: String? = null
        var configTitle: String = ""
        var configDetail: String = ""
        var configUrl: String = ""
        var eventCode: Int = 0
        var eventContent: String = ""
        /** JSON of extend.RecommendExtendInfo */
        var extendInfo: String? = null
        var orderNo: Int = 0
        var expireTime: Long = 0
    }
}
