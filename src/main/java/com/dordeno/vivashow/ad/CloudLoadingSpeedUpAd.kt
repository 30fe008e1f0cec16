/*
 * Configures a BaseAdController for the cloud loading speed-up ad by supplying its key, log tag,
 * ad unit id, placement and the channel config picked from the combined ad config. Being a class,
 * each instance holds its own copy of these strings.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

class CloudLoadingSpeedUpAd : BaseAdController() {
    private val adUnitId = "ca-app-pub-0000000000000000/0000000004"
    private val placement = "cloud_loading_speed_up"
    private val logTag = "CloudLoadingSpeedRewardAdHelper"

    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig? {
        // The argument is non-null, so null comes back only when adConfig or its speed-up entry is
        // absent.
        return adConfigAll.adConfig?.cloudLoadingSpeedUpAdConfig
    }

    override fun getAdKey(): String {
        return "CLOUD_LOADING_SPEED_UP"
    }

    override fun getLogTag(): String {
        return logTag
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
