package com.google.ads.mediation.xyads

import com.dordeno.xiaoying.ads.xyads.ads.data.CustomEventParams
import com.dordeno.xiaoying.common.UserBehaviorLog

/**
 * Reports an ADX custom event's step to the app's behaviour log, with the request's parameters
 * beside the step's own values.
 */
object AdxUserBehaviour {

    fun onUserBehaviour(event: String, params: CustomEventParams?, values: Map<String, String?>) {
        val map = HashMap<String, String>()
        params?.let {
            map["adx_ad_unit_id"] = it.adxAdUnitId.orEmpty()
            map["ad_position"] = it.adPosition.orEmpty()
            map["ad_source"] = it.adSource.orEmpty()
            map["uuid"] = it.uuid.orEmpty()
        }
        values.forEach { (k, v) -> map[k] = v.orEmpty() }
        UserBehaviorLog.onKVEvent(event, map)
    }
}
