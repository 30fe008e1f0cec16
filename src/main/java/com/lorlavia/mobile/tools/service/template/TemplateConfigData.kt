/*
 * Pairs an untyped configMap with a template code that has a default value.
 */
package com.lorlavia.mobile.tools.service.template

import androidx.annotation.Keep

@Keep
data class TemplateConfigData(
    val configMap:Any,
    val templateCode: String = ""
)
