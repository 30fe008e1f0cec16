/*
 * Holds one ad revenue amount in micros, with its precision and currency code.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

data class AdRevenue(
    var valueMicros: Long = 0,
    var precisionType: PrecisionType = PrecisionType.UNKNOWN,
    var currencyCode: String = ""
)
