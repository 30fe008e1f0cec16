/*
 * Configures the page-back ad, whose constructor passes the switch, the display limit and the
 * starting count to the base class, and exposes the stay time in milliseconds.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

@Keep
class PageBackAdConfig(startFromN: Int = 1, adSwitch: String = "close", maxAdDisplayed: Int = 10) :
    BaseChannelAdConfig(adSwitch, maxAdDisplayed = maxAdDisplayed, startFromN = startFromN) {
    /**
     * Widens to Long before multiplying, so a stay time of 5 becomes 5000.
     */
    val pageStayTimeForAdMillis: Long get() = pageStayTimeForAd.toLong() * 1000

    override fun toString(): String {
        return "PageBackAdConfig(adSwitch='$adSwitch', startFromN=$startFromN, hourNewUserProtection=$hourNewUserProtection, maxAdDisplayed=$maxAdDisplayed, pageStayTimeForAd=$pageStayTimeForAd)"
    }
}
