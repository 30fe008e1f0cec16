/*
 * Drives one interstitial through mediation in two phases that share the loader's fields. loadAd
 * parses the server parameter JSON, stamps the result with a source and a fresh id, creates the ad
 * object and requests it. On success it records the bid's ids and passes itself to the mediation
 * callback, keeping the event callback that comes back. showAd then shows the stored ad and relays
 * its events to that callback and to AdxUserBehaviour, and it does nothing if loadAd returned
 * before creating the ad object.
 */
package com.google.ads.mediation.xyads

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.gson.Gson
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import com.dordeno.xiaoying.ads.xyads.ads.data.CustomEventParams
import com.dordeno.xiaoying.ads.xyads.ads.data.XYAdxInfo
import java.util.UUID
import ui.AdInfo
import app.ads.interstitial.AdxInterstitialAds
import com.dordeno.xiaoying.ads.xyads.ads.common.Logger
import wi.AdListener2
import wi.XyAdLoadCallback

/**
 * Loads one AdxInterstitialAds from the JSON server parameter, forwards its events to AdMob and logs
 * tracking events tagged display_type "2".
 */
class XYAdsInterstitialCustomEventLoader(
    private val configs: MediationInterstitialAdConfiguration,
    private val callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : MediationInterstitialAd {

    /**
     * Null until onSuccess returns it; while it is null the safe calls in showAd skip forwarding,
     * but tracking events are still logged.
     */
    private var interstitialAdCallback: MediationInterstitialAdCallback? = null

    private var interstitialAd: AdxInterstitialAds? = null

    private var customEventParams: CustomEventParams? = null

    /**
     * Holds the loaded bid's request id and event-track value so the revenue event is tagged with
     * them too; it stays null until a load succeeds.
     */
    private var adInfo: AdInfo? = null

    fun loadAd() {
        // Bundle.getString gives null when the key is absent, and Gson returns null for null or
        // empty input, so the !! below throws and the catch reports it like malformed JSON.
        val params = configs.serverParameters.getString("parameter")
        val extras = configs.mediationExtras

        try {
            Gson().fromJson(params, CustomEventParams::class.java).let {
                customEventParams = it
                customEventParams!!.setAdSource("admob")
                // Strips the four dashes from a random UUID, turning its 36-character string into
                // 32 hex characters.
                customEventParams!!.setUuid(
                    UUID.randomUUID().toString().replace("-", "")
                )
            }
        } catch (ex: Exception) {
            // For example, a JsonSyntaxException on input abc gives
            // Exception=JsonSyntaxException,params={abc}, and the same text and code go to both
            // the failure callback and the tracking event, where customEventParams is null if
            // fromJson failed.
            val errorMsg = "Exception=${ex::class.java.simpleName},params={$params}"
            callback.onFailure(AdError(-888, errorMsg, ""))
            AdxUserBehaviour.onUserBehaviour(
                "Adx_ad_request_params_error",
                customEventParams,
                mapOf("errCode" to "${-888}", "errMsg" to errorMsg, "display_type" to "2")
            )
            // Returning here keeps a failed parse from logging a request or creating an ad.
            return
        }

        AdxUserBehaviour.onUserBehaviour(
            "Adx_ad_request",
            customEventParams,
            mapOf("display_type" to "2")
        )

        Logger.d("load interstitial ads params => $params, $extras")

        val context = configs.context
        // Loading uses the configuration's context, while showing later uses whichever context
        // showAd receives.
        interstitialAd = AdxInterstitialAds(context)

        interstitialAd?.loadAd(customEventParams!!, object :
            XyAdLoadCallback<XYAdxInfo> {
            override fun onAdLoadFailed(errCode: Int, errMsg: String?) {
                Logger.d("load interstitial ads failed => $errCode, $errMsg")
                // A null message becomes an empty string for AdError, but the tracking map below
                // keeps the null.
                callback.onFailure(AdError(errCode, errMsg ?: "", ""))
                AdxUserBehaviour.onUserBehaviour(
                    "Adx_ad_load_failed",
                    customEventParams,
                    mapOf("errCode" to "$errCode", "errMsg" to errMsg, "display_type" to "2")
                )
            }

            override fun onAdLoaded(adInfo: XYAdxInfo) {
                Logger.d("load interstitial ads success => ${adInfo.adType}")
                // The click and impression events carry the same ids as the loaded event below.
                this@XYAdsInterstitialCustomEventLoader.adInfo = AdInfo().also {
                    it.adId = adInfo.adBidResp?.requestId
                    it.adTraceId = adInfo.adBidResp?.eventTrack
                }
                // adInfo is set before this call so the ids are already in place if mediation asks
                // to show right away.
                interstitialAdCallback = callback.onSuccess(this@XYAdsInterstitialCustomEventLoader)
                AdxUserBehaviour.onUserBehaviour(
                    "Adx_ad_loaded",
                    customEventParams,
                    mapOf(
                        "display_type" to "2",
                        "eventTrack" to adInfo.adBidResp?.eventTrack,
                        "ad_id" to adInfo.adBidResp?.requestId
                    )
                )
            }
        })
    }

    override fun showAd(ctx: Context) {
        Logger.d("show interstitial ads")

        interstitialAd?.show(ctx, object : AdListener2 {
            override fun onAdClicked() {
                interstitialAdCallback?.reportAdClicked()
                AdxUserBehaviour.onUserBehaviour(
                    "Adx_ad_Click",
                    customEventParams,
                    mapOf(
                        "display_type" to "2",
                        "ad_id" to adInfo?.adId,
                        "eventTrack" to adInfo?.adTraceId
                    )
                )
            }

            // Dismissal only closes the ad on the mediation side, and no tracking event is logged
            // for it.
            override fun onAdDismiss() {
                interstitialAdCallback?.onAdClosed()
            }

            override fun onAdImpression() {
                interstitialAdCallback?.reportAdImpression()
                // The ad is reported as opened right after the impression itself is reported.
                interstitialAdCallback?.onAdOpened()
                AdxUserBehaviour.onUserBehaviour(
                    "Adx_ad_Impression",
                    customEventParams,
                    mapOf(
                        "display_type" to "2",
                        "ad_id" to adInfo?.adId,
                        "eventTrack" to adInfo?.adTraceId
                    )
                )
            }

            override fun onPaidEvent(adRevenueInfo: AdRevenue) {
                AdxUserBehaviour.onUserBehaviour(
                    "Adx_ad_Impression_Revenue",
                    customEventParams,
                    mapOf(
                        "adValue" to "${adRevenueInfo.valueMicros / 1_000_000.0}",
                        "display_type" to "2",
                        "ad_id" to adInfo?.adId,
                        "currency" to adRevenueInfo.currencyCode,
                        "eventTrack" to adInfo?.adTraceId
                    )
                )
            }
        })
    }
}
