/*
 * Loads, preloads and shows one reward-format float banner ad through a single lazily created
 * AdClient, and reports each stage to AdEventReporter. The one instance from getInstance reads its
 * FloatBannerAdConfig once, at construction. ensureAdClient then builds the client from that
 * config the first time a load, preload or show path needs it. loadAndShowAd shows at once when an
 * ad is ready; otherwise it installs a load listener and starts a request. preloadAd installs its
 * own listener so that a later show finds the ad loaded. The rewarded flag and loadStartTime are
 * shared state that these paths write and that callers and trackCancel read.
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
import app.util.BuildFlags
import appcontext.AppContextHolder
import logging.Logger
import maputil.HashMapBuilder
import com.selterel.module_resource.R

class FloatBannerAdHelper private constructor() {
    /**
     * Null until ensureAdClient runs. destroyAd does not clear it, so later calls reuse the same
     * client on which onDestroy was called.
     */
    private var adClient: AdClient? = null
    /**
     * Non-null once init finishes. The config!! reads in tracking and ensureAdClient depend on it
     * staying that way.
     */
    var config: FloatBannerAdConfig?
    var rewarded: Boolean = false
    /**
     * Written whenever loadAndShowAd finds no loaded ad. Its load listener and trackCancel read
     * the field at call time, so a newer call changes the start time they report.
     */
    var loadStartTime = 0L


    init {
        // The ?. calls do nothing when no remote config exists, so only a found config gets the
        // resource title and text.
        config = AdConfigMgr.getAdAllConfig().adConfig?.floatBannerAdConfig
        if (config?.popupWindowTitle == null) {
            config?.popupWindowTitle = AppContextHolder.getContext().getString(R.string.str_float_banner_popup_title)
        }
        if (config?.popupWindowText == null) {
            config?.popupWindowText = AppContextHolder.getContext().getString(R.string.str_float_banner_popup_text)
        }

        // Falls back to empty keys when nothing was configured, so later config!! uses do not
        // throw.
        if (config == null) {
            config = FloatBannerAdConfig("", "")
        }
        Logger.info(
            LOG_TAG,
            "[init] FloatBannerAdConfig: $config"
        )

    }


    /**
     * Installs a lifecycle callback that forwards open, click and close events to listener and
     * reports each one, then asks the client to show. It returns false only when the activity is
     * finishing, and the client is created even then. It does not itself check isAdLoaded.
     */
    fun showAd(
        activity: Activity,
        listener: AdLifecycleCallback?,
    ): Boolean {
        ensureAdClient()
        if (activity.isFinishing) return false
        // Replaces any callback from an earlier show, so only the latest listener hears lifecycle
        // events.
        adClient!!.setAdLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdClicked(item: AdItem) {
                Logger.debug(LOG_TAG, "AD: onAdClicked")
                listener?.onAdClicked(item)
                trackClick(item)

            }
            override fun onAdClosed(item: AdItem?) {
                Logger.debug(LOG_TAG, "AD: onAdClosed")
                listener?.onAdClosed(item)
                trackClose(item)
            }
            override fun onAdOpened(item: AdItem) {
                // Marks floatBanner as the current status in AdStatusHolder before the middle-ad
                // start is reported.
                AdStatusHolder.statusMessage = "floatBanner"
                Logger.debug(LOG_TAG, "AD: onAdOpened")
                AdEventReporter.startMiddleAd("floatBanner", item)
                listener?.onAdOpened(item)
                trackOpen(item)
            }
        })
        adClient!!.showAd(activity)
        Logger.debug(LOG_TAG, "AD: call showAd")
        return true
    }

    fun isAdLoaded(): Boolean {
        return adClient?.isAdLoaded() ?: false
    }

    /**
     * False when there is no config; otherwise the config's switchIsOn decides.
     */
    fun isSwitchOn(): Boolean {
        return config?.switchIsOn() ?: false
    }

    /**
     * True only when popShow equals 0. A null config gives false because null == 0 is false.
     */
    fun isPopNotShown(): Boolean {
        return config?.popShow == 0
    }

    /**
     * Open and close events carry ad_source from the config; click events from trackClick do not.
     */
    private fun trackOpen(item: AdItem?) {
        val eventMap = hashMapOf<String, String>()
        eventMap["ad_source"] = config!!.adChannelForUserBehavior
        eventMap["from"] = "floatBanner"
        eventMap["ad_format"] = "reward"
        AdEventReporter.reportAdPlay(eventMap, item)
    }

    private fun trackClose(item: AdItem?) {
        val eventMap = hashMapOf<String, String>()
        eventMap["ad_source"] = config!!.adChannelForUserBehavior
        eventMap["from"] = "floatBanner"
        eventMap["ad_format"] = "reward"
        AdEventReporter.reportAdClose(eventMap, item)
    }

    private fun trackClick(item: AdItem?) {
        val eventMap = hashMapOf<String, String>()
        eventMap["from"] = "floatBanner"
        eventMap["ad_format"] = "reward"
        AdEventReporter.reportAdClick(eventMap, item)
    }

    /**
     * Returns true on every path. If the client already holds a loaded ad, it is shown straight
     * away. Otherwise a fresh load listener replaces the old one, and a new request starts unless
     * one is already running. In that case no new request is made, but the listener is still
     * swapped in.
     */
    fun loadAndShowAd(
        activity: Activity,
        loadListener: AdLoadListener?,
        listener: AdLifecycleCallback,
        onAdListener: AdLoadCallback
    ): Boolean {
        rewarded = false
        ensureAdClient()

        // Set before the loaded check, so both the immediate show and a show after loading notify
        // onAdListener, which hears of the reward after rewarded becomes true.
        adClient!!.setOnAdRewardedListener {
            Logger.debug(LOG_TAG, "AD: onAdRewarded")
            AdEventReporter.reportMiddleAdFinish()
            rewarded = true
            onAdListener.onAdRewarded()
        }

        if (adClient!!.isAdLoaded()) {
            Logger.info(LOG_TAG, "[showAd] prepare to show ad")
            showAd(activity, listener)
        } else {
            Logger.debug(LOG_TAG, "AD: start loadAd")

            loadStartTime = AdEventReporter.getCurrentTime()
            adClient!!.setAdLoadListener(object : AdLoadListener {
                // Starts when the listener is made and is reset by onAdImpressed, and each load
                // creates a fresh listener, so timings never carry over between loads.
                var startTime = System.currentTimeMillis()
                override fun onAdImpressed(item: AdItem?) {
                    startTime = System.currentTimeMillis()
                    trackLoad(action = "start", errorCode = null, errorMsg = null, item = item, startLoadTime = loadStartTime, isPreload = false)
                }

                override fun onAdFailedToLoad(
                    errorCode: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int,
                ) {
                    Logger.debug(LOG_TAG, "AD: onAdFailedToLoad = $errorCode")
                    // Measured from listener creation, or from the last impression if one came
                    // first. For example, a failure 1200 ms after creation reports costTime 1200.
                    val costTime = System.currentTimeMillis() - startTime

                    loadListener?.onAdFailedToLoad(
                        errorCode,
                        errorMsg,
                        adItem,
                        curLevelRequestType
                    )

                    // Type 4 results still reach loadListener but are not tracked as a failure.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    trackLoad(action = "failed", errorCode = errorCode, errorMsg = errorMsg, item = adItem, loadStartTime, false, costTime = costTime)
                }

                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                    Logger.debug(LOG_TAG, "AD: onAdLoaded")
                    val costTime = System.currentTimeMillis() - startTime

                    loadListener?.onAdLoaded(item, curLevelRequestType)
                    // A finishing activity or request type 4 skips tracking; the caller has
                    // already been told.
                    if (activity.isFinishing) {
                        return
                    }
                    if (curLevelRequestType == 4) {
                        return
                    }

                    trackLoad(action = "success", errorCode = null, errorMsg = null, isPreload = false, item = item, startLoadTime = loadStartTime, costTime = costTime)
                }

                override fun onAdImpressionRevenue(revenueInfo: AdRevenueInfo?) {
                    // A null revenue report is ignored.
                    val impressionRevenue = revenueInfo ?: return
                    val event = AdValueMapFactory.createAdValueMap(impressionRevenue)
                    event["ad_value_support"] = impressionRevenue.adValueSupport.toString()
                    event["ad_unit_id"] = impressionRevenue.adUnitId
                    event["result_platform"] = impressionRevenue.adapterType
                    event["platform"] = impressionRevenue.realPlatform
                    event["display_type"] = "1"
                    // value holds what AdMapUtils.putAdParams returns for the floatBanner
                    // placement and the event built so far.
                    event["value"] = AdMapUtils.putAdParams(event, "placement", "floatBanner", impressionRevenue, "adValue")
                    event["currencyCode"] = impressionRevenue.currencyCode
                    event["precisionType"] = impressionRevenue.precisionType
                    event["response_ad_id"] = impressionRevenue.responseAdId
                    event["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(event, impressionRevenue)
                }

                override fun onSaasResult(
                    isSuccess: Boolean,
                    list: MutableList<SaasAdRequestResultItem>,
                    item: SaasAdRequestResultItem?,
                    initiativeSwitcher: String?
                ) {
                    super.onSaasResult(isSuccess, list, item, initiativeSwitcher)
                    AdEventReporter.reportBiddingResult("floatBanner", "1", isSuccess, list, item)
                }

                // A click reported to this load listener calls showAd with the lifecycle listener,
                // unless the activity is finishing.
                override fun onAdClicked(adItem: AdItem?) {
                    if (activity.isFinishing) {
                        return
                    }
                    showAd(activity, listener)
                }

                override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {}

                override fun onAdClosed() {}

                override fun onErrorCodeListReported(list: String?) {
                    loadListener?.onErrorCodeListReported(list)
                }

                override fun onSaasEachRequestResult(
                    isSuccess: Boolean,
                    item: AdItem?,
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    // Per-request results pass no costTime, so trackLoad leaves that field out.
                    if (isSuccess) {
                        trackLoad(action = "success", errorCode = null, errorMsg = null, isPreload = true, item = item, startLoadTime = loadStartTime)
                        return
                    } else {
                        trackLoad(action = "failed", errorCode = errorCode, errorMsg = errorMsg, item = item, loadStartTime, true)
                    }
                }
            })
            // The listener above is already installed, so a request in flight skips both the
            // request report and a second loadAd.
            if (adClient?.isAdLoading() == true) {
                return true
            }

            AdEventReporter.reportMiddleAdRequest("floatBanner", "1")

            adClient!!.loadAd(activity, false)
        }
        return true
    }

    fun destroyAd() {
        adClient?.onDestroy()
    }

    /**
     * Reports a cancel action with the client's current index and the loadStartTime of the last
     * loadAndShowAd; with no client the index is null.
     */
    fun trackCancel() {
        val eventMap = HashMapBuilder.of<String, String>("from", "floatBanner", "ad_format", "reward")
        eventMap["action"] = "cancel"
        AdEventReporter.reportAdRequest(eventMap, adClient?.getCurrentIndex(), loadStartTime, false)
    }

    /**
     * Builds the shared load event. errorMsg is added only when it is non-null and non-empty, and
     * costTime only when it is above 0, so the default 0 omits it. For example, action failed with
     * errorCode 3 and costTime 850 yields action, errorCode and costTime "850" next to ad_source,
     * from and ad_format.
     */
    private fun trackLoad(action: String,
                          errorCode: String?,
                          errorMsg: String?,
                          item: AdItem?,
                          startLoadTime: Long?,
                          isPreload: Boolean?,
                          costTime : Long = 0) {
        val eventMap = hashMapOf<String, String>()
        eventMap["ad_source"] = config!!.adChannelForUserBehavior
        eventMap["from"] = "floatBanner"
        eventMap["ad_format"] = "reward"
        eventMap["action"] = action
        errorCode?.let {
            eventMap["errorCode"] = it.toString()
        }
        errorMsg?.let { it.takeIf { it.isNotEmpty() }?.let { eventMap["errorMsg"] = it } }
        (costTime.takeIf { it > 0 })?.let { eventMap["costTime"] = it.toString() }

        AdEventReporter.reportAdRequest(eventMap, item, startLoadTime, isPreload, errorCode)
    }

    /**
     * Unlike loadAndShowAd, a load in flight makes this return before any listener is replaced, so
     * the running request keeps its old listener. Otherwise it installs a preload listener that
     * tracks every event with the local preloadStartTime, then starts the preload.
     */
    fun preloadAd(activity: Activity, listener: AdLoadListener?) {
        rewarded = false
        ensureAdClient()

        // The local copy lets the compiler smart-cast the nullable field to non-null.
        val adClient = this.adClient
        if (adClient != null) {
            // Captured per call, so each preload listener reports its own start time rather than
            // the shared loadStartTime.
            val preloadStartTime = System.currentTimeMillis()
            if (adClient.isAdLoading()) {
                Logger.debug(LOG_TAG, "AD: preloadAd not Start, isAdLoading already")
                return
            }
            Logger.debug(LOG_TAG, "AD: preloadAd Start")
            adClient.setAdLoadListener(object : AdLoadListener {
                // Reset by onAdImpressed; otherwise it counts from when this listener was made.
                var startTime = System.currentTimeMillis()
                override fun onAdImpressed(item: AdItem?) {
                    this.startTime = System.currentTimeMillis()
                    trackLoad(action = "start", errorCode = null, errorMsg = null, item = item, startLoadTime = preloadStartTime, isPreload = true)
                }

                override fun onAdFailedToLoad(
                    errorCode: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int,
                ) {
                    Logger.debug(LOG_TAG, "AD: preloadAd onAdFailedToLoad = $errorCode")

                    val costTime = System.currentTimeMillis() - this.startTime

                    listener?.onAdFailedToLoad(
                        errorCode,
                        errorMsg,
                        adItem,
                        curLevelRequestType
                    )

                    if (curLevelRequestType == 4) {
                        return
                    }
                    trackLoad(action = "failed", errorCode = errorCode, errorMsg = errorMsg,
                        item = adItem, startLoadTime = preloadStartTime, isPreload = true, costTime = costTime)
                }

                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                    Logger.debug(LOG_TAG, "AD: preloadAd onAdLoaded")

                    val costTime = System.currentTimeMillis() - this.startTime

                    listener?.onAdLoaded(item, curLevelRequestType)
                    // Unlike the load path, a finishing activity is not checked here; only type 4
                    // skips tracking.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    trackLoad(action = "success", errorCode = null, errorMsg = null, isPreload = true, item = item, startLoadTime = preloadStartTime, costTime = costTime)
                }

                override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {}

                override fun onAdImpressionRevenue(revenueInfo: AdRevenueInfo?) {
                    val impressionRevenue = revenueInfo ?: return
                    val event = AdValueMapFactory.createAdValueMap(impressionRevenue)
                    event["ad_value_support"] = impressionRevenue.adValueSupport.toString()
                    event["ad_unit_id"] = impressionRevenue.adUnitId
                    event["result_platform"] = impressionRevenue.adapterType
                    event["platform"] = impressionRevenue.realPlatform
                    event["display_type"] = "1"
                    event["value"] = AdMapUtils.putAdParams(event, "placement", "floatBanner", impressionRevenue, "adValue")
                    event["currencyCode"] = impressionRevenue.currencyCode
                    event["precisionType"] = impressionRevenue.precisionType
                    event["response_ad_id"] = impressionRevenue.responseAdId
                    event["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(event, impressionRevenue)
                }


                override fun onSaasResult(
                    isSuccess: Boolean,
                    list: MutableList<SaasAdRequestResultItem>,
                    item: SaasAdRequestResultItem?,
                    initiativeSwitcher: String?
                ) {
                    super.onSaasResult(isSuccess, list, item, initiativeSwitcher)
                    AdEventReporter.reportBiddingResult("floatBanner", "1", isSuccess, list, item)
                }

                // Clicks seen during preload do not trigger a show.
                override fun onAdClicked(adItem: AdItem?) {}

                override fun onAdClosed() {}

                override fun onErrorCodeListReported(list: String?) {
                    listener?.onErrorCodeListReported(list)
                }

                override fun onSaasEachRequestResult(isSuccess: Boolean, item: AdItem?, errorCode: String?, errorMsg: String?) {
                    if (isSuccess) {
                        trackLoad(action = "success", errorCode = null, errorMsg = null, isPreload = true, item = item, startLoadTime = preloadStartTime)
                        return
                    } else {
                        trackLoad(action = "failed", isPreload = true, errorCode = errorCode, errorMsg = errorMsg, item = item, startLoadTime = preloadStartTime)
                    }
                }
            })

            // Overwrites any reward listener set by loadAndShowAd. Here the reward is signalled
            // through the preload listener's onAdClosed.
            adClient.setOnAdRewardedListener {
                Logger.debug(LOG_TAG, "AD: onAdRewarded")
                AdEventReporter.reportMiddleAdFinish()
                rewarded = true
                listener?.onAdClosed()
            }
            AdEventReporter.reportMiddleAdRequest("floatBanner", "1")
            adClient.preloadAd(activity)
        } else {
            // Reached only if ensureAdClient left the field null.
            Logger.debug(LOG_TAG, "AD: preloadAd NOT, adClientProxy= NULL")
        }
    }

    /**
     * Creates and configures the client only once, so changes to config after the first call are
     * not applied. Debug and test builds use a fixed key. Other builds ask the config for its
     * AdMob key, passing the literal default.
     */
    private fun ensureAdClient() {
        if (adClient == null) {
            adClient = AdClient(AppContextHolder.getContext(), Vendor.ADMOB, 0)

            val key = if (BuildFlags.isDebug || BuildFlags.isTestEnv) {
                "ca-app-pub-3940256099942544/5224354917"
            } else {
                config!!.getAdmobKey("YOUR_ADMOB_AD_UNIT_ID")
            }
            // Fall back to the default unit when the config gives no key
            val adKey = if (key.isNullOrEmpty()) "YOUR_ADMOB_AD_UNIT_ID" else key
            // The key list comes from getAdmobKeyList(adKey), and config is non-null here because
            // of init.
            adClient!!.setupConfig(config, config?.userRequestMode, "enterFloatBannerAdConfig", config!!.getAdmobKeyList(adKey))
        }
    }

    companion object {
        const val LOG_TAG = "EnterFloatBannerAdPresenterHelperImpl"

        /**
         * Holds the single helper, which is created on the first getInstance call.
         */
        private var instance: FloatBannerAdHelper? = null


        /**
         * Returns a non-null instance on every call, despite the nullable return type.
         */
        fun getInstance(): FloatBannerAdHelper? {
            if (instance == null) {
                instance = FloatBannerAdHelper()
            }

            return instance
        }
    }
}
