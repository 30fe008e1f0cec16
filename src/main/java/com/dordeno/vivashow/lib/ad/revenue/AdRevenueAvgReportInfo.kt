/*
 * Mutable data holder with two Double fields and an Int count, all defaulting to zero.
 */
package com.dordeno.vivashow.lib.ad.revenue

data class AdRevenueAvgReportInfo(
    var totalRevenue: Double = 0.0,
    var totalCount: Int = 0,
    var reportedAvgValue: Double = 0.0
)
