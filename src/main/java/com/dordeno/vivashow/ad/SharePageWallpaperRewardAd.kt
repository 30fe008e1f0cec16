/*
 * Configures a BaseAdController for the wallpaper reward ad on the share page in the same shape as
 * CloudLoadingSpeedUpAd: fixed key, log tag, ad unit id and placement, plus the matching channel
 * config.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

class SharePageWallpaperRewardAd : BaseAdController() {
    private val adUnitId = "ca-app-pub-0000000000000000/0000000005"
    private val placement = "share_page_wallpaper"
    private val logTag = "SharePageWallpaperRewardAdHelper"

    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig? {
        // Gives null when adConfig or sharePageWallpaperRewardAdConfig is absent; the argument
        // itself is non-null.
        return adConfigAll.adConfig?.sharePageWallpaperRewardAdConfig
    }

    override fun getAdKey(): String {
        return "SHARE_PAGE_WALLPAPER_REWARD"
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
