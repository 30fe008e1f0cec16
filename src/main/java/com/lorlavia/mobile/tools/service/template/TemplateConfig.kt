/*
 * Wraps a list of TemplateConfigData with code, count, message and success fields; kept by
 * shrinking.
 */
package com.lorlavia.mobile.tools.service.template

import androidx.annotation.Keep

@Keep
data class TemplateConfig(
    val code:Int,
    val count:Int,
    val data:List<TemplateConfigData>,
    val message:String,
    val success:Boolean
)
