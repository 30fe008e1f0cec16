package com.dordeno.vivashow.lib.ad

import androidx.annotation.Keep

/**
 * One level of a middle-platform (VCM) ad matrix: the ad units tried at that level.
 */
@Keep
data class AdListEntityFromVcm(
    val adlist: List<AdEntityFromVcm>?
)

/**
 * One ad unit of a VCM matrix level; blockNumber is the unit key.
 */
@Keep
data class AdEntityFromVcm(
    val code: Int = 0,
    val blockNumber: String = "",
    val showCloseBtnTime: Int? = 0,
    val autoSkipTime: Int? = 0,
    val isOperate: Boolean? = false,
    val requestType: Int = 2,
    val percentage: Int = 100,
    val isFirstBidding: Boolean? = false
)
