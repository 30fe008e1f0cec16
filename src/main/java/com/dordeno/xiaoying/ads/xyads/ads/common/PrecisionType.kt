package com.dordeno.xiaoying.ads.xyads.ads.common

/**
 * How exact a house ad's revenue value is.
 */
enum class PrecisionType {
    UNKNOWN,
    PRECISE
}
