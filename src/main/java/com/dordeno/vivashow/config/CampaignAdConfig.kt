/*
 * Campaign ad settings that add a campaign list to a base config built with "close".
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

@Keep
data class CampaignAdConfig(
    val campaignList: List<String>? = null
) : BaseChannelAdConfig("close")
