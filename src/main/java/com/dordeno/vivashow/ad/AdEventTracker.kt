package com.dordeno.vivashow.ad

import appcontext.AppContextHolder
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder

/**
 * Reports a tap on an ad entrance (a placement's button that opens an ad), in the same form as
 * the middle-ad request event.
 */
object AdEventTracker {
    @JvmStatic
    fun trackClick(placement: String, displayType: String) {
        val map = HashMap<String, String>()
        TemplateEventBuilder.fill(map, "placement", placement, "display_type", displayType)
            .onKVEvent(AppContextHolder.context, "Middle_Ad_click", map)
    }
}
