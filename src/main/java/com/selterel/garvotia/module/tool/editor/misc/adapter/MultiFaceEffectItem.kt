/*
 * Holds one face effect entry; isSelected is its only mutable field and the adapter toggles it.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter

import androidx.annotation.Keep

@Keep
data class MultiFaceEffectItem(
    val ruleId: String,
    val effectImg: String,
    val effectDesc: String?,
    val templateRule: String,
    var isSelected: Boolean = false
)
