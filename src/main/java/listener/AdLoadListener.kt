package listener

import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder

/**
 * Told how a house native ad load ended: the filled holder, or an error code and message.
 */
interface AdLoadListener {
    fun onAdLoadFailed(errCode: Int, errMsg: String?)

    fun onAdLoaded(nativeAd: NativeAdHolder)
}
