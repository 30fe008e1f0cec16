package com.dordeno.mobile.platform.support.api.model

import java.io.Serializable

/**
 * Answer of the app-content query (/api/rest/support/appContent): the privacy notice and other
 * texts published for the app, newest first.
 */
class AppContentResponse : Serializable {
    var items: List<Item>? = null

    inner class Item : Serializable {
        var type: Int = 0
        var title: String? = null
        var content: String? = null
        var publishTime: Long = 0
        /** JSON such as {"alertStyle":"1"} */
        var extend: String? = null
    }
}
