package listener

import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import ui.AdInfo

/**
 * A house ad's listener with the shown, revenue and closed events apart.
 */
interface AdListener2 : AdShownListener {
    fun onAdShown(adInfo: AdInfo?)

    fun onAdRevenue(adInfo: AdInfo?, adRevenueInfo: AdRevenue)

    fun onAdClosed(adInfo: AdInfo?)
}
