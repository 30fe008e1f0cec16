package com.dordeno.vivashow.utils

import com.lorlavia.mobile.tools.service.template.VidTemplate

object TemplateUtils {
    /** The template's preview video url, empty when it has none. */
    @JvmStatic
    fun getVideoUrl(template: VidTemplate): String = H265Support.pickVideoUrl(template) ?: ""
}
