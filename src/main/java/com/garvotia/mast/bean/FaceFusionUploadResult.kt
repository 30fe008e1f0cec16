/*
 * Upload response envelope where data may be null and only code is reassignable.
 */
package com.garvotia.mast.bean

import androidx.annotation.Keep

@Keep
data class FaceFusionUploadResult(
    var code: Int = 0,
    val data: FaceFusionData? = null,
    val message: String = "",
    val success: Boolean = false,
)
