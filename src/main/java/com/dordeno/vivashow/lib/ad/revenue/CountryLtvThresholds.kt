/*
 * Built-in LTV thresholds by region, in whole currency units, used when the remote config has no
 * threshold list.
 */
package com.dordeno.vivashow.lib.ad.revenue

object CountryLtvThresholds {
    // 返回各区域TopRevenue ltv 阈值
    val THRESHOLDS_BY_COUNTRY = hashMapOf(
        "IN" to listOf(0.0342, 0.0473, 0.0669, 0.0958, 0.1525), // 印度
        "EASTERN" to listOf(0.0048, 0.005, 0.0053, 0.0056, 0.006), // 中东
        "US" to listOf(3.3, 3.5, 3.7, 4.0, 4.5), // 美国
    )
}
