/*
 * Turns an ad info record into an AdRevenue by scaling its revenue to micros and marking it
 * precise.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import ui.AdInfo

internal object AdRevenueConverter {

    fun toAdRevenue(adInfo: AdInfo): AdRevenue {
        val amountMicros = dollarsToMicros(adInfo.revenue)
        return AdRevenue(amountMicros, PrecisionType.PRECISE, adInfo.currencyCode)
    }

    /**
     * Multiplies by one million and truncates toward zero, so 1.5 becomes 1_500_000.
     */
    fun dollarsToMicros(dollars: Double): Long {
        // long max value can stay 9.22E6 trillion
        return (dollars * 1_000_000).toLong()
    }
}
