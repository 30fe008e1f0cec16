/*
 * Adapts an XyInterstitialAd to the AbsInterstitialAds base. load() checks the decrypted placement
 * id, creates the ad with countdown settings from param and reports success or failure through
 * interstitialAdsListener.onAdLoaded. show() runs only when isReady() holds and the activity is
 * alive; it calls onAdShowBefore() and shows the ad with a listener that passes each display,
 * impression, click and dismissal both to the base-class hook and to interstitialAdsListener. A
 * close clears the ad and the show time just as reset() does, so another load() is needed before
 * the next show.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.dordeno.xiaoying.ads.ads.AbsInterstitialAds
import com.dordeno.xiaoying.ads.entity.AdConfigParam
import com.dordeno.xiaoying.ads.entity.AdImpressionRevenue
import com.dordeno.xiaoying.ads.entity.AdPositionInfoParam
import com.dordeno.xiaoying.ads.utils.VivaAdLog
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import ui.AdInfo
import admodel.XyAdConfig
import interstitial.XyInterstitialAd
import adcallback.AdListener2
import adcallback.XyAdLoadCallback
import adreport.AdEventReporter

class InterstitialAds(ctx: Context, adConfigParam: AdConfigParam) :
    AbsInterstitialAds(ctx, adConfigParam) {

    /**
     * Null before load(), after a close, and after reset() or release(); isReady() is false
     * whenever it is null.
     */
    var interstitialAd: XyInterstitialAd? = null

    override fun load() {
        if (interstitialAdsListener != null) {
            interstitialAdsListener?.onAdStartLoad(AdPositionInfoParam.convertParam(param))
        }
        // A null or empty placement id is reported as a failed load and no ad object is created.
        val placementId = param.decryptPlacementId
        if (TextUtils.isEmpty(placementId)) {
            interstitialAdsListener?.onAdLoaded(
                AdPositionInfoParam.convertParam(param),
                false,
                "placement id is null"
            )
            return
        }
        interstitialAd = XyInterstitialAd(
            context,
            placementId,
            param.position,
            param.isXyRecommendAd,
            AdEventReporter.isReportEnabled(param.position)
        )
        // Skip and auto-close countdowns are copied from param and attached before load() is
        // called.
        val adConfig = XyAdConfig().apply {
            skipEnableCD = param.skipEnableCD
            autoCloseCD = param.autoCloseCD
        }
        interstitialAd?.setAdConfig(adConfig)
        interstitialAd?.load(object : XyAdLoadCallback<AdInfo> {
            override fun onAdLoaded(adInfo: AdInfo) {
                VivaAdLog.d("XYAdsInterAds === onAdLoaded => ${Gson().toJson(adInfo)}")
                // The load report carries the ad and creative ids, but no show time.
                val param = AdPositionInfoParam.convertParam(param, adInfo.adId, adInfo.creativeId)
                interstitialAdsListener?.onAdLoaded(param, true, "success")
            }

            // Failure uses the same onAdLoaded callback with false and errMsg; errCode appears
            // only in the log.
            override fun onAdLoadFailed(errCode: Int, errMsg: String?) {
                VivaAdLog.d("XYAdsInterAds === onError >> $errCode => $errMsg")
                interstitialAdsListener?.onAdLoaded(
                    AdPositionInfoParam.convertParam(param),
                    false,
                    errMsg
                )
            }
        })
    }

    /**
     * Clears both the ad and the show time, whereas release() clears only the ad.
     */
    override fun reset() {
        interstitialAd = null
        adShowTimeMillis = 0L
    }

    override fun show(activity: Activity?) {
        // When the ad is not ready, or the activity is null or finishing, show() returns without
        // any callback.
        if (isReady()) {
            if (activity == null || activity.isFinishing) {
                return
            }
            // The local copy keeps the null check and the show call on the same object even if the
            // field is reassigned in between.
            val ad = interstitialAd
            if (ad != null) {
                onAdShowBefore()
                // The non-null assertion always holds here, because a null activity has already
                // returned above.
                ad.show(activity!!, object : AdListener2() {
                    override fun onAdClicked(adInfo: AdInfo?) {
                        VivaAdLog.d("XYAdsInterAds === onAdClicked")
                        val param = AdPositionInfoParam.convertParam(
                            param,
                            null,
                            adShowTimeMillis,
                            adInfo?.adId,
                            adInfo?.creativeId
                        )
                        // The label makes the outer class the receiver, so the click reaches its
                        // base hook and not this listener's own onAdClicked.
                        this@InterstitialAds.onAdClicked(param)
                    }

                    override fun onAdShow(adInfo: AdInfo?) {
                        VivaAdLog.d("XYAdsInterAds === onAdShow")
                        // Stamped first, so the display, impression, later clicks, revenue and
                        // dismissal reports all carry the same show time.
                        adShowTimeMillis = System.currentTimeMillis()
                        val param = AdPositionInfoParam.convertParam(
                            param,
                            null,
                            adShowTimeMillis,
                            adInfo?.adId,
                            adInfo?.creativeId
                        )
                        // Each event goes to the base hook first and then to the listener, with
                        // display reported before impression.
                        onAdDisplayed(param)
                        interstitialAdsListener?.onAdDisplay(param)
                        onAdImpression(param)
                        interstitialAdsListener?.onAdImpression(param)
                    }

                    override fun onPaidEvent(adInfo: AdInfo?, adRevenueInfo: AdRevenue) {
                        VivaAdLog.d("XYAdsInterAds === onPaidEvent => $adRevenueInfo")
                        // The revenue passed on is built from fixed arguments; adRevenueInfo
                        // itself is only written to the log.
                        interstitialAdsListener?.onAdImpressionRevenue(
                            AdPositionInfoParam.convertParam(
                                param,
                                null,
                                adShowTimeMillis,
                                adInfo?.adId,
                                adInfo?.creativeId
                            ), AdImpressionRevenue(100, "", 100, 2)
                        )
                    }

                    override fun onAdClosed(adInfo: AdInfo?) {
                        VivaAdLog.d("XYAdsInterAds === onAdClose")
                        val param = AdPositionInfoParam.convertParam(
                            param,
                            null,
                            adShowTimeMillis,
                            adInfo?.adId,
                            adInfo?.creativeId
                        )
                        // The dismissal is reported while adShowTimeMillis still holds the show
                        // time; it is zeroed only afterwards.
                        onAdDismissed(param)
                        interstitialAdsListener?.onAdDismiss(param)
                        // Dropping the ad makes isReady() false until the next load().
                        interstitialAd = null
                        adShowTimeMillis = 0L
                    }
                })
            }
        }
    }

    override fun getAdType(): String? = null

    /**
     * False when the ad is null, its controller is null, or the controller reports it is not
     * ready.
     */
    override fun isReady(): Boolean = interstitialAd?.adController?.isAdReady() == true

    /**
     * Clears only the ad; adShowTimeMillis keeps its value, unlike reset().
     */
    fun release() {
        interstitialAd = null
    }
}
