/*
 * Converts between dp, px and sp from display metrics; the dp conversions share one density cached
 * on the first call with a non-null context.
 */
package app.feedback.util

import android.content.Context

object DensityUtils
{
    // Cached display density; negative until first resolved from a context
    @JvmField
    var density = -1f

    fun dpToPx(
        context: Context?,
        dp: Float
    ): Int {
        // Adding 0.5 before truncating rounds positive values half up, e.g. 3 dp at density 1.5
        // gives 4.5, then 5.
        return (dpToFloatPx(context, dp) + 0.5f).toInt()
    }

    fun dpToFloatPx(
        context: Context?,
        dp: Float
    ): Float {
        // Density is read once; later contexts never change it.
        if (density < 0 && context != null) {
            density = context.resources.displayMetrics.density
        }
        return density * dp
    }

    fun dpToPxInt(
        context: Context?,
        dp: Int
    ): Int {
        return (dpToFloatPx(context, dp.toFloat()) + 0.5f).toInt()
    }

    fun pxToSp(
        context: Context,
        pxValue: Float
    ): Int {
        val scale = context.resources.displayMetrics.scaledDensity
        return (pxValue / scale + 0.5f).toInt()
    }
}
