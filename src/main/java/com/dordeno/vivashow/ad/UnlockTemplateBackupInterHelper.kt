package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig
import logging.Logger

object UnlockTemplateBackupInterHelper : PageBackAdManager() {

    private const val interType = "UNLOCK_TEMPLATE_BACKUP_INTER_2"

    private const val adUnitId = "YOUR_ADMOB_INTER_AD_UNIT_ID"

    private const val placement = "unlock_template_backup_inter_2"

    override fun getPageKey(): String {
        return interType
    }

    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        return adConfigCall?.adConfig?.unlockTemplateBackupInterAd2Config
    }

    override fun getAdUnitId(): String {
        return adUnitId
    }

    override fun getPlacement(): String {
        return placement
    }

    /**
     * Checks run in order and the first failing one returns false. The log tags reuse
     * UnlockTemplateBackupInterAd1's name.
     */
    override fun isAvailable(): Boolean {
        if (!getAdConfig().isOpen) {
            Logger.debug(
                UnlockTemplateBackupInterAd1.AD_NAME + " shouldShowAd",
                "open is close"
            )
            return false
        }
        // The ad is skipped whenever isNewUserProtectionPassed returns true for the configured
        // hours.
        if (isNewUserProtectionPassed(getAdConfig().hourNewUserProtection)) {
            Logger.debug(
                UnlockTemplateBackupInterAd1.AD_NAME + " shouldShowAd",
                "new user protect"
            )
            return false
        }
        // Held back while the home reward ad is ready.
        if (HomeRewardAdHelper.get().isReady) {
            return false
        }
        return true
    }
}
