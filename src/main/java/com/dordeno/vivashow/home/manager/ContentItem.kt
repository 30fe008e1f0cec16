/*
 * Extension functions that write an alert style as a JSON string into an item's extend field and
 * read it back; hasAlertStyle is true only when alertStyle is 1, which is what setAlertStyle(true)
 * writes.
 */
package com.dordeno.vivashow.home.manager

import com.dordeno.mobile.platform.support.api.model.AppContentResponse
import org.json.JSONObject

fun AppContentResponse.Item.setAlertStyle(isImport: Boolean) {
    extend = if (isImport) {
        "{\"alertStyle\":\"1\"}"
    } else {
        "{\"alertStyle\":\"2\"}"
    }
}

fun AppContentResponse.Item.isSpecialType() = type == 1

fun AppContentResponse.Item.hasAlertStyle(): Boolean {
    val extendStr = extend
    if (extendStr.isNullOrEmpty()) {
        return false
    }
    val jsonOb = JSONObject(extendStr)
    val style = jsonOb.optInt("alertStyle")
    return style == 1
}
