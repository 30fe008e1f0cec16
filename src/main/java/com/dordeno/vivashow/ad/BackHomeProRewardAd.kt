/*
 * Manages one rewarded ad placement, backHomePro, through a single lazily created AdClient
 * configured from the back-home reward config held by AdConfigMgr. Callers check canShowAd, then
 * either call preloadAd ahead of time or call loadAndShowAd on demand. Both install a load
 * listener that forwards results to the caller's AdLoadListener and reports start, success and
 * failure events through logLoadEvent. showLoadedAd installs lifecycle callbacks that report open,
 * click and close before it asks the client to show. The rewarded flag is reset at the start of
 * each load or show call and is set to true only by the reward listener those calls install.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import app.util.AppInfo
import app.util.BuildFlags
import appcontext.AppContextHolder
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.utils.DateUtils2
import logging.Logger

/**
 * Holds one client and one config per instance, and callers reach it through the companion's
 * shared instance.
 */
class BackHomeProRewardAd {
    companion object {
        const val TAG = "BackHomeProRewardAd"
        const val PLACEMENT = "backHomePro"
        private var instance: BackHomeProRewardAd? = null

        /**
         * Creates the instance on the first call and never resets it here, so the config read in
         * init stays fixed from then on. The return type is nullable, yet this method always
         * returns an instance.
         */
        fun getInstance(): BackHomeProRewardAd? {
            if (instance == null) {
                instance = BackHomeProRewardAd()
            }
            return instance
        }
    }

    /**
     * Created by the first initAdClient call and then reused. loadAndShowAd, showAd, showLoadedAd
     * and preloadAd all call initAdClient before touching it, and their !! uses depend on that
     * order.
     */
    private var adClient: AdClient? = null
    /**
     * Set only when loadAndShowAd starts a real load. trackCancel reports against it, so after a
     * preloadAd alone it still holds the previous on-demand start time, or 0.
     */
    var startLoadTime = 0L
    /**
     * Callers read this after the ad closes to learn whether the reward callback fired during that
     * show.
     */
    var rewarded = false

    var adConfig: BaseChannelAdConfig? = null

    init {
        // Read once. If any link in the chain is null, adConfig stays null and canShowAd returns
        // false. initAdClient and the tracking methods dereference it with !!, so they require a
        // non-null config.
        adConfig = AdConfigMgr.getAdAllConfig().adConfig?.backHomeRewardProAdConfig

        Logger.info(TAG, "[init] BackHomeRewardProAdConfig: $adConfig")
    }

    /**
     * Builds the client only once, and later calls do nothing, so a config change after the first
     * call is not applied.
     */
    private fun initAdClient() {
        if (null == adClient) {
            adClient = AdClient(
                AppContextHolder.getApplication(),
                Vendor.ADMOB,
                0
            )
            // Debug and test builds use a fixed unit id. Release builds look up the constant key
            // name in the config and fall back to that key name itself when the lookup gives null
            // or an empty string.
            val keyName = if (BuildFlags.isDebug || BuildFlags.isTestEnv) {
                "ca-app-pub-3940256099942544/5224354917"
            } else {
                var keyNameTemp = adConfig!!.getAdmobKey("<ADMOB_BACK_HOME_REWARD_AD_UNIT_ID>")
                if (keyNameTemp == null || keyNameTemp.isEmpty()) {
                    keyNameTemp = "<ADMOB_BACK_HOME_REWARD_AD_UNIT_ID>"
                }
                keyNameTemp
            }
            // The chosen key is expanded through getAdmobKeyList, and that list goes to
            // setupConfig together with the config and its userRequestMode.
            adClient!!.setupConfig(
                adConfig,
                adConfig?.userRequestMode,
                "backHomeRewardProAdConfig",
                adConfig!!.getAdmobKeyList(keyName)
            )
        }
    }

    /**
     * Returns false until some other method has created the client, because this method does not
     * call initAdClient.
     */
    fun isAdLoaded(): Boolean {
        return adClient?.isAdLoaded() ?: false
    }

