/*
 * Groups an AdListEntityFromVcm list under groupCode, alongside the dispPos, disptype and extend
 * values.
 */
package com.dordeno.vivashow.lib.ad

import androidx.annotation.Keep

@Keep
data class MixKeyMatrixEntityFromVcm(
    val groupCode: String? = "",
    val adMatrix: List<AdListEntityFromVcm>,
    val dispPos: String,
    val disptype: Int,
    val extend:String?
)
