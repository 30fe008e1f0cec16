package com.dordeno.moblie.component.feedback.plugin.hybrid

import com.elnerex.mobile.h5api.api.H5PluginConfig
import com.elnerex.mobile.h5api.api.H5Title

/**
 * Values passed in through setProvider: CountryLanguagePlugin returns countryCode and language,
 * and QvFeedbackHybridApp registers each entry of pluginConfigs.
 */
interface FeedbackConfigProvider {
    val titleView: H5Title?
    val countryCode: String?
    val language: String?
    val pluginConfigs: MutableList<H5PluginConfig>?
}
