/*
 * Manages one AdMob ad for the closeFloatBanner placement. It reads the placement config at
 * construction, lazily builds a single AdClient from it, and then either shows an already loaded
 * ad or starts a load (showAd), or loads in the background (preloadAd). Both paths install an
 * AdLoadListener on the shared client that forwards results to the caller's listener and reports
 * start, success, failure, bidding and impression-revenue events through AdEventReporter. Showing
 * wraps the caller's AdLifecycleCallback in AdListenerWrapper, which adds open, close and click
 * tracking. The rewarded flag and loadStartTime are shared state that these calls reset or set.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import com.dordeno.vivashow.config.FloatBannerAdConfig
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
import com.selterel.module_resource.R
import appcontext.AppContextHolder
import app.cloud.LogUtils2
import app.util.BuildFlags
import logging.Logger
import maputil.HashMapBuilder
import java.util.HashMap

class FloatBannerAdHelper2 {

    /**
     * Stays null until showAd or preloadAd first runs ensureAdClient, so isAdLoaded returns false
     * before then; after that it is reused by every later load and show.
     */
    private var adClient: AdClient? = null

    /**
     * Non-null once init finishes, because init falls back to an empty FloatBannerAdConfig.
     * ensureAdClient, reportAdEvent and the track methods dereference it with !!, so setting it to
     * null afterwards makes them throw.
     */
    var config: FloatBannerAdConfig? = null

    /**
     * Reset to false at the start of showAd and preloadAd and set to true only by the two reward
     * dispatchers, so it tells whether a reward arrived after the latest of those calls.
     */
    var rewarded = false

    /**
     * Set only in showAd's load branch, since preloadAd keeps its own local start time;
     * reportAdCancel and showAd's events read 0 until showAd has started a load.
     */
    var loadStartTime = 0L

    init {
        // The optional chain yields null when there is no ad config or no close-float-banner
        // entry.
        config = AdConfigMgr.getAdAllConfig().adConfig?.closeFloatBannerAdConfig
        // if close pu title or text is null
        if (config?.popupWindowTitle == null) {
            // Missing popup strings are filled from resources; when config itself is null these
            // safe-call assignments do nothing, so the fallback object created below does not
            // receive them.
            config?.popupWindowTitle =
                AppContextHolder.getContext().getString(R.string.str_close_float_banner_popup_title)
        }
        if (config?.popupWindowText == null) {
            config?.popupWindowText =
                AppContextHolder.getContext().getString(R.string.str_float_banner_popup_text)
        }
        if (config == null) {
            config = FloatBannerAdConfig("", "")
        }
        Logger.info(TAG, "[init] FloatBannerAdConfig: $config")
    }

    fun isAdLoaded(): Boolean {
        return adClient?.isAdLoaded() ?: false
    }

    /**
     * Returns whatever the config's switchIsOn reports, and false when config is null.
     */
    fun isSwitchOn(): Boolean {
        if (config != null) {
            if (config!!.switchIsOn()) {
                return true
            }
        }
        return false
    }

    /**
     * Only a popShow value of exactly 0 allows the popup; any other value, or a null config, gives
     * false.
     */
    fun isPopupAllowed(): Boolean {
        if (config != null) {
            if (config!!.popShow == 0) {
                return true
            }
        }
        return false
    }

    /**
     * Always returns true, whether the ad was shown at once, a load was already running, or a new
     * load was started; only the first case shows the ad during this call. When an ad is already
     * loaded, no load listener is installed and no request is reported.
     */
    fun showAd(
        activity: Activity,
        loadListener: AdLoadListener?,
        listener: AdLifecycleCallback,
        onAdListener: AdLoadCallback,
    ): Boolean {
        rewarded = false
        ensureAdClient()
        // The reward callback is installed before the loaded check so that a reward from the ad
        // shown just below still reaches onAdListener and sets rewarded.
        adClient!!.setReward { dispatchRewardedStrict(onAdListener) }
        if (adClient!!.isAdLoaded()) {
            Logger.info(TAG, "[showAd] prepare to show ad")
            // The boolean from showAdInternal, which is false when the activity is finishing, is
            // not passed back to the caller.
            showAdInternal(activity, listener)
            return true
        }
        Logger.debug(TAG, "AD: start loadAd")
        loadStartTime = System.currentTimeMillis()
        // The listener keeps its own startTime, which starts at loadStartTime and moves forward on
        // each impression, while the reported events keep loadStartTime as the load start.
        adClient!!.setAdLoadListener(object : AdLoadListener {
            var startTime = loadStartTime

            override fun onAdClosed() {

            }

            // A null impressionRevenue throws inside createAdValueMap before any of the fields
            // below are read.
            override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                val adInfoMap = AdValueMapFactory.createAdValueMap(impressionRevenue)
                adInfoMap["ad_value_support"] = impressionRevenue!!.adValueSupport.toString()
                adInfoMap["ad_unit_id"] = impressionRevenue.adUnitId
                adInfoMap["result_platform"] = impressionRevenue.adapterType
                adInfoMap["platform"] = impressionRevenue.realPlatform
                adInfoMap["display_type"] = "1"
                adInfoMap["value"] =
                    AdMapUtils.putAdParams(
                        adInfoMap,
                        "placement",
                        "closeFloatBanner",
                        impressionRevenue,
                        "adValue"
                    )
                adInfoMap["currencyCode"] = impressionRevenue.currencyCode
                adInfoMap["precisionType"] = impressionRevenue.precisionType
                adInfoMap["response_ad_id"] = impressionRevenue.responseAdId
                adInfoMap["from"] = AdConstants2.from
                AdEventReporter.reportAdImpressionRevenue(adInfoMap, impressionRevenue)
            }

            override fun onAdClicked(adItem: AdItem?) {
                if (activity.isFinishing) {
                    return
                }
                showAdInternal(activity, listener)
            }

            override fun onAdRevenueUpdated(realRevenueInfo: AdRevenueInfo?) {
            }

            override fun onAdFailedToLoad(code: String, errorMsg: String, item: AdItem?, curLevelRequestType: Int) {
                // costTime counts from this listener's last onAdImpressed. startTime holds
                // loadStartTime until then.
                val costTime = System.currentTimeMillis() - startTime
                LogUtils2.log("AD: onAdFailedToLoad = ", code, TAG)
                loadListener?.onAdFailedToLoad(code, errorMsg, item, curLevelRequestType)
                // A curLevelRequestType of 4 still reaches the caller's listener but produces no
                // failed event.
                if (curLevelRequestType == 4) {
                    return
                }
                reportAdEvent("failed", code, errorMsg, item, loadStartTime, false, costTime)
            }

            override fun onSaasResult(
                isSuccess: Boolean,
                requestList: MutableList<SaasAdRequestResultItem>,
                usedItem: SaasAdRequestResultItem?,
                bidTiming: String?,
            ) {
                // The default onSaasResult runs first, then the bidding outcome is reported for
                // this placement.
                super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                AdEventReporter.reportBiddingResult(
                    "closeFloatBanner",
                    "1",
                    isSuccess,
                    requestList,
                    usedItem
                )
            }

            override fun onErrorCodeListReported(errorCodeList: String?) {
                loadListener?.onErrorCodeListReported(errorCodeList)
            }

            override fun onAdImpressed(adItem: AdItem?) {
                startTime = System.currentTimeMillis()
                // Reports start with isPreLoad false, unlike the preload listener, which reports
                // start as a preload.
                reportAdEvent("start", null, null, adItem, loadStartTime, false)
            }

            // Per-request outcomes are always reported as preload and without costTime, because
            // the default 0 keeps costTime out of the map.
            override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {
                if (isSuccess) {
                    reportAdEvent("success", null, null, adItem, loadStartTime, true)
                } else {
                    reportAdEvent("failed", code, errorMsg, adItem, loadStartTime, true)
                }
            }

            override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                // Example: a startTime of 1000 ms and a load finishing at 1450 ms give a costTime
                // of 450, which is sent only because it is positive.
                val costTime = System.currentTimeMillis() - startTime
                Logger.debug(TAG, "AD: onAdLoaded")
                loadListener?.onAdLoaded(item, curLevelRequestType)
                if (curLevelRequestType == 4) {
                    return
                }
                reportAdEvent("success", null, null, item, loadStartTime, false, costTime)
            }
        })
        // If a load is already running, the new listener is in place but no second request is
        // made.
        if (adClient?.isAdLoading() == true) {
            return true
        }
        AdEventReporter.reportMiddleAdRequest("closeFloatBanner", "1")
        adClient!!.loadAd(activity, false)
        return true
    }

    fun destroyAd() {
        adClient?.onDestroy()
    }

    /**
     * Loads an ad in the background without showing it. If the client is already loading, the
     * caller is told onAdLoaded(null) at once and no listener, reward callback or request is set
     * up by this call.
     */
    fun preloadAd(activity: Activity, listener: AdLoadListener?) {
        rewarded = false
        ensureAdClient()
        adClient?.run {
            if (isAdLoading()) {
                Logger.debug(TAG, "AD: preloadAd not Start, isAdLoading already")
                listener?.onAdLoaded(null)
                return@run
            }
            Logger.debug(TAG, "AD: preloadAd Start")
            // Local to this call, so preloading never changes loadStartTime.
            val preloadStartTime = System.currentTimeMillis()
            adClient!!.setAdLoadListener(object : AdLoadListener {
                var startTime = preloadStartTime

                override fun onAdClosed() {

                }

                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                    val adInfoMap = AdValueMapFactory.createAdValueMap(impressionRevenue)
                    adInfoMap["ad_value_support"] = impressionRevenue!!.adValueSupport.toString()
                    adInfoMap["ad_unit_id"] = impressionRevenue.adUnitId
                    adInfoMap["result_platform"] = impressionRevenue.adapterType
                    adInfoMap["platform"] = impressionRevenue.realPlatform
                    adInfoMap["display_type"] = "1"
                    adInfoMap["value"] =
                        AdMapUtils.putAdParams(
                            adInfoMap,
                            "placement",
                            "closeFloatBanner",
                            impressionRevenue,
                            "adValue"
                        )
                    adInfoMap["currencyCode"] = impressionRevenue.currencyCode
                    adInfoMap["precisionType"] = impressionRevenue.precisionType
                    adInfoMap["response_ad_id"] = impressionRevenue.responseAdId
                    adInfoMap["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(adInfoMap, impressionRevenue)
                }

                override fun onErrorCodeListReported(code: String?) {
                    listener?.onErrorCodeListReported(code)
                }

                override fun onAdClicked(item: AdItem?) {

                }

                override fun onAdRevenueUpdated(realRevenueInfo: AdRevenueInfo?) {

                }

                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTiming: String?,
                ) {
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    AdEventReporter.reportBiddingResult(
                        "closeFloatBanner",
                        "1",
                        isSuccess,
                        requestList,
                        usedItem
                    )
                }

                override fun onAdImpressed(adItem: AdItem?) {
                    startTime = System.currentTimeMillis()
                    // Events from this listener pass preloadStartTime and isPreLoad true.
                    reportAdEvent("start", null, null, adItem, preloadStartTime, true)
                }

                override fun onAdFailedToLoad(code: String, errorMsg: String, item: AdItem?, curLevelRequestType: Int) {
                    val costTime = System.currentTimeMillis() - startTime
                    LogUtils2.log("AD: preloadAd onAdFailedToLoad = ", code, TAG)
                    listener?.onAdFailedToLoad(code, errorMsg, item, curLevelRequestType)
                    if (curLevelRequestType == 4) {
                        return
                    }
                    reportAdEvent("failed", code, errorMsg, item, preloadStartTime, true, costTime)
                }

                override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {
                    if (isSuccess) {
                        reportAdEvent("success", null, null, adItem, preloadStartTime, true)
                    } else {
                        reportAdEvent("failed", code, errorMsg, adItem, preloadStartTime, true)
                    }
                }

                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                    val costTime = System.currentTimeMillis() - startTime
                    Logger.debug(TAG, "AD: preloadAd onAdLoaded")
                    listener?.onAdLoaded(item, curLevelRequestType)
                    if (curLevelRequestType == 4) {
                        return
                    }
                    reportAdEvent("success", null, null, item, preloadStartTime, true, costTime)
                }
            })
            // In this path a reward is passed to the caller as onAdClosed on its AdLoadListener,
            // not as a reward call.
            adClient?.setReward { dispatchRewarded(listener) }
            AdEventReporter.reportMiddleAdRequest("closeFloatBanner", "1")
            adClient!!.preload(activity)
        } ?: Logger.debug(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
    }

    /**
     * Reports a cancel action with the client's current index where an ad item would go. With no
     * client that index is null, and loadStartTime is 0 if showAd never started a load.
     */
    fun reportAdCancel() {
        val params = HashMapBuilder.of("from", "closeFloatBanner", "ad_format", "reward")
        params["action"] = "cancel"
        AdEventReporter.reportAdRequest(params, adClient?.getCurrentIndex(), loadStartTime, false)
    }

    /**
     * Builds the client only once, so later calls keep the first key and config even if config
     * changes. Release builds take the key from config and fall back to the placeholder when it
     * returns null or empty; the config's key list for the chosen key is passed along with the
     * config and its userRequestMode.
     */
    private fun ensureAdClient() {
        if (adClient == null) {
            adClient = AdClient(AppContextHolder.getContext(), Vendor.ADMOB, 0)
            val defaultKey = "YOUR_ADMOB_AD_UNIT_ID"
            // Debug and test builds use the test ad unit
            val admobKey = if (!BuildFlags.DEBUG_MODE && !BuildFlags.TEST_MODE) {
                config!!.getAdmobKey("YOUR_ADMOB_AD_UNIT_ID")
            } else {
                "ca-app-pub-3940256099942544/5224354917"
            }
            val adKey = if (admobKey != null && admobKey.isNotEmpty()) admobKey else defaultKey
            adClient!!.setConfig(
                config,
                config?.userRequestMode,
                "closeFloatBannerAdConfig",
                config!!.getAdmobKeyList(adKey)
            )
        }
    }

    /**
     * Returns false without touching the client when the activity is finishing. Otherwise a new
     * AdListenerWrapper for listener is set before show, so open, close and click tracking is
     * attached before the ad can appear.
     */
    private fun showAdInternal(activity: Activity, listener: AdLifecycleCallback?): Boolean {
        ensureAdClient()
        if (activity.isFinishing) {
            return false
        }
        adClient!!.setEventListener(AdListenerWrapper(listener, this))
        adClient!!.show(activity)
        Logger.debug(TAG, "AD: call showAd")
        return true
    }

    /**
     * ad_source comes from config and throws if config is null; trackAdClosed sends the same
     * fields, while trackAdClick leaves out ad_source.
     */
    private fun trackAdOpened(adItem: AdItem?) {
        val params = HashMap<String, String>().apply {
            put("ad_source", config!!.adChannelForUserBehavior)
            put("from", "closeFloatBanner")
            put("ad_format", "reward")
        }
        AdEventReporter.reportAdPlay(params, adItem)
    }

    private fun trackAdClosed(adItem: AdItem?) {
        val params = HashMap<String, String>().apply {
            put("ad_source", config!!.adChannelForUserBehavior)
            put("from", "closeFloatBanner")
            put("ad_format", "reward")
        }
        AdEventReporter.reportAdClose(params, adItem)
    }

    private fun trackAdClick(adItem: AdItem?) {
        val params = HashMap<String, String>().apply {
            put("from", "closeFloatBanner")
            put("ad_format", "reward")
        }
        AdEventReporter.reportAdClick(params, adItem)
    }

    /**
     * Used by showAd. It reports the finish and sets rewarded before telling the caller, so the
     * flag is already true inside onAdRewarded.
     */
    private fun dispatchRewardedStrict(listener: AdLoadCallback) {
        Logger.debug(TAG, "AD: onAdRewarded")
        AdEventReporter.reportMiddleAdFinish()
        rewarded = true
        listener.onAdRewarded()
    }

    /**
     * Used by preloadAd. The caller's listener is optional here and is signalled through
     * onAdClosed.
     */
    private fun dispatchRewarded(listener: AdLoadListener?) {
        Logger.debug(TAG, "AD: onAdRewarded")
        AdEventReporter.reportMiddleAdFinish()
        rewarded = true
        listener?.onAdClosed()
    }

    /**
     * Builds the shared request-event map. errorCode is added only when non-null, errorMsg only
     * when non-empty, and costTime only when above 0, so the default 0 leaves it out.
     */
    private fun reportAdEvent(
        action: String,
        errorCode: String?,
        errorMsg: String?,
        item: AdItem?,
        startLoadTime: Long,
        isPreLoad: Boolean,
        costTime: Long = 0L
    ) {
        val params = HashMap<String, String?>()
        params["ad_source"] = config!!.adChannelForUserBehavior
        params["from"] = "closeFloatBanner"
        params["ad_format"] = "reward"
        params["action"] = action
        if (errorCode != null) {
            params["errorCode"] = errorCode.toString()
        }
        if (errorMsg != null && errorMsg.isNotEmpty()) {
            params["errorMsg"] = errorMsg
        }
        if (costTime > 0) {
            params["costTime"] = costTime.toString()
        }
        AdEventReporter.reportAdRequest(params, item, startLoadTime, isPreLoad, errorCode, null)
    }

    /**
     * Each callback forwards to the caller's listener first, then records the helper's own
     * tracking event.
     */
    class AdListenerWrapper(
        private val listener: AdLifecycleCallback?,
        private val helper: FloatBannerAdHelper2
    ) : AdLifecycleCallback() {

        override fun onAdClicked(adItem: AdItem) {
            Logger.debug(TAG, "AD: onAdClicked")
            listener?.onAdClicked(adItem)
            helper.trackAdClick(adItem)
        }

        override fun onAdClosed(adItem: AdItem?) {
            Logger.debug(TAG, "AD: onAdClosed")
            listener?.onAdClosed(adItem)
            helper.trackAdClosed(adItem)
        }

        override fun onAdOpened(adItem: AdItem) {
            // On open, the status message and the middle-ad start are set before the caller is
            // told.
            AdStatusHolder.statusMessage = "closeFloatBanner"
            Logger.debug(TAG, "AD: onAdOpened")
            AdEventReporter.startMiddleAd("closeFloatBanner", adItem)
            listener?.onAdOpened(adItem)
            helper.trackAdOpened(adItem)
        }
    }

    companion object {

        private const val TAG = "EnterFloatBannerAdPresenterHelperImpl"

        private var instance: FloatBannerAdHelper2? = null

        /**
         * The first call constructs the helper, which runs init and reads the ad config. Later
         * calls return the same object, so every caller shares one AdClient, config and rewarded
         * flag.
         */
        fun getInstance(): FloatBannerAdHelper2? {
            if (instance == null) {
                instance = FloatBannerAdHelper2()
            }
            return instance
        }
    }
}
