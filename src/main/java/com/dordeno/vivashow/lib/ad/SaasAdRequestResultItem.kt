/*
 * Pairs a requested AdItem with an integer status and its revenue info, if any.
 */
package com.dordeno.vivashow.lib.ad

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SaasAdRequestResultItem(
    val adItem: AdItem? = null,
    val status: Int = 0,
    val value: AdRevenueInfo?
) : Serializable
