/*
 * Wraps a native ad loader in the shared native-ad base class. loadAd creates a NativeAdLoader for
 * the decrypted placement id and passes two listeners. The load listener stores the returned
 * holder in nativeAd and in adCache, then reports the result through viewAdsListener. The
 * interaction listener forwards impressions, clicks and paid events, stamped with the time of the
 * latest impression. bindAdView attaches a loaded holder to the caller's views, buildAdEntity
 * turns the holder's ad info into an AdEntity, and destroy resets the stored holder and drops the
 * loader.
 */
package app.ads

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.dordeno.xiaoying.ads.ads.AbsNativeAds
import com.dordeno.xiaoying.ads.entity.AdCloseReason
import com.dordeno.xiaoying.ads.entity.AdConfigParam
import com.dordeno.xiaoying.ads.entity.AdEntity
import com.dordeno.xiaoying.ads.entity.AdImpressionRevenue
import com.dordeno.xiaoying.ads.entity.AdPositionInfoParam
import com.dordeno.xiaoying.ads.entity.KeySignature
import com.dordeno.xiaoying.ads.utils.VivaAdLog
import com.dordeno.xiaoying.ads.views.AdViewInflater
import com.dordeno.xiaoying.ads.views.NativeAdViewWrapper
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdLoader
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeAdView
import com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeMediaView
import ui.AdInfo
import callback.AdInteractionListener
import listener.AdLoadListener
import report.AdEventReporter

