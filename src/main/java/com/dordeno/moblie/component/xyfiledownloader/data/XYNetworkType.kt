package com.dordeno.moblie.component.xyfiledownloader.data

/**
 * File Download Network Type
 * ALL Means can be downloaded no matter what Network Type is
 * WIFI_ONLY Means can be only downloaded while it is Connected to wifi
 */
enum class XYNetworkType {
    /**
     * Reordering these entries changes their ordinal values.
     */
    ALL,
    WIFI_ONLY
}