    /**
     * Both conditions must hold: the placement is open in config, and the install is outside the
     * protection window. A missing config counts as closed, and a missing protection value is
     * passed on as 0 hours.
     */
    fun canShowAd(): Boolean {
        return (adConfig?.isOpen ?: false) && !isWithinNewUserProtection(adConfig?.hourNewUserProtection ?: 0)
    }

    /**
     * Uses the package's first install time as the start of the window and lets
     * DateUtils2.isWithinHours compare it against newUserHour.
     */
    fun isWithinNewUserProtection(newUserHour: Int): Boolean {
        val beginProtectionTimestamp = AppInfo.getFirstInstallTime(
            AppContextHolder.getApplication(),
            AppContextHolder.context.packageName
        )
        return DateUtils2.isWithinHours(beginProtectionTimestamp, newUserHour)
    }

    /**
     * Shows a preloaded ad at once when one is ready. Otherwise it installs a load listener that
     * shows the ad on onAdReadyToShow and starts a load, unless one is already running. It returns
     * true on every path, including when it only attaches to a load already in flight.
     */
    fun loadAndShowAd(
        activity: Activity,
        loadListener: AdLoadListener?,
        listener: AdLifecycleCallback,
        onAdListener: AdLoadCallback
    ): Boolean {
        this.rewarded = false
        initAdClient()
        // Installed before the loaded check, so a reward from either the immediate show or the
        // deferred show reaches onAdListener and sets rewarded.
        adClient!!.setRewardListener {
            Logger.debug(TAG, "AD: onAdRewarded")
            AdEventReporter.reportAdRewardedStart()
            this@BackHomeProRewardAd.rewarded = true
            onAdListener.onAdRewarded()
        }
        // 已经有预加载的广告了，就直接展示
        if (adClient!!.isAdLoaded()) {
            Logger.info(TAG, "[showAd] prepare to show ad")
            showLoadedAd(activity, listener)
            return true
        }
        Logger.debug(TAG, "AD: start loadAd")
        // Taken before the listener is installed, and every logLoadEvent from this listener passes
        // it as the request start time.
        startLoadTime = AdEventReporter.getCurrentTime()
        adClient!!.setAdLoadListener(object : AdLoadListener {
            // Initialised when the listener object is created and reset in onAdStartLoad.
            var startTime = System.currentTimeMillis()
            override fun onAdStartLoad(adItem: AdItem?) {
                startTime = System.currentTimeMillis()
                logLoadEvent(
                    "start",
                    null,
                    null,
                    adItem,
                    startLoadTime,
                    false
                )
            }

            // Skips the show when the activity is finishing, so a load that completes after the
            // user has left is not displayed.
            override fun onAdReadyToShow(adItem: AdItem?) {
                if (!activity.isFinishing) {
                    showLoadedAd(activity, listener)
                }
            }

            override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                // Measured from onAdStartLoad (or from listener install when a load is already in
                // flight), not from startLoadTime. For example, a start at
                // 1000 ms and a load at 3500 ms gives costTime 2500.
                val costTime = System.currentTimeMillis() - startTime
                Logger.debug(TAG, "AD: onAdLoaded")
                loadListener?.onAdLoaded(item, curLevelRequestType)
                // 请求类型为 4 时不上报加载结果
                if (!activity.isFinishing && curLevelRequestType != 4) {
                    logLoadEvent("success", null, null, item, startLoadTime, false, costTime)
                }
            }

            override fun onAdFailedToLoad(code: String, errorMsg: String, item: AdItem?, curLevelRequestType: Int) {
                val costTime = System.currentTimeMillis() - startTime
                Logger.debug(TAG, "AD: onAdFailedToLoad = $code")
                loadListener?.onAdFailedToLoad(code, errorMsg, item, curLevelRequestType)
                // Unlike the success path, a failure is logged even while the activity is
                // finishing. Request type 4 is still skipped.
                if (curLevelRequestType != 4) {
                    logLoadEvent('f' + "ailed", code, errorMsg, item, startLoadTime, false, costTime)
                }
            }

            override fun onSaasResult(
                isSuccess: Boolean,
                requestList: MutableList<SaasAdRequestResultItem>,
                usedItem: SaasAdRequestResultItem?,
                bidTiming: String?
            ) {
                // Runs the interface's default handling first, then reports the whole bidding
                // round for this placement.
                super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                AdEventReporter.reportBiddingResult(PLACEMENT, "1", isSuccess, requestList, usedItem)
            }

            override fun onSaasEachRequestResult(
                isSuccess: Boolean,
                item: AdItem?,
                errorCode: String?,
                errorMsg: String?
            ) {
                // Each single request in a bidding round is logged with isPreloading true, even on
                // this on-demand path. No costTime is given, so the default 0 keeps costTime out
                // of the event.
                if (isSuccess) {
                    logLoadEvent("success", null, null, item, startLoadTime, true)
                } else {
                    logLoadEvent("failed", errorCode, errorMsg, item, startLoadTime, true)
                }
            }

            override fun onErrorCodeListReported(errorCodeList: String?) {
                loadListener?.onErrorCodeListReported(errorCodeList)
            }

            override fun onAdImpressionRevenue(revenueInfo: AdRevenueInfo?) {
                // A null revenue report is dropped without any event.
                val impressionRevenue = revenueInfo ?: return
                val extraMap = AdValueMapFactory.createAdValueMap(impressionRevenue).apply {
                    put("ad_value_support", impressionRevenue.adValueSupport.toString())
                    put("ad_unit_id", impressionRevenue.adUnitId)
                    put("result_platform", impressionRevenue.adapterType)
                    put("platform", impressionRevenue.realPlatform)
                    put("display_type", "1")
                    // The value entry is whatever AdMapUtils.putAdParams returns, and that call
                    // also receives this map.
                    put("value", AdMapUtils.putAdParams(this, "placement", PLACEMENT, impressionRevenue, "adValue"))
                    put("currencyCode", impressionRevenue.currencyCode)
                    put("precisionType", impressionRevenue.precisionType)
                    put("response_ad_id", impressionRevenue.responseAdId)
                    put("from", AdConstants2.from)
                }
                AdEventReporter.reportAdImpressionRevenue(extraMap, impressionRevenue)
            }

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
            }

            // Left empty, because rewards on this path arrive through the listener set with
            // setRewardListener.
            override fun onAdRewarded() {
            }
        })
        // 请求广告
        if (adClient?.isAdLoading() == true) {
            // No new request and no request event are sent while a load is running, but the
            // listener above has already been installed.
            return true
        }
        AdEventReporter.reportMiddleAdRequest(PLACEMENT, "1")
        adClient!!.loadAd(activity, false)
        return true
    }

    /**
     * Shows only an ad that is already loaded and never starts a load. Nothing is returned, so the
     * caller cannot tell whether anything was shown. rewarded is reset and the client is created
     * even when the activity turns out to be finishing.
     */
    fun showAd(activity: Activity, listener: AdLifecycleCallback?, onAdListener: AdLoadCallback?) {
        this.rewarded = false
        initAdClient()
        if (activity.isFinishing) {
            return
        }
        adClient?.setRewardListener {
            Logger.debug(TAG, "AD: onAdRewarded")
            AdEventReporter.reportAdRewardedStart()
            this@BackHomeProRewardAd.rewarded = true
            onAdListener?.onAdRewarded()
        }
        if (adClient?.isAdLoaded() == true) {
            Logger.info(TAG, "[showAd] prepare to show ad")
            showLoadedAd(activity, listener)
        }
    }

    /**
     * Wraps the caller's listener so that each open, click and close is also reported, then asks
     * the client to show. It returns false only for a finishing activity, and true means just that
     * showAd was called.
     */
    fun showLoadedAd(activity: Activity, listener: AdLifecycleCallback?): Boolean {
        initAdClient()
        if (activity.isFinishing) {
            return false
        }
        adClient!!.setLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdClicked(adItem: AdItem) {
                Logger.debug(TAG, "AD: onAdClicked")
                listener?.onAdClicked(adItem)
                trackClick(adItem)
            }

            override fun onAdOpened(adItem: AdItem) {
                // Records this placement in the shared AdStatusHolder before the open is reported
                // and forwarded.
                AdStatusHolder.statusMessage = PLACEMENT
                Logger.debug(TAG, "AD: onAdOpened")
                AdEventReporter.startMiddleAd(PLACEMENT, adItem)
                listener?.onAdOpened(adItem)
                trackOpen(adItem)
            }

            override fun onAdClosed(adItem: AdItem?) {
                Logger.debug(TAG, "AD: onAdClosed")
                listener?.onAdClosed(adItem)
                trackClose(adItem)
            }
        })
        adClient!!.showAd(activity)
        Logger.debug(TAG, "AD: call showAd")
        return true
    }

    /**
     * Starts a background load without showing anything, because onAdReadyToShow is empty here; a
     * later loadAndShowAd, showAd or showLoadedAd must display the ad. If a load is already
     * running, it returns before installing any listener, so the listeners already installed stay
     * in place.
     */
    fun preloadAd(activity: Activity, loadListener: AdLoadListener?) {
        this.rewarded = false
        initAdClient()
        if (adClient != null) {
            // Taken before the loading check. Events use it as the start time, while costTime is
            // measured from onAdStartLoad, or from listener install until it arrives.
            val loadStart = System.currentTimeMillis()
            if (adClient!!.isAdLoading()) {
                Logger.debug(TAG, "AD: preloadAd not Start, isAdLoading already")
                return
            }
            Logger.debug(TAG, "AD: preloadAd Start")
            adClient!!.setAdLoadListener(object : AdLoadListener {
                var startTime = System.currentTimeMillis()

                override fun onAdStartLoad(adItem: AdItem?) {
                    startTime = System.currentTimeMillis()
                    // Every event on the preload path passes loadStart and isPreloading true.
                    logLoadEvent("start", null, null, adItem, loadStart, true)
                }

                override fun onAdReadyToShow(adItem: AdItem?) {
                }

                override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                    val costTime = System.currentTimeMillis() - startTime
                    Logger.debug(TAG, "AD: preloadAd onAdLoaded")
                    loadListener?.onAdLoaded(adItem, curLevelRequestType)
                    if (curLevelRequestType != 4) {
                        logLoadEvent("success", null, null, adItem, loadStart, true, costTime)
                    }
                }

                override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
                    val costTime = System.currentTimeMillis() - startTime
                    Logger.debug(TAG, "AD: preloadAd onAdFailedToLoad = $code")
                    loadListener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                    if (curLevelRequestType != 4) {
                        logLoadEvent("failed", code, errorMsg, adItem, loadStart, true, costTime)
                    }
                }

                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTiming: String?
                ) {
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    AdEventReporter.reportBiddingResult(PLACEMENT, "1", isSuccess, requestList, usedItem)
                }

                override fun onSaasEachRequestResult(
                    isSuccess: Boolean,
                    item: AdItem?,
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    if (isSuccess) {
                        logLoadEvent("success", null, null, item, loadStart, true)
                    } else {
                        logLoadEvent("failed", errorCode, errorMsg, item, loadStart, true)
                    }
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    loadListener?.onErrorCodeListReported(errorCodeList)
                }

                override fun onAdImpressionRevenue(revenueInfo: AdRevenueInfo?) {
                    val impressionRevenue = revenueInfo ?: return
                    val extraMap = AdValueMapFactory.createAdValueMap(impressionRevenue).apply {
                        put("ad_value_support", impressionRevenue.adValueSupport.toString())
                        put("ad_unit_id", impressionRevenue.adUnitId)
                        put("result_platform", impressionRevenue.adapterType)
                        put("platform", impressionRevenue.realPlatform)
                        put("display_type", "1")
                        put("value", AdMapUtils.putAdParams(this, "placement", PLACEMENT, impressionRevenue, "adValue"))
                        put("currencyCode", impressionRevenue.currencyCode)
                        put("precisionType", impressionRevenue.precisionType)
                        put("response_ad_id", impressionRevenue.responseAdId)
                        put("from", AdConstants2.from)
                    }
                    AdEventReporter.reportAdImpressionRevenue(extraMap, impressionRevenue)
                }

                override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
                }

                override fun onAdRewarded() {
                }
            })
            // Installed after the load listener. Because this path has no AdLoadCallback, the
            // reward is forwarded to loadListener.onAdRewarded. A later loadAndShowAd or showAd
            // installs its own reward listener.
            adClient?.setRewardListener {
                Logger.debug(TAG, "AD: onAdRewarded")
                AdEventReporter.reportAdRewardedStart()
                this@BackHomeProRewardAd.rewarded = true
                loadListener?.onAdRewarded()
            }
            // The request event is sent only when a new preload actually starts.
            AdEventReporter.reportMiddleAdRequest(PLACEMENT, "1")
            adClient!!.preloadAd(activity)
        } else {
            Logger.debug(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
        }
    }

    /**
     * Reports a cancel as a request event that carries the client's current index and the last
     * on-demand start time. Before the client exists, the index argument is null.
     */
    fun trackCancel() {
        val eventMap = hashMapOf(
            "from" to PLACEMENT,
            "ad_format" to "reward",
            "action" to "cancel",
        )
        AdEventReporter.reportAdRequest(eventMap, adClient?.getCurrentIndex(), startLoadTime, false)
    }

    fun trackClick(item: AdItem) {
        val eventMap = hashMapOf(
            "from" to PLACEMENT,
            "ad_format" to "reward",
        )
        AdEventReporter.reportAdClick(eventMap, item)
    }

    /**
     * Like trackOpen and logLoadEvent, this requires adConfig to be non-null because of the !!.
     */
    fun trackClose(item: AdItem?) {
        val eventMap = hashMapOf(
            "ad_source" to adConfig!!.adChannelForUserBehavior,
            "from" to PLACEMENT,
            "ad_format" to "reward",
        )
        AdEventReporter.reportAdClose(eventMap, item)
    }

    fun trackOpen(item: AdItem) {
        val eventMap = hashMapOf(
            "ad_source" to adConfig!!.adChannelForUserBehavior,
            "from" to PLACEMENT,
            "ad_format" to "reward",
        )
        AdEventReporter.reportAdPlay(eventMap, item)
    }

    /**
     * Builds the event map shared by all load reports. errorCode is added when present, errorMsg
     * only when non-empty, and costTime only when positive. For example, costTime 2500 adds
     * "2500", while the default 0 adds nothing. The raw errCode also goes to the reporter as a
     * separate argument.
     */
    fun logLoadEvent(
        action: String?,
        errCode: String?,
        errMsg: String?,
        item: AdItem?,
        startLoadTime: Long?,
        isPreloading: Boolean?,
        costTime: Long = 0
    ) {
        val eventMap = hashMapOf(
            "ad_source" to adConfig!!.adChannelForUserBehavior,
            "from" to PLACEMENT,
            "ad_format" to "reward",
            "action" to action
        )
        errCode?.let {
            eventMap["errorCode"] = it.toString()
        }
        errMsg?.takeIf { it.isNotEmpty() }?.run {
            eventMap["errorMsg"] = this
        }
        costTime.takeIf { it > 0 }?.run {
            eventMap["costTime"] = this.toString()
        }
        AdEventReporter.reportAdRequest(eventMap, item, startLoadTime, isPreloading, errCode)
    }

    /**
     * Forwards to the client's onDestroy and does nothing when no client has been created.
     */
    fun destroyAd() {
        adClient?.onDestroy()
    }
}
