package com.dordeno.vivashow.utils

import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * The template's preview video url, as H265Support picks it for this device.
 */
fun VidTemplate.pickVideoUrl(): String? = H265Support.pickVideoUrl(this)
