// Stand-in for the Moloco SDK's privacy API (com.moloco.sdk.publisher.privacy), not served by Maven
// Central: the settings are only kept.
package com.moloco.sdk.publisher.privacy

object MolocoPrivacy {

    @Volatile
    private var settings: PrivacySettings = PrivacySettings()

    @JvmStatic
    fun setPrivacy(privacySettings: PrivacySettings) {
        settings = privacySettings
    }

    data class PrivacySettings(
        val isUserConsent: Boolean? = null,
        val isDoNotSell: Boolean? = null,
    )
}
