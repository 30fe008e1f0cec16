package com.dordeno.vivashow.lib.ad.utils

/**
 * Analytics marks of the interstitial loaders (request, load start and success, show, revenue);
 * like the app's other analytics here, they record nothing.
 */
object AdAnalytics {

    fun reportAdRequest() {}

    fun markLoadStart() {}

    fun reportLoadSuccess() {}

    fun reportShown() {}

    fun reportRevenue(revenue: String?) {}
}
