/*
 * Query response envelope whose data field alone has no default and cannot be null.
 */
package com.garvotia.mast.bean

import androidx.annotation.Keep

@Keep
data class FaceFusionQueryResult(
    val code: Int = 0,
    val `data`: FaceFusionQueryData,
    val message: String = "",
    val success: Boolean = false,
)
