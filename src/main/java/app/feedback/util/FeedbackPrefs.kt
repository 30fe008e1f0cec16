/*
 * Keeps two one-shot boolean flags in a private preferences file; each getter defaults to false
 * when the key is absent, and the setters only ever store true, so no method here clears a flag.
 */
package app.feedback.util

import android.content.Context

object FeedbackPrefs
{
    const val PREF_NAME = "sp_feedback"
    const val KEY_SHOW_NOTI_PERM = "SP_KEY_SHOW_NOTI_PERM"
    const val KEY_SHOW_UPLOAD_HINT = "show_upload_hint"


    fun isNotiPermShown(ctx: Context): Boolean {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_SHOW_NOTI_PERM, false)
    }

    fun isUploadHintShown(ctx: Context): Boolean {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_SHOW_UPLOAD_HINT, false)
    }

    // apply() commits to disk in the background, but reads made right after already see true.
    fun setNotiPermShown(ctx: Context) {
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(
                KEY_SHOW_NOTI_PERM,
                true
            )
            .apply()
    }

    fun setUploadHintShown(ctx: Context) {
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(
                KEY_SHOW_UPLOAD_HINT,
                true
            )
            .apply()
    }
}
