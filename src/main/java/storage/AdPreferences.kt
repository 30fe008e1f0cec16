package storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The preferences file that holds the ad revenue totals.
 */
object AdPreferences {
    private const val NAME = "ad_revenue_prefs"

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
}