class XYNativeAdsImp(ctx: Context, adConfigParam: AdConfigParam, inflater: AdViewInflater) :
    AbsNativeAds<NativeAdHolder>(ctx, adConfigParam, inflater) {

    /**
     * Each loadAd call replaces this with a new loader, and destroy clears it.
     */
    private var loader: NativeAdLoader? = null
    /**
     * Set only by a successful load, and reset and cleared by destroy, so it is null before the
     * first success.
     */
    private var nativeAd: NativeAdHolder? = null
    val appContext: Context = ctx

    override fun getAdTag(): String? {
        return null
    }

    /**
     * Reports the start of the load first, then either reports failure at once for an empty
     * placement id or leaves the result to the loader's callbacks.
     */
    override fun loadAd(reqAdCount: Int) {
        viewAdsListener?.onAdStartLoad(AdPositionInfoParam.convertParam(param))
        val id = param.decryptPlacementId
        // TextUtils.isEmpty treats null as empty, so a missing id also fails here, before any
        // loader is created and while the previous loader is kept.
        if (TextUtils.isEmpty(id)) {
            viewAdsListener?.onAdLoaded(AdPositionInfoParam.convertParam(param), false, "placement id is null")
            return
        }
        // Whether events are reported is decided for this position when the load starts, not
        // later.
        loader = NativeAdLoader(
            appContext, id, param.position,
            param.isXyRecommendAd,
            AdEventReporter.isReportEnabled(param.position)
        )
        loader?.loadAd(object : AdLoadListener {
            override fun onAdLoadFailed(errCode: Int, errMsg: String?) {
                VivaAdLog.d("XYAdsNativeAdsImp === onError >> $errCode => $errMsg")
                viewAdsListener?.onAdLoaded(AdPositionInfoParam.convertParam(param), false, errMsg)
            }

            override fun onAdLoaded(nativeAd: NativeAdHolder) {
                VivaAdLog.d("XYAdsNativeAdsImp === onAdLoaded => " + Gson().toJson(nativeAd.adInfo))
                // Unlike the start and failure reports, the success report carries the loaded ad's
                // id and name.
                val convertParam: AdPositionInfoParam = AdPositionInfoParam.convertParam(
                    param,
                    nativeAd.adInfo.adId,
                    nativeAd.adInfo.adName,
                )
                // The qualifier is required because the callback parameter has the same name as
                // the field.
                this@XYNativeAdsImp.nativeAd = nativeAd
                // The cache key comes only from param. If adCache is null, the holder is kept only
                // in the field.
                adCache?.cacheAd(KeySignature.generateKey(param), this@XYNativeAdsImp.nativeAd)
                viewAdsListener?.onAdLoaded(convertParam, true, "success")
            }
        }, object : AdInteractionListener {
            // Time of the last impression, reported with later clicks and revenue events
            var adShowTime = 0L

            override fun onAdShow(adInfo: AdInfo?) {
                VivaAdLog.d("XYAdsNativeAdsImp === onAdShow")
                // Until the first impression this stays 0, so a click or paid event that comes
                // earlier reports a show time of 0.
                adShowTime = System.currentTimeMillis()
                viewAdsListener?.onAdImpression(
                    AdPositionInfoParam.convertParam(param, null, adShowTime, adInfo?.adId, adInfo?.adName)
                )
            }

            override fun onAdClicked(adInfo: AdInfo?) {
                VivaAdLog.d("XYAdsNativeAdsImp === onAdClicked === ")
                viewAdsListener?.onAdClicked(
                    AdPositionInfoParam.convertParam(param, null, adShowTime, adInfo?.adId, adInfo?.adName)
                )
            }

            override fun onAdClose(adInfo: AdInfo?) {
            }

            override fun onPaidEvent(adInfo: AdInfo?, adRevenueInfo: AdRevenue) {
                VivaAdLog.d("XYAdsNativeAdsImp === onPaidEvent => $adRevenueInfo")
                viewAdsListener?.onAdImpressionRevenue(
                    AdPositionInfoParam.convertParam(param, null, adShowTime, adInfo?.adId, adInfo?.adName),
                    AdImpressionRevenue(100, "", 100, 0)
                )
            }
        })
    }

    /**
     * Returns the ad view only when context, holder and wrapper are all non-null and the wrapper
     * holds the XY view types. Otherwise it returns null.
     */
    override fun bindAdView(
        adData: NativeAdHolder?,
        nativeAdViewWrapper: NativeAdViewWrapper?
    ): View? {
        if (context != null && adData != null && nativeAdViewWrapper != null) {
            // Both type checks run before any view is assigned, so a rejected wrapper is left
            // unchanged.
            if (nativeAdViewWrapper.adView !is XYNativeAdView) {
                VivaAdLog.d("invalid AdView, please use com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeAdView..")
                return null
            }
            if (nativeAdViewWrapper.mediaView !is XYNativeMediaView) {
                VivaAdLog.d("invalid MediaView, please use com.dordeno.xiaoying.ads.xyads.ads.natived.XYNativeMediaView..")
                return null
            }
            val nativeAdView =
                nativeAdViewWrapper.adView as XYNativeAdView
            nativeAdView.setBodyView(nativeAdViewWrapper.descriptionView)
            nativeAdView.callToActionView = nativeAdViewWrapper.callToActionView
            nativeAdView.iconView = nativeAdViewWrapper.iconView
            nativeAdView.headlineView = nativeAdViewWrapper.titleView
            // The close button is optional. With none, the user cannot send close reasons for this
            // ad.
            nativeAdViewWrapper.closeBtn?.setOnClickListener { view ->
                handleCloseClick(adData, view)
            }
            nativeAdView.mediaView = nativeAdViewWrapper.mediaView as XYNativeMediaView
            // The holder is attached last, after every child view has been assigned.
            nativeAdView.setNativeAd(adData)
            return nativeAdView
        }
        return null
    }

    /**
     * Resets only the holder passed in. The nativeAd field keeps its reference until destroy runs.
     */
    override fun releaseAd(adData: NativeAdHolder?) {
        adData?.reset()
    }

    /**
     * A cover URL is taken only for mediaType "image". For "video" the cover is "" and the video
     * flag is set, and other media types get neither. An empty or null ctaText hides the CTA.
     */
    override fun buildAdEntity(context: Context?, nativeAd: NativeAdHolder?): AdEntity? {
        nativeAd?.let {
            val adInfo = nativeAd.adInfo
            if (adInfo != null) {
                val advMode = adInfo.advMode
                val title = adInfo.title
                val desc = adInfo.desc
                val cover = if (adInfo.mediaType == "image") adInfo.imageUrl else ""
                val adEntity = AdEntity(100, "", cover, title, advMode, desc)
                if (adInfo.mediaType == "video") {
                    adEntity.setVideoAd(true)
                }
                if (TextUtils.isEmpty(adInfo.ctaText)) {
                    adEntity.setShowCTA(false)
                }
                return adEntity
            }
        }
        return null
    }

    /**
     * Wraps each close reason string in an AdCloseReason, keeping the order. If there is no
     * listener or the reasons are null, the click does nothing. An empty reasons list still
     * reaches the listener as an empty list.
     */
    private fun handleCloseClick(adHolder: NativeAdHolder, view: View?) {
        val listener = viewAdsListener
        if (listener != null && adHolder.adInfo.closeReasons != null) {
            val closeReasons = adHolder.adInfo.closeReasons!!
            val reasons: MutableList<AdCloseReason> = ArrayList<AdCloseReason>()
            for (i in closeReasons.indices) {
                val closeReason = AdCloseReason()
                closeReason.reason = closeReasons[i]
                reasons.add(closeReason)
            }
            listener.onCloseBtnClick(AdPositionInfoParam.convertParam(param), reasons)
        }
    }

    /**
     * Exceptions from reset are caught and printed, so the loader is still cleared afterwards.
     */
    override fun destroy() {
        try {
            nativeAd?.reset()
            nativeAd = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (loader != null) {
            loader = null
        }
    }
}
