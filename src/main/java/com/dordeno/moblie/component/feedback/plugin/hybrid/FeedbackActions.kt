package com.dordeno.moblie.component.feedback.plugin.hybrid

/**
 * Action names that both plugins list in their filter annotations and compare against in
 * handleEvent.
 */
object FeedbackActions {
    const val COUNTRY_CODE_ACTION = "getCountryCode"
    const val LANGUAGE_ACTION = "getLanguage"
    const val FAQ_DATA_ACTION = "getFaqData"
    const val HELP_UNRESOLVED_ACTION = "helpUnresolved"
}
