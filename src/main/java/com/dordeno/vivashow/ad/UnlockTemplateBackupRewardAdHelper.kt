/*
 * Supplies BaseAdController with the fixed values for the unlock_template_backup reward ad and
 * picks unlockTemplateBackupRewardAdConfig out of the full ad config.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

class UnlockTemplateBackupRewardAdHelper: BaseAdController() {

    companion object {
        private const val tagName = "UnlockTemplateBackupRewardAdHelper"
        private const val placement = "unlock_template_backup"
        private const val adUnitId = "YOUR_ADMOB_REWARD_AD_UNIT_ID"
    }

    override fun getLogTag(): String {
        return tagName
    }

    override fun getAdKey(): String {
        return "UNLOCK_TEMPLATE_BACKUP_REWARD"
    }

    /**
     * Returns null when adConfig or its unlockTemplateBackupRewardAdConfig is absent.
     */
    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig? {
        return adConfigAll.adConfig?.unlockTemplateBackupRewardAdConfig
    }

    override fun getAdmobKeyName(): String {
        return adUnitId
    }

    override fun getAdUnitType(): String {
        return ""
    }

    override fun getPlacement(): String {
        return placement
    }

}
