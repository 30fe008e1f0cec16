package listener

import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import ui.AdInfo

/**
 * Told when a house ad starts showing, is shown (with its revenue) and is clicked.
 */
interface AdShownListener {
    fun onAdShowStart(adInfo: AdInfo?) {
    }

    fun onAdShown(adInfo: AdInfo?, adRevenue: AdRevenue) {
    }

    fun onAdClicked(adInfo: AdInfo?)
}
