/*
 * Configures a page-back interstitial with its own config section, unit id, placement and key, and
 * narrows when it may show through isAvailable.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig
import logging.Logger

object UnlockTemplateBackupInterAd1 : PageBackAdManager() {
    private const val AD_KEY = "UNLOCK_TEMPLATE_BACKUP_INTER_1"
    private const val AD_UNIT_ID = "YOUR_UNLOCK_TEMPLATE_BACKUP_INTER_1_AD_UNIT_ID"
    const val AD_NAME = "unlock_template_backup_inter_1"

    override fun loadAdConfig(allConfig: AdAllConfig?): PageBackAdConfig? {
        allConfig?.adConfig?.apply {
            return unlockTemplateBackupInterAd1Config
        }
        return null
    }

    override val adUnitId get() = AD_UNIT_ID
    override val placement get() = AD_NAME
    override val pageKey get() = AD_KEY

    /**
     * Checks in order: the open flag, the new-user protection window in hours, then whether the
     * home reward ad is ready. Any match returns false, and only the first two are logged.
     */
    override fun isAvailable(): Boolean {
        adConfig.apply {
            if (!this.isOpen) {
                Logger.debug("$AD_NAME shouldShowAd", "open is close")
                return false
            }

            if (isNewUserProtect(hourNewUserProtection)) {
                Logger.debug("$AD_NAME shouldShowAd", "new user protect")
                return false
            }

            // 奖励广告时间内不展示
            if (HomeRewardAdHelper.obtain().isReady()) {
                return false
            }
        }
        return true
    }
}
