/*
 * Configures a PageBackAdManager singleton for the unlock_template_backup_inter_2 placement,
 * reading its settings from unlockTemplateBackupInterAd2Config and adding its own availability
 * check.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig
import logging.Logger

object UnlockTemplateBackupInterHelper : PageBackAdManager() {

    private const val interType = "UNLOCK_TEMPLATE_BACKUP_INTER_2"

    private const val AD_UNIT_ID = "YOUR_ADMOB_INTER_AD_UNIT_ID"

    private const val PLACEMENT = "unlock_template_backup_inter_2"

    override val pageKey: String
        get() = interType

    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        return adConfigCall?.adConfig?.unlockTemplateBackupInterAd2Config
    }

    override val adUnitId: String
        get() = AD_UNIT_ID

    override val placement: String
        get() = PLACEMENT

    /**
     * Returns true only when the config is open, new-user protection does not apply and the home
     * reward ad is not ready. The first two refusals log their reason under the ad name of
     * UnlockTemplateBackupInterAd1.
     */
    override fun isAvailable(): Boolean {
        if (!adConfig.isOpen) {
            Logger.debug(
                UnlockTemplateBackupInterAd1.AD_NAME + " shouldShowAd",
                "open is close"
            )
            return false
        }
        // The ad is skipped whenever isNewUserProtect returns true for the configured
        // hours.
        if (isNewUserProtect(adConfig.hourNewUserProtection)) {
            Logger.debug(
                UnlockTemplateBackupInterAd1.AD_NAME + " shouldShowAd",
                "new user protect"
            )
            return false
        }
        // A ready home reward ad takes precedence, so this interstitial is withheld without
        // logging.
        if (HomeRewardAdHelper.obtain().isReady()) {
            return false
        }
        return true
    }
}
