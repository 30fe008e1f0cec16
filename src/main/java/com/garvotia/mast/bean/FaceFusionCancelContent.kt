/*
 * Carries the businessId to cancel and a nullable, mutable userState.
 */
package com.garvotia.mast.bean

import androidx.annotation.Keep

@Keep
data class FaceFusionCancelContent(
    val businessId: String,
    var userState: Int?,
)
