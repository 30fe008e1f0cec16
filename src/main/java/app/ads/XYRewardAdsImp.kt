/*
 * Wraps an XyAdInstance rewarded video ad in the shared video-ad base class. loadAd builds a new
 * instance for the decrypted placement id, copies the timing settings from param into its config,
 * and reports the load through videoAdsListener. show runs only when isReady holds and the
 * activity is alive. It passes display, click, close, paid and reward events to the base hooks and
 * listeners, stamped with adShowTimeMillis. Closing the ad, release and clearRewardAd all drop the
 * instance, so loadAd must run again before the next show.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.dordeno.xiaoying.ads.ads.AbsVideoAds
import com.dordeno.xiaoying.ads.entity.AdConfigParam
import com.dordeno.xiaoying.ads.entity.AdImpressionRevenue
import com.dordeno.xiaoying.ads.entity.AdPositionInfoParam
import com.dordeno.xiaoying.ads.utils.VivaAdLog
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import ui.AdInfo
import model.XyAdConfig
import callback.AdInteractionListener
import callback.XyAdCloseCallback
import callback.XyAdLoadCallback
import report.AdEventReporter
import reward.XyAdInstance

class XYRewardAdsImp(context: Context, adConfigParam: AdConfigParam) :
    AbsVideoAds(
        adConfigParam
    ) {
    /**
     * Null before the first load and after a close, release or clearRewardAd. isReady is false
     * whenever this is null.
     */
    private var rewardAd: XyAdInstance? = null
    val appContext: Context = context

    override fun getAdTag(): String? {
        return null
    }

    override fun isReady(): Boolean {
        // Ready only when the wrapped adInstance reports ready. A null at either level counts as
        // not ready.
        return rewardAd != null && rewardAd?.adInstance?.isReady == true
    }

    override fun loadAd() {
        videoAdsListener?.onAdStartLoad(AdPositionInfoParam.convertParam(param))
        val id = param.decryptPlacementId
        // TextUtils.isEmpty also treats a null id as empty. In that case no instance is built, and
        // the previous rewardAd is kept.
        if (TextUtils.isEmpty(id)) {
            videoAdsListener?.onAdLoaded(AdPositionInfoParam.convertParam(param), false, "placement id is null")
            return
        }
        // Each load replaces any earlier instance, so this class no longer holds the previous one.
        rewardAd = XyAdInstance(appContext, id, param.position,
            param.isXyRecommendAd,
            AdEventReporter.isReportEnabled(param.position))
        // The auto-close, reward and skip timings come from param and are set before load is
        // called.
        rewardAd?.config = XyAdConfig(0).apply {
            this.autoCloseCD = param.autoCloseCD
            this.rewardTime = param.rewardTime
            this.skipEnableCD = param.skipEnableCD
        }
        rewardAd?.load(object : XyAdLoadCallback<AdInfo> {
            override fun onAdLoaded(adInfo: AdInfo) {
                VivaAdLog.d("XYAdsRewardAdsImp === onAdLoaded => " + Gson().toJson(adInfo))
                val convertParam: AdPositionInfoParam = AdPositionInfoParam.convertParam(
                    param,
                    adInfo.adId,
                    adInfo.adName,
                )
                videoAdsListener?.onAdLoaded(convertParam, true, "success")
            }

            override fun onAdLoadFailed(errCode: Int, errMsg: String?) {
                VivaAdLog.d("XYAdsRewardAdsImp === onError >> $errCode => $errMsg")
                videoAdsListener?.onAdLoaded(AdPositionInfoParam.convertParam(param), false, errMsg)
            }
        })
    }

    override fun show(activity: Activity?) {
        // When the ad is not ready or the activity is null or finishing, show returns without
        // calling any hook or listener.
        if (isReady()) {
            if (activity == null || activity.isFinishing) {
                return
            }
            rewardAd?.let {
                // The base hook runs before the instance's show call.
                onAdShowBefore()
                it.show(activity!!, object : AdInteractionListener {
                    override fun onAdShow(adInfo: AdInfo?) {
                        VivaAdLog.d("XYAdsRewardAdsImp === onAdShow")
                        // The inherited adShowTimeMillis is set here and read by the click, close,
                        // paid and reward callbacks.
                        adShowTimeMillis = System.currentTimeMillis()
                        val convertParam: AdPositionInfoParam =
                            AdPositionInfoParam.convertParam(param, null, adShowTimeMillis, adInfo?.adId, adInfo?.adName)
                        // Calls run in this order: base onAdDisplayed, listener onVideoAdDisplay,
                        // base onAdImpression, then the listener's impression and revenue reports.
                        // Revenue is also reported again from onPaidEvent.
                        onAdDisplayed(convertParam)
                        videoAdsListener?.let {
                            it.onVideoAdDisplay(convertParam)
                        }
                        onAdImpression(convertParam)
                        videoAdsListener?.let {
                            it.onAdImpression(convertParam)
                            it.onAdImpressionRevenue(
                                convertParam,
                                AdImpressionRevenue(100, "", 100, 2)
                            )
                        }
                    }

                    override fun onAdClicked(adInfo: AdInfo?) {
                        VivaAdLog.d("XYAdsRewardAdsImp === onAdClicked")
                        val convertParam: AdPositionInfoParam =
                            AdPositionInfoParam.convertParam(param, null, adShowTimeMillis, adInfo?.adId, adInfo?.adName)
                        // The qualifier calls the base class's onAdClicked instead of this
                        // listener's own method of the same name.
                        this@XYRewardAdsImp.onAdClicked(convertParam)
                    }

                    override fun onAdClose(adInfo: AdInfo?) {
                        VivaAdLog.d("XYAdsRewardAdsImp === onAdClose")
                        val convertParam: AdPositionInfoParam =
                            AdPositionInfoParam.convertParam(param, null, adShowTimeMillis, adInfo?.adId, adInfo?.adName)
                        onAdDismissed(convertParam)
                        videoAdsListener?.onVideoAdDismiss(convertParam)
                        // After a close, isReady is false and the show time is 0 until a new
                        // loadAd.
                        rewardAd = null
                        adShowTimeMillis = 0
                    }

                    override fun onPaidEvent(adInfo: AdInfo?, adRevenueInfo: AdRevenue) {
                        VivaAdLog.d("XYAdsRewardAdsImp === onPaidEvent => $adRevenueInfo")
                        videoAdsListener?.onAdImpressionRevenue(
                            AdPositionInfoParam.convertParam(param, null, adShowTimeMillis, adInfo?.adId, adInfo?.adName),
                            AdImpressionRevenue(100, "", 100, 2)
                        )
                    }

                }, object : XyAdCloseCallback {
                    // The reward carries the current adShowTimeMillis, so a reward that arrives
                    // before onAdShow or after a close reports 0.
                    override fun onVideoReward() {
                        VivaAdLog.d("XYAdsRewardAdsImp === onVideoReward =>")
                        videoRewardListener?.onVideoReward(
                            AdPositionInfoParam.convertParam(param, null, adShowTimeMillis), true
                        )
                    }

                })
            }
        }
    }

    /**
     * Drops the reference and clears the show time without calling anything on the instance.
     */
    override fun release() {
        rewardAd = null
        adShowTimeMillis = 0L
    }

    /**
     * Unlike release, this keeps adShowTimeMillis.
     */
    fun clearRewardAd() {
        rewardAd = null
    }
}
