package com.dordeno.vivashow.utils

import app.util.PreferenceUtils

/**
 * The languages the app sends to its servers: the app language the user set ("system_language",
 * "en" when none), and the community language, which wins over it when one is chosen.
 */
object LanguageUtils {

    @JvmStatic
    fun getLanguage(): String =
        PreferenceUtils.getPreferences("system_language").getString("system_language", "en") ?: "en"

    @JvmStatic
    fun getLang(): String =
        PreferenceUtils.getPreferences("system_select_community").getString("system_select_community", null)
            ?: getLanguage()
}
