package wi

import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue

/**
 * Told what happens to a shown ADX ad: its impression, its paid value, a click and its dismissal.
 */
interface AdListener2 {
    fun onAdImpression()

    fun onPaidEvent(adRevenueInfo: AdRevenue)

    fun onAdClicked()

    fun onAdDismiss()
}
