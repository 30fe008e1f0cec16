/*
 * Kept data class for one effect rule; the conversion builds a MultiFaceEffectItem positionally,
 * passing icon second and desc third.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter

import androidx.annotation.Keep

@Keep
data class EffectRuleItem(
    val ruleId: String,
    val desc: String?,
    val subRule: String,
    val icon: String
) {
    fun convert2MultiFaceEffectItem(): MultiFaceEffectItem {
        return MultiFaceEffectItem(ruleId, icon, desc, subRule)
    }
}
