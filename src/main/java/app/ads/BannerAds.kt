/*
 * Adapts a BannerAdManager to the AbsBannerAds base so that banner results and events reach
 * viewAdsListener as AdPositionInfoParam values. load() reports the start, checks the decrypted
 * placement id, builds the manager, attaches an event listener and then starts loading.
 * adShowTimeMillis is stamped on each show event and carried into later click and revenue reports.
 * destroy() releases the manager, and getView() depends on a manager built by load(), returning
 * null before that or after destroy().
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.dordeno.xiaoying.ads.ads.AbsBannerAds
import com.dordeno.xiaoying.ads.entity.AdConfigParam
import com.dordeno.xiaoying.ads.entity.AdImpressionRevenue
import com.dordeno.xiaoying.ads.entity.AdPositionInfoParam
import com.dordeno.xiaoying.ads.utils.VivaAdLog
import com.dordeno.xiaoying.ads.xyads.ads.banner.XYAdBannerView
import com.dordeno.xiaoying.ads.xyads.ads.banner.BannerAdManager
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import ui.AdInfo
import adcallback.AdListener2
import adcallback.XyAdLoadCallback
import adreport.AdEventReporter

class BannerAds(ctx: Context, adConfigParam: AdConfigParam) :
    AbsBannerAds<XYAdBannerView>(ctx, adConfigParam) {

    /**
     * Stays null until load() gets past the placement check, and is cleared again by destroy().
     */
    var bannerAd: BannerAdManager? = null

    override fun load() {
        if (viewAdsListener != null) {
            viewAdsListener?.onAdStartLoad(AdPositionInfoParam.convertParam(param))
        }
        // A null or empty placement id is reported as a failed load and no manager is created.
        val placementId = param.decryptPlacementId
        if (TextUtils.isEmpty(placementId)) {
            viewAdsListener?.onAdLoaded(
                AdPositionInfoParam.convertParam(param),
                false,
                "placement id is null"
            )
            return
        }
        bannerAd = BannerAdManager(
            context,
            placementId,
            param.position,
            param.isXyRecommendAd,
            AdEventReporter.isReportEnabled(param.position)
        )
        // Only a positive value overrides the manager's refresh interval; zero or a negative value
        // leaves the manager's own setting.
        if (param.autoRefreshSecond > 0) {
            bannerAd?.refreshInterval = param.autoRefreshSecond
        }
        bannerAd?.listener = object : AdListener2() {
            override fun onAdClicked(adInfo: AdInfo?) {
                VivaAdLog.d("XYAdsBannerAdsImp === onAdClicked === ")
                // The click report carries the show time recorded by the latest onAdShow, plus the
                // ad and creative ids when adInfo is present.
                val param = AdPositionInfoParam.convertParam(
                    param,
                    "",
                    adShowTimeMillis,
                    adInfo?.adId,
                    adInfo?.creativeId
                )
                viewAdsListener?.onAdClicked(param)
            }

            override fun onAdShow(adInfo: AdInfo?) {
                VivaAdLog.d("XYAdsBannerAdsImp === onAdImpression === ")
                // Stamped before the report is built, so this impression and any later click or
                // revenue report share the same show time.
                adShowTimeMillis = System.currentTimeMillis()
                val param = AdPositionInfoParam.convertParam(
                    param,
                    "",
                    adShowTimeMillis,
                    adInfo?.adId,
                    adInfo?.creativeId
                )
                viewAdsListener?.onAdImpression(param)
            }

            override fun onPaidEvent(adInfo: AdInfo?, adRevenueInfo: AdRevenue) {
                VivaAdLog.d("XYAdsBannerAdsImp === onPaidEvent => $adRevenueInfo")
                // The revenue passed on is built from fixed arguments; adRevenueInfo itself is
                // only written to the log.
                viewAdsListener?.onAdImpressionRevenue(
                    AdPositionInfoParam.convertParam(
                        param,
                        "",
                        adShowTimeMillis,
                        adInfo?.adId,
                        adInfo?.creativeId
                    ), AdImpressionRevenue(100, "", 100, 4)
                )
            }

            // Close events are not forwarded to viewAdsListener.
            override fun onAdClosed(adInfo: AdInfo?) {

            }
        }
        bannerAd?.loadAd(object : XyAdLoadCallback<AdInfo> {
            override fun onAdLoaded(adInfo: AdInfo) {
                VivaAdLog.d("XYAdsBannerAdsImp === onAdLoaded => ${Gson().toJson(adInfo)}")
                // A successful load reports the ad and creative ids, but no show time.
                val param = AdPositionInfoParam.convertParam(
                    param,
                    adInfo.adId,
                    adInfo.creativeId
                )
                viewAdsListener?.onAdLoaded(param, true, "success")
            }

            // Failure goes through the same onAdLoaded callback with false and errMsg; errCode
            // appears only in the log.
            override fun onAdLoadFailed(errCode: Int, errMsg: String?) {
                VivaAdLog.d("XYAdsBannerAdsImp === onError >> $errCode => $errMsg")
                viewAdsListener?.onAdLoaded(
                    AdPositionInfoParam.convertParam(param),
                    false,
                    errMsg
                )
            }
        })
    }

    override fun destroy() {
        // Nulling after release makes getView() return null and forces a later load() to build a
        // new manager.
        bannerAd?.release()
        bannerAd = null
    }

    override fun getAdType(): String {
        return ""
    }

    override fun getView(): View? {
        // The manager creates the view on first request and returns it after that.
        return bannerAd?.getOrCreateBannerView()
    }
}
