/*
 * An event that carries a liked template and the kind of change made to it, given as one of the
 * four constants below.
 */
package com.lorlavia.mobile.tools.service.event

import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * 收藏的模板更新了
 */
const val TemplateAdd = 0
const val TemplateDelete = 1
const val TemplateUpdate = 2
const val TemplateOffline = 3

class NotifyLikeTemplates(val vidTemplate: VidTemplate, val type: @NotifyTemplateType Int) {

}
