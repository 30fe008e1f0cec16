/*
 * Loads and shows one rewarded ad for the cloud export speed-up placement and sends an analytics
 * event at each stage. showRewardAd puts a new load listener on the lazily built ad client and
 * starts a load. That listener's callbacks set or clear the shared isAdLoaded flag.
 * showRewardAdIfLoaded checks the flag before showing, installs reward and lifecycle callbacks,
 * then clears it. An ad can only be displayed after showRewardAd has run and its load has reported
 * success.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import app.util.BuildFlags
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.CloudSpeedUpAdConfig
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder

class CloudSpeedUpRewardAdManager {

    /**
     * Passed to getAdmobKeyList only in debug or beta builds; other builds pass the literal
     * written in the call instead.
     */
    private val defaultAdUnitId = "ca-app-pub-3940256099942544/5224354917"

    /**
     * Built on first use with the ADMOB vendor and configured from speedUpConfig. Because both
     * values are lazy, the config is read once and stays fixed for this client.
     */
    private val rewardAd by lazy {
        AdClient(AppContextHolder.getContext(), Vendor.ADMOB, 0).apply {
            setupConfig(
                speedUpConfig,
                speedUpConfig.userRequestMode,
                "cloudSpeedUpRewardAdConfig",
                speedUpConfig.getAdmobKeyList(if (BuildFlags.isDebug || BuildFlags.isBeta) defaultAdUnitId else "ca-app-pub-0000000000000000/0000000000")
            )
        }
    }

    /**
     * Uses a freshly constructed CloudSpeedUpAdConfig when the full config, its adConfig or its
     * cloudSpeedUpRewardAdConfig is null. The first result is kept for the life of this manager.
     */
    private val speedUpConfig by lazy {
        AdConfigMgr.getAdAllConfig()?.adConfig?.cloudSpeedUpRewardAdConfig ?: CloudSpeedUpAdConfig()
    }

    /**
     * Comes from the same cached speedUpConfig, so it reflects the config as it was at first
     * access.
     */
    val dialogContent by lazy {
        speedUpConfig.dialogContent
    }

    /**
     * Sent as "from" in request, click, close and play events, and as the placement in revenue,
     * bidding and middle-ad reports.
     */
    private val placement = "cloud_export_speed_up"

    /**
     * Leaves the per-ttid decision entirely to the config.
     */
    fun needAdByTTid(ttid: String): Boolean {
        return speedUpConfig.needAdByTTid(ttid)
    }

    /**
     * Set on load success and cleared on load failure by the listener. showRewardAdIfLoaded also
     * clears it after showing, so a second call shows nothing until another load succeeds.
     */
    private var isAdLoaded = false
    fun showRewardAd(activity: Activity, listener: AdLoadListener?) {
        // Captured once per call and passed as startLoadTime to every request event this listener
        // reports.
        val startLoadTime = System.currentTimeMillis()
        // A new listener object is created on each call. It forwards every load result to the
        // caller's listener before doing its own reporting.
        rewardAd.setAdLoadListener(object : AdLoadListener {
            // Starts at startLoadTime until onAdImpressed sets it; the costTime values are computed
            // from this field.
            var startTime = startLoadTime
            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                isAdLoaded = true
                // costTime is the time elapsed since startTime. For example, a load that succeeds
                // 1200 ms after the call reports "1200", unless an impression has already moved
                // startTime.
                val eventCostTime = System.currentTimeMillis() - startTime
                // The caller is told the result even for request type 4, because forwarding
                // happens before the early return.
                listener?.onAdLoaded(adItem, curLevelRequestType)
                if (curLevelRequestType == 4) return // request type 4 is not reported

                val params = hashMapOf("action" to "success", "ad_source" to "admob")
                params["ad_format"] = "reward"
                params["from"] = placement
                params["costTime"] = eventCostTime.toString()
                AdEventReporter.reportAdRequest(
                    map = params,
                    adItem = adItem,
                    startLoadTime = startLoadTime,
                    isMiddlePlatform = true
                )
            }

            override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
                isAdLoaded = false
                val eventCostTime = System.currentTimeMillis() - startTime
                listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                if (curLevelRequestType == 4) return // request type 4 is not reported

                val params = hashMapOf("action" to "failed", "ad_source" to "admob")
                params["ad_format"] = "reward"
                params["from"] = placement
                params["errorCode"] = code
                params["errorMsg"] = errorMsg
                params["costTime"] = eventCostTime.toString()
                AdEventReporter.reportAdRequest(
                    map = params,
                    adItem = adItem,
                    startLoadTime = startLoadTime,
                    isMiddlePlatform = true,
                    errorCode = code
                )
            }

            override fun onAdImpressed(adItem: AdItem?) {
                // Resetting startTime here makes any later load callback on this listener measure
                // its cost from the impression rather than from the call.
                startTime = System.currentTimeMillis()
                val params = hashMapOf("ad_source" to "admob", "ad_format" to "reward")
                params["from"] = placement
                params["action"] = "start"
                AdEventReporter.reportAdRequest(
                    map = params,
                    adItem = adItem,
                    startLoadTime = startLoadTime,
                    isMiddlePlatform = true
                )
            }

            override fun onAdClicked(adItem: AdItem?) {
            }

            override fun onAdClosed() {
            }

            override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                // A null revenue payload is dropped without sending any report.
                val adRevenueInfo = impressionRevenue ?: return
                val valueMap = AdValueMapFactory.createAdValueMap(adRevenueInfo)
                valueMap["ad_value_support"] =
                    adRevenueInfo.adValueSupport.toString()
                valueMap["ad_unit_id"] = adRevenueInfo.adUnitId
                valueMap["result_platform"] = adRevenueInfo.adapterType
                valueMap["platform"] = adRevenueInfo.realPlatform
                valueMap["display_type"] = "1"
                // "value" holds whatever putAdParams returns; that call also receives valueMap
                // itself along with the placement.
                valueMap["value"] = AdMapUtils.putAdParams(valueMap, "placement", placement, adRevenueInfo, "adValue")
                valueMap["currencyCode"] = adRevenueInfo.currencyCode
                valueMap["precisionType"] = adRevenueInfo.precisionType
                valueMap["response_ad_id"] = adRevenueInfo.responseAdId
                // Template, category, trace and "from" are read from shared AdConstants2 state,
                // not from this placement. A null templateId is sent as an empty string.
                valueMap["template_id"] = AdConstants2.templateId.orEmpty()
                valueMap["category_id"] = AdConstants2.categoryId
                valueMap["traceId"] = AdConstants2.traceId
                valueMap["from"] = AdConstants2.from
                AdEventReporter.reportAdImpressionRevenue(valueMap, adRevenueInfo)
            }

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
            }

            override fun onErrorCodeListReported(errorCodeList: String?) {
            }

            override fun onSaasResult(
                isSuccess: Boolean,
                requestList: MutableList<SaasAdRequestResultItem>,
                usedItem: SaasAdRequestResultItem?,
                bidTiming: String?,
            ) {
                // Runs the interface's default handling first, then reports the bidding result
                // with the same "1" that is passed to reportMiddleAdRequest.
                super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                AdEventReporter.reportBiddingResult(placement, "1", isSuccess, requestList, usedItem)
            }

            override fun onSaasEachRequestResult(result: Boolean, adItem: AdItem?, errorCode: String?, errMsg: String?) {
                // Reports each individual bidding request separately from the overall
                // onSaasResult. Unlike onAdLoaded, these reports carry no costTime and are not
                // filtered by request type.
                if (result) {
                    val params = hashMapOf("action" to "success", "ad_source" to "admob")
                    params["ad_format"] = "reward"
                    params["from"] = placement
                    AdEventReporter.reportAdRequest(
                        map = params,
                        adItem = adItem,
                        startLoadTime = startLoadTime,
                        isMiddlePlatform = true
                    )
                } else {
                    val params = hashMapOf("action" to "failed", "ad_source" to "admob")
                    params["ad_format"] = "reward"
                    params["from"] = placement
                    // Null error code and message become empty strings in params, while
                    // errorCode receives the raw nullable value.
                    params["errorCode"] = errorCode ?: ""
                    params["errorMsg"] = errMsg ?: ""
                    AdEventReporter.reportAdRequest(
                        map = params,
                        adItem = adItem,
                        startLoadTime = startLoadTime,
                        isMiddlePlatform = true,
                        errorCode = errorCode
                    )
                }
            }
        })
        // The middle-ad request is reported before loadAd is called, so it is sent ahead of
        // anything the load reports.
        AdEventReporter.reportMiddleAdRequest(placement, "1")
        rewardAd.loadAd(activity, true)
    }

    /**
     * Returns true when the ad was handed to showAd or when the activity is finishing. It returns
     * false only when the activity is still active but no ad is loaded.
     */
    fun showRewardAdIfLoaded(activity: Activity, callback: AdLifecycleCallback?, onAdListener: AdLoadCallback): Boolean {
        return if (!activity.isFinishing && isAdLoaded) {
            // When the reward is delivered, the private onAdClosed helper below runs, not the
            // lifecycle callback's onAdClosed.
            rewardAd.setRewardListener { onAdClosed(onAdListener) }
            rewardAd.setAdLifecycleCallback(object : AdLifecycleCallback() {
                override fun onAdClicked(adItem: AdItem) {
                    callback?.onAdClicked(adItem)
                    val params = hashMapOf("ad_format" to "reward")
                    params["from"] = placement
                    AdEventReporter.reportAdClick(params, adItem)
                }

                override fun onAdClosed(adItem: AdItem?) {
                    callback?.onAdClosed(adItem)
                    val params = hashMapOf("ad_source" to "admob", "ad_format" to "reward")
                    params["from"] = placement
                    AdEventReporter.reportAdClose(params, adItem)
                }

                override fun onAdShown(adItem: AdItem) {
                    // The status message is set to the placement before the middle-ad start and
                    // play reports are sent.
                    AdStatusHolder.statusMessage = placement
                    AdEventReporter.startMiddleAd(placement, adItem)
                    callback?.onAdShown(adItem)
                    hashMapOf("ad_source" to "admob", "ad_format" to "reward").apply {
                        put("from", placement)
                        AdEventReporter.reportAdPlay(this, adItem)
                    }
                    // Once this ad has been shown, AdPreloader.preload is triggered.
                    AdPreloader.preload()
                }
            })
            rewardAd.showAd(activity)
            // Cleared right after showAd so the same load cannot be shown twice.
            isAdLoaded = false
            true
        } else if (!activity.isFinishing && !isAdLoaded) {
            false
        } else {
            // A finishing activity gets true without the ad being shown and without isAdLoaded
            // changing.
            true
        }
    }

    /**
     * Runs from the reward listener. It reports the middle-ad finish first, then calls
     * onAdRewarded on the caller's callback.
     */
    private fun onAdClosed(listener: AdLoadCallback) {
        AdEventReporter.reportMiddleAdFinish()
        listener.onAdRewarded()
    }
}
