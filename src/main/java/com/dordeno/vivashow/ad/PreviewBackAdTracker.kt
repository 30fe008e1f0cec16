/*
 * Copies the back-ad channel from a preview config into an event map under a given key, plus a
 * value type.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.TemplatePreviewBackAdConfig

object PreviewBackAdTracker {
    @JvmStatic
    fun fillBackAdParams(config: TemplatePreviewBackAdConfig?, map: HashMap<String, String>, channelKey: String, valueKey: String, valueType: String) {
        // config must not be null; a null config throws here.
        map[channelKey] = config!!.adChannelForUserBehavior
        map[valueKey] = valueType
    }
}
