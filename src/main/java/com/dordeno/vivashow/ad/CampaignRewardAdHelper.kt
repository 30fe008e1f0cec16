/*
 * Feeds BaseAdController the fixed placement, key name, unit type and log tag for the campaign
 * reward ad, and picks its channel config from AdAllConfig.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

class CampaignRewardAdHelper : BaseAdController() {

    private val presenterTag = "CampaignAdPresenterHelperImpl"

    override fun getPlacement(): String = "campaign_reward"

    override fun getAdmobKeyName(): String = "ca-app-pub-0000000000000000/0000000000"

    override fun getAdUnitType(): String = ""

    override fun getAdKey(): String = "CAMPAIGN_REWARD"

    override fun getLogTag() = presenterTag

    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig? {
        // If adConfig or campaignAdConfig is null, a new BaseChannelAdConfig("open") is returned,
        // so this never returns null.
        return adConfigAll.adConfig?.campaignAdConfig ?: BaseChannelAdConfig("open")
    }
}
