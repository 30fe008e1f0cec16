/*
 * Source-only IntDef that limits annotated Int uses, such as NotifyLikeTemplates.type, to the four
 * template change constants.
 */
package com.lorlavia.mobile.tools.service.event

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE)
@IntDef(flag = true, value = [TemplateAdd, TemplateDelete, TemplateUpdate, TemplateOffline])
annotation class NotifyTemplateType
