package com.dordeno.vivashow.lib.ad.utils

import android.content.Context
import com.google.android.gms.ads.AdSize

/**
 * Banner sizes: an adaptive banner as wide as asked (in dp; the screen's width when null) and as
 * high as that width allows, between 50 and 90 dp.
 */
object AdSizeUtils {

    @JvmStatic
    fun getAdSize(context: Context, widthDp: Int?): AdSize {
        val metrics = context.resources.displayMetrics
        val width = widthDp ?: (metrics.widthPixels / metrics.density).toInt()
        return AdSize(width, (width * 0.15f).toInt().coerceIn(50, 90))
    }

    @JvmStatic
    fun getAdaptiveBannerSize(context: Context, widthDp: Int?): AdSize = getAdSize(context, widthDp)

    @JvmStatic
    fun getAdaptiveSize(context: Context, widthDp: Int): AdSize = getAdSize(context, widthDp)
}
