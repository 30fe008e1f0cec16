/*
 * Each field has a default: code 0, an empty message and success false.
 */
package com.garvotia.mast.bean

import androidx.annotation.Keep

@Keep
data class FaceFusionCancelResult(
    val code: Int = 0,
    val message: String = "",
    val success: Boolean = false,
)
