/*
 * These helpers keep an alert-style flag in an item's extend JSON: setAlertStyle writes "1" for
 * import or "2" otherwise, and hasAlertStyle is true only for 1. Non-JSON extend throws
 * JSONException.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.mobile.platform.support.api.model.AppContentResponse
import org.json.JSONObject

fun AppContentResponse.Item.hasAlertStyle() : Boolean{
    return !extend.isNullOrEmpty() && JSONObject(extend).optInt("alertStyle") == 1
}

fun AppContentResponse.Item.setAlertStyle(isImport: Boolean){
    extend = if (isImport){
        "{\"alertStyle\":\"1\"}"
    }else{
        "{\"alertStyle\":\"2\"}"
    }
}
