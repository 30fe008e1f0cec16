package com.dordeno.mobile.cloud.template.page

import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService

/**
 * Puts two event parameters into an event map and hands back the analytics service, so the event
 * can be sent in the same expression: `create(map, "k1", v1, "k2", v2).onKVEvent(ctx, id, map)`.
 * A null value is put as an empty string.
 */
object TemplateEventBuilder {

    @JvmStatic
    fun create(
        map: HashMap<String, String>,
        key1: String, value1: String?,
        key2: String, value2: String?
    ): XYUserBehaviorService {
        map[key1] = value1 ?: ""
        map[key2] = value2 ?: ""
        return UserBehaviorServiceHolder.getUserBehaviorService()
    }

    @JvmStatic
    fun fill(
        map: HashMap<String, String>,
        key1: String, value1: String?,
        key2: String, value2: String?
    ): XYUserBehaviorService = create(map, key1, value1, key2, value2)

    /**
     * create for maps whose values may be null.
     */
    @JvmStatic
    fun putParams(
        map: MutableMap<String, in String>,
        key1: String, value1: String?,
        key2: String, value2: String?
    ): XYUserBehaviorService {
        map[key1] = value1 ?: ""
        map[key2] = value2 ?: ""
        return UserBehaviorServiceHolder.getUserBehaviorService()
    }
}
