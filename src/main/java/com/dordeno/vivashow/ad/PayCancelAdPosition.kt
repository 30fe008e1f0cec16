/*
 * Sets up the PageBackAdManager for returning after a cancelled payment, with a fixed unit id,
 * page key PAY_CLICK_CANCEL, placement "pay_back", and its own config.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.PageBackAdConfig

/**
 * 支付取消后返回时的广告位
 */
object PayCancelAdPosition : PageBackAdManager() {

    const val payCancelPos = "PAY_CLICK_CANCEL"

    override val adUnitId: String get() {
        return "ca-app-pub-0000000000000000/0000000000"
    }

    override val pageKey: String get() {
        return payCancelPos
    }

    override val placement: String get() {
        return "pay_back"
    }

    override fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig? {
        // Returns null when the config, its adConfig or payCancelAdConfig is missing.
        return adConfigCall?.adConfig?.payCancelAdConfig
    }
}
