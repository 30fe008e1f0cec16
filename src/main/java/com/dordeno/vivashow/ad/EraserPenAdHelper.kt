/*
 * Configures a BaseAdController for the eraser pen rewarded ad, supplying a fixed log tag, ad key,
 * placement and AdMob unit, and picking the eraser pen entry from the full ad config.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

class EraserPenAdHelper : BaseAdController() {

    private val adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    private val placementName = "eraser_pen"
    override fun getLogTag(): String {
        return "EraserPenAdPresenterHelperImpl"
    }

    override fun getAdKey(): String = "ERASER_PEN_REWARD"

    /**
     * Returns null when the full config has no adConfig.
     */
    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig? {
        return adConfigAll.adConfig?.eraserPenAdConfig
    }

    override fun getAdmobKeyName(): String = adUnitId

    override fun getPlacement(): String = placementName

    override fun getAdUnitType(): String = ""
}
