package app.util

import android.content.Context

/**
 * The screen size in pixels, as the display metrics of the given context report it.
 */
object ScreenUtils2 {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
