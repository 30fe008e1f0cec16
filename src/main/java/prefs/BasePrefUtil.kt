package prefs

import android.content.Context

/**
 * One-time flags kept in the app's preferences.
 */
object BasePrefUtil {
    private const val PREFS_NAME = "base_pref_util"

    /**
     * Whether the beats-tab guide is still to be shown; true until it is set false.
     */
    object BeatsGuide {
        private const val KEY = "beats_guide_show"

        fun shouldShow(context: Context?): Boolean {
            context ?: return false
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY, true)
        }

        fun setShow(context: Context?, show: Boolean) {
            context ?: return
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY, show).apply()
        }
    }
}
