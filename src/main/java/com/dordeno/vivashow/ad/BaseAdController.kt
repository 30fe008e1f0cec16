/*
 * Runs one rewarded-ad placement on top of AdClient; subclasses supply the keys, the log tag, the
 * placement and the channel config picked from AdConfigMgr. shouldShowAd gates the public entry
 * points on the config switch, new-user protection and a daily display cap stored in preferences.
 * preloadAd and loadAndShowAd both create the client lazily and attach a load listener that
 * forwards results to the caller and reports load, impression and revenue events through
 * AdEventReporter. showLoadedAd attaches lifecycle and reward callbacks and then shows. Shared
 * state links the calls: showCount and lastShowTime cache the stored counters, forceShowPending
 * carries the force flag into showLoadedAd, and adOpened tracks an ad on screen.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import appcontext.AppContextHolder
import com.dordeno.vivashow.kotlinext.isNewUserProtected
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.utils.DateUtils2
import logging.Logger
import app.cloud.LogUtils2
import org.json.JSONException
import app.util.BuildFlags
import app.util.PreferenceUtils

abstract class BaseAdController {

    /**
     * Set by loadAndShowAd at the start of every call and read later by its load listener and by
     * trackRewardCancelled; preloadAd uses its own local start time and never writes this field.
     */
    var startLoadTime: Long? = null
    /**
     * True from onAdOpened until onAdClosed or onAdFailedToShow; loadAndShowAd clears it before a
     * fresh load, and its onAdClicked handler shows an ad only while it is false.
     */
    var adOpened: Boolean = false
        private set
    /**
     * Built once by initAdClient and then reused; destroyAdClient calls onDestroy but keeps the
     * reference, so initAdClient will not build another client afterwards.
     */
    private var adClient: AdClient? = null
    /**
     * Cleared at the start of each preloadAd and loadAndShowAd call and set to true only inside
     * the rewarded callbacks.
     */
    var rewarded: Boolean = false

    /**
     * -1 means the count has not been read yet; otherwise it is the number of ads opened today,
     * raised in onAdOpened and written back to preferences.
     */
    private var showCount = -1
    /**
     * Epoch millis of the last opened ad; it stays -1 until initShowCount loads it, and it becomes
     * 0 when preferences hold no value.
     */
    private var lastShowTime = -1L
    /**
     * One-shot hand-off: loadAndShowAd sets it just before calling showLoadedAd, which reads and
     * clears it, so a later direct showLoadedAd call is not forced.
     */
    private var forceShowPending = false

    protected abstract fun getLogTag(): String
    protected abstract fun getAdKey(): String
    protected abstract fun getAdmobKeyName(): String
    protected abstract fun getAdUnitType(): String
    abstract fun getPlacement(): String
    /**
     * A subclass that overrides this to true passes the config switch check in shouldShowAd;
     * new-user protection and the daily cap still apply.
     */
    protected open val isForceOpen = false

    /**
     * Keys are built from getAdKey, so each subclass keeps its own counter and timestamp. lazy
     * delays the abstract call until first use, after the subclass has been constructed.
     */
    private val showCountKey: String by lazy { "SP_KEY_${getAdKey()}_SHOW_AD_COUNT" }
    private val lastShowTimeKey: String by lazy { "SP_KEY_${getAdKey()}_LAST_SHOW_AD_TIME" }

    /**
     * Picks this placement's channel config out of the full config; returning null makes adConfig
     * fall back to a default BaseChannelAdConfig.
     */
    protected abstract fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig?

    protected val adConfig: BaseChannelAdConfig by lazy {
        // selectChannelConfig runs only once, on first access, and the object it returns is kept
        // for the controller's lifetime.
        selectChannelConfig(AdConfigMgr.getAdAllConfig()) ?: BaseChannelAdConfig()
    }

    /**
     * Releases the client's resources; the reference stays set, so hasAdLoaded and isAdLoading
     * still query this same client.
     */
    fun destroyAdClient() {
        adClient?.onDestroy()
    }

    /**
     * Determines whether to show ad
     */
    fun shouldShowAd(): Boolean {
        // Checks run in order: switch (skipped when isForceOpen), new-user protection using the
        // configured hours, then the daily cap. Example: maxAdDisplayed 3 and three ads opened
        // today returns false; if the last open was yesterday, the count reloads as 0 and the
        // check passes.
        if (!adConfig.isOpen && !isForceOpen) {
            Logger.d("${getLogTag()} shouldShowAd", "open is close")
            return false
        }

        if (isNewUserProtected(adConfig.hourNewUserProtection)) {
            Logger.d("${getLogTag()} shouldShowAd", "new user protect")
            return false
        }

        // -1 means the count has not been read from preferences yet, and a last open from an
        // earlier day means the count is stale, so either case loads it again.
        if (showCount == -1 || !DateUtils2.isToday(lastShowTime)) {
            initShowCount()
        }

        // The count rises only in onAdOpened, so an ad that loads but never opens uses no quota; a
        // maxAdDisplayed of 0 blocks every show.
        if (showCount >= adConfig.maxAdDisplayed) {
            Logger.d("${getLogTag()} shouldShowAd", "show count max")
            return false
        }

        return true
    }

    /**
     * Initialize client which will show ad
     */
    protected fun initAdClient() {
        // The client is created once, with the activity currently held by AppContextHolder rather
        // than the activity passed to the public methods.
        if (adClient == null) {
            adClient = AdClient(AppContextHolder.currentActivity(), Vendor.ADMOB, 0).apply {
                // Debug and test builds use the fixed literal below instead of looking the key up
                // in the config by getAdmobKeyName.
                val admobKey = if (BuildFlags.IS_DEBUG || BuildFlags.IS_TEST) {
                    "ca-app-pub-3940256099942544/5224354917"
                } else {
                    adConfig.getAdmobKey(getAdmobKeyName())
                }
                // A null or empty key is replaced by a fixed literal, so init always receives a
                // non-empty key.
                val admobKeyVal = if (admobKey.isNullOrEmpty()) "ca-app-pub-0000000000000000/0000000000" else admobKey
                // init receives the whole config, its request mode, the ad key and a key list
                // built from the chosen key and the subclass's ad unit type.
                this.init(
                    adConfig,
                    adConfig.userRequestMode,
                    getAdKey(),
                    adConfig.getAdmobKeyList(admobKeyVal, getAdUnitType())
                )
            }
        }
    }

    fun hasAdLoaded(): Boolean {
        // Comparing with true turns a null client into false instead of null.
        return adClient?.isAdLoaded() == true
    }

    fun isAdLoading(): Boolean {
        return adClient?.isAdLoading() == true
    }

    fun isConfigOpen(): Boolean {
        return adConfig.isOpen
    }

    /**
     * Pre-load ad
     */
    fun preloadAd(activity: Activity, adListener: AdLoadListener?) {
        // Preload stops when shouldShowAd fails or preLoadOpen is false; unlike loadAndShowAd
        // there is no force override, and the caller's listener gets no callback.
        if (!shouldShowAd() || adConfig.preLoadOpen == false) {
            return
        }

        rewarded = false
        initAdClient()

        val adClientProxy = adClient
        if (adClientProxy != null) {
            // A local start time is kept so that preloading does not overwrite startLoadTime,
            // which loadAndShowAd uses for its own timing.
            val loadStartTime = System.currentTimeMillis()
            val isAdLoading = adClientProxy.isAdLoading()
            val isAdLoaded = adClientProxy.isAdLoaded()
            // When a load is already running or an ad is waiting, no listener is attached and load
            // is not called again.
            if (!isAdLoading && !isAdLoaded) {
                Logger.d(getLogTag(), "AD: preloadAd Start")
                // Each callback forwards to adListener before recording, so the caller is notified
                // even when the event recording below is skipped.
                adClientProxy.setAdLoadListener(object : AdLoadListener {
                    var startTime: Long = loadStartTime

                    override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                        val costTime = System.currentTimeMillis() - startTime
                        Logger.d(getLogTag(), "AD: preloadAd onAdLoaded")
                        adListener?.onAdLoaded(item, curLevelRequestType)
                        // When curLevelRequestType is 4, the caller is still notified but no
                        // success event is recorded; the failure callback below does the same.
                        if (curLevelRequestType == 4) {
                            return
                        }
                        // costTime is the time since startTime, for example a start at 1000 ms and
                        // a load at 1850 ms gives 850; recordAdEvent drops a costTime of 0 or
                        // less.
                        recordAdEvent(
                            action = "success",
                            adItem = item,
                            costTime = costTime,
                            startLoadTime = loadStartTime
                        )
                    }

                    override fun onAdFailedToLoad(
                        errorCode: String,
                        errorMessage: String,
                        item: AdItem?,
                        curLevelRequestType: Int
                    ) {
                        val costTime = System.currentTimeMillis() - startTime
                        LogUtils2.log("AD: preloadAd onAdFailedToLoad = ", errorCode, getLogTag())
                        adListener?.onAdFailedToLoad(errorCode, errorMessage, item, curLevelRequestType)
                        if (curLevelRequestType == 4) {
                            return
                        }
                        recordAdEvent(
                            action = "failed",
                            errorCode = errorCode,
                            errorMsg = errorMessage,
                            adItem = item,
                            costTime = costTime,
                            startLoadTime = loadStartTime
                        )
                    }

                    override fun onAdImpressed(adItem: AdItem?) {
                        // startTime starts at the load start and is reset on impression, and
                        // costTime in the load callbacks is measured from it.
                        startTime = System.currentTimeMillis()
                        recordAdEvent(action = "start", adItem = adItem, startLoadTime = loadStartTime)
                    }

                    override fun onAdClicked(adItem: AdItem?) {

                    }

                    override fun onAdClosed() {

                    }

                    override fun onAdImpressionRevenue(revenue: AdRevenueInfo?) {
                        // The map from AdValueMapFactory is extended with ad unit, platform,
                        // currency and precision fields; revenueAmount goes into both adValue and
                        // value, and display_type uses the same "1" passed to
                        // reportMiddleAdRequest and reportBiddingResult.
                        revenue?.let { 
                            val currencyParams = AdValueMapFactory.createAdValueMap(revenue)
                            currencyParams["ad_value_support"] = revenue.adValueSupport.toString()
                            currencyParams["ad_unit_id"] = revenue.adUnitId
                            currencyParams["result_platform"] = revenue.adapterType
                            currencyParams["platform"] = revenue.realPlatform
                            currencyParams["display_type"] = "1"
                            currencyParams["placement"] = getPlacement()
                            currencyParams["adValue"] = revenue.revenueAmount
                            currencyParams["value"] = revenue.revenueAmount
                            currencyParams["currencyCode"] = revenue.currencyCode
                            currencyParams["precisionType"] = revenue.precisionType
                            currencyParams["response_ad_id"] = revenue.responseAdId
                            currencyParams["from"] = AdConstants2.from
                            AdEventReporter.reportAdImpressionRevenue(currencyParams, revenue)
                        }
                    }

                    override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {

                    }

                    override fun onErrorCodeListReported(errorCodeList: String?) {
                        adListener?.onErrorCodeListReported(errorCodeList)
                    }

                    // Per-request results carry no costTime, so recordAdEvent leaves that key out
                    // for these events.
                    override fun onSaasEachRequestResult(
                        isSuccess: Boolean,
                        item: AdItem?,
                        errorCode: String?,
                        errorMsg: String?
                    ) {
                        if (isSuccess) {
                            recordAdEvent(
                                action = "success",
                                adItem = item,
                                startLoadTime = loadStartTime
                            )
                        } else {
                            recordAdEvent(
                                action = "failed",
                                errorCode = errorCode,
                                errorMsg = errorMsg,
                                adItem = item,
                                startLoadTime = loadStartTime,
                            )
                        }
                    }

                    @Throws(JSONException::class)
                    override fun onSaasResult(
                        isSuccess: Boolean,
                        requestList: MutableList<SaasAdRequestResultItem>,
                        requestSuccessItem: SaasAdRequestResultItem?,
                        timing: String?
                    ) {
                        // The interface's default onSaasResult runs first, and then the bidding
                        // result is reported for this placement.
                        super.onSaasResult(isSuccess, requestList, requestSuccessItem, timing)
                        AdEventReporter.reportBiddingResult(getPlacement(), "1", isSuccess, requestList, requestSuccessItem)
                    }
                })

                // The request is reported immediately before load, so it is counted even if the
                // load later fails.
                AdEventReporter.reportMiddleAdRequest(getPlacement(), "1")
                adClientProxy.load(activity)
            } else {
                Logger.d(getLogTag(), "AD: preloadAd not Start, isAdLoading already")
            }
        } else {
            Logger.d(getLogTag(), "AD: preloadAd NOT, adClientProxy= NULL")
        }
    }

    /**
     * Load and show ad
     */
    fun loadAndShowAd(
        activity: Activity,
        adListener: AdLoadListener?,
        adShowListener: AdLifecycleCallback,
        isProForceShowAd: Boolean = false,
    ) {
        // isProForceShowAd skips this entry check and is passed on to the shouldShowAd check in
        // showLoadedAd.
        if (!shouldShowAd() && !isProForceShowAd) {
            // The blocked path's only signal to the caller is onErrorCodeListReported with a null
            // list; adShowListener is not called.
            adListener?.onErrorCodeListReported(null)
            return
        }
        rewarded = false
        initAdClient()
        val adClientProxy = adClient
        if (adClientProxy != null) {
            // Stamped on every call, including the path where an ad is already loaded and no load
            // listener is attached.
            startLoadTime = System.currentTimeMillis()
            if (adClientProxy.isAdLoaded()) {
                Logger.i(getLogTag(), "[showAd] prepare to show ad")
                // On this path no load listener is attached; the force flag reaches showLoadedAd
                // only through forceShowPending.
                forceShowPending = isProForceShowAd
                showLoadedAd(activity, adShowListener, adListener)
            } else {
                // A load that is in flight is destroyed and a cancel event is reported before a
                // new load starts on the same client; trackRewardCancelled reads the startLoadTime
                // just stamped above.
                if (adClientProxy.isAdLoading()) {
                    Logger.i(getLogTag(), "[loadAd] loading ad")
                    adClient?.onDestroy()
                    trackRewardCancelled()
                }

                Logger.d(getLogTag(), "AD: preloadAd Start")
                adClientProxy.setAdLoadListener(object : AdLoadListener {
                    // Captured when the listener is built, right after startLoadTime was stamped,
                    // so the current-time fallback is used only if the field is null.
                    var startTime: Long = startLoadTime ?: System.currentTimeMillis()
                    override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                        val costTime = System.currentTimeMillis() - startTime
                        Logger.d(getLogTag(), "AD: preloadAd onAdLoaded")
                        adListener?.onAdLoaded(item, curLevelRequestType)
                        if (curLevelRequestType == 4) {
                            return
                        }
                        // startLoadTime here is the field as read when the callback runs, so a
                        // later loadAndShowAd call that restamps it changes the value reported.
                        recordAdEvent(
                            action = "success",
                            adItem = item,
                            costTime = costTime,
                            startLoadTime = startLoadTime
                        )
                    }

                    override fun onAdFailedToLoad(
                        errorCode: String,
                        errorMessage: String,
                        item: AdItem?,
                        curLevelRequestType: Int
                    ) {
                        val costTime = System.currentTimeMillis() - startTime
                        LogUtils2.log("AD: preloadAd onAdFailedToLoad = ", errorCode, getLogTag())
                        adListener?.onAdFailedToLoad(
                            errorCode,
                            errorMessage,
                            item,
                            curLevelRequestType
                        )
                        if (curLevelRequestType == 4) {
                            return
                        }
                        recordAdEvent(
                            action = "failed",
                            errorCode = errorCode,
                            errorMsg = errorMessage,
                            adItem = item,
                            costTime = costTime,
                            startLoadTime = startLoadTime
                        )
                    }

                    override fun onAdImpressed(adItem: AdItem?) {
                        startTime = System.currentTimeMillis()
                        recordAdEvent(action = "start", adItem = adItem, startLoadTime = startLoadTime)
                    }

                    override fun onAdClicked(adItem: AdItem?) {
                        // Showing happens only while the activity is alive and no ad is already
                        // open, which adOpened = false before load makes possible the first time.
                        if (!activity.isFinishing && !adOpened) {
                            forceShowPending = isProForceShowAd
                            // On this path a reward also notifies adListener.onAdClosed, so the
                            // callback that showLoadedAd sets (it only marks the reward) is replaced.
                            if (showLoadedAd(activity, adShowListener, adListener)) {
                                adClientProxy.setRewardedCallback {
                                    Logger.d(getLogTag(), "AD: onAdRewarded")
                                    AdEventReporter.reportMiddleAdFinish()
                                    rewarded = true
                                    adListener?.onAdClosed()
                                }
                            }
                        }
                    }

                    override fun onAdClosed() {
                    }

                    override fun onAdImpressionRevenue(revenue: AdRevenueInfo?) {
                        revenue?.let {
                            val currencyParams = AdValueMapFactory.createAdValueMap(revenue)
                            currencyParams["ad_value_support"] = revenue.adValueSupport.toString()
                            currencyParams["ad_unit_id"] = revenue.adUnitId
                            currencyParams["result_platform"] = revenue.adapterType
                            currencyParams["platform"] = revenue.realPlatform
                            currencyParams["display_type"] = "1"
                            currencyParams["placement"] = getPlacement()
                            currencyParams["adValue"] = revenue.revenueAmount
                            currencyParams["value"] = revenue.revenueAmount
                            currencyParams["currencyCode"] = revenue.currencyCode
                            currencyParams["precisionType"] = revenue.precisionType
                            currencyParams["response_ad_id"] = revenue.responseAdId
                            currencyParams["from"] = AdConstants2.from
                            AdEventReporter.reportAdImpressionRevenue(currencyParams, revenue)
                        }
                    }

                    override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {
                    }

                    override fun onErrorCodeListReported(errorCodeList: String?) {
                        adListener?.onErrorCodeListReported(errorCodeList)
                    }

                    override fun onSaasEachRequestResult(
                        isSuccess: Boolean,
                        item: AdItem?,
                        errorCode: String?,
                        errorMsg: String?
                    ) {
                        if (isSuccess) {
                            recordAdEvent(
                                action = "success",
                                adItem = item,
                                startLoadTime = startLoadTime
                            )
                        } else {
                            recordAdEvent(
                                action = "failed",
                                errorCode = errorCode,
                                errorMsg = errorMsg,
                                adItem = item,
                                startLoadTime = startLoadTime
                            )
                        }
                    }

                    @Throws(JSONException::class)
                    override fun onSaasResult(
                        isSuccess: Boolean,
                        requestList: MutableList<SaasAdRequestResultItem>,
                        requestSuccessItem: SaasAdRequestResultItem?,
                        timing: String?
                    ) {
                        super.onSaasResult(isSuccess, requestList, requestSuccessItem, timing)
                        AdEventReporter.reportBiddingResult(getPlacement(), "1", isSuccess, requestList, requestSuccessItem)
                    }
                })
                // Cleared before the load so that the onAdClicked handler above is allowed to call
                // showLoadedAd.
                adOpened = false
                AdEventReporter.reportMiddleAdRequest(getPlacement(), "1")
                adClientProxy.load(activity)
            }
        } else {
            Logger.d(getLogTag(), "AD: preloadAd NOT, adClientProxy= NULL")
        }
    }

    /**
     * Show pre-loaded ad
     */
    fun showLoadedAd(
        activity: Activity,
        adShowListener: AdLifecycleCallback?,
        adListener: AdLoadListener?,
    ): Boolean {
        // The flag is read and cleared before any check, so every early return below still uses up
        // the pending force request.
        val forceShow = forceShowPending
        forceShowPending = false
        if (!shouldShowAd() && !forceShow) {
            // A blocked show reports onShowBlocked; the finishing, loading and not-loaded returns
            // below each report differently or not at all.
            adShowListener?.onShowBlocked()
            return false
        }

        // Needed when showLoadedAd is called directly without a prior preload or load.
        initAdClient()

        // A finishing activity returns false without notifying any listener.
        if (activity.isFinishing) {
            return false
        }

        val adClientProxy = adClient
        if (adClientProxy?.isAdLoading() == true) {
            // A load still in progress is reported as onAdStillLoading and nothing is shown.
            adShowListener?.onAdStillLoading()
            return false
        }

        if (adClientProxy?.isAdLoaded() == false) {
            // -99: no ad loaded yet
            adShowListener?.onAdFailedToShow(-99)
            return false
        }

        adClientProxy!!.setLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdOpened(item: AdItem) {
                AdStatusHolder.statusMessage = getPlacement()
                adOpened = true
                AppContextHolder.currentActivity()
                // Pre-increment writes the new value: a showCount of 2 becomes 3 and 3 is stored,
                // and the timestamp lets shouldShowAd reset the count on a later day.
                PreferenceUtils.putInt(showCountKey, ++showCount)
                lastShowTime = System.currentTimeMillis()
                PreferenceUtils.putLong(lastShowTimeKey, lastShowTime)

                Logger.d(getLogTag(), "AD: onAdOpened")

                AdEventReporter.startMiddleAd(getPlacement(), item)
                adShowListener?.onAdOpened(item)
                trackRewardOpened(item)
            }

            override fun onAdFailedToShow(errorCode: Int) {
                // The count is not changed here, since only onAdOpened raises it.
                adOpened = false
            }

            override fun onAdClicked(item: AdItem) {
                Logger.d(getLogTag(), "AD: onAdClicked")
                adShowListener?.onAdClicked(item)
                trackRewardClicked(item)
            }

            override fun onAdClosed(item: AdItem?) {
                Logger.d(getLogTag(), "AD: onAdClosed")
                adOpened = false
                adShowListener?.onAdClosed(item)
                trackRewardClosed(item)
            }

        })
        // This callback only reports the finish and marks the reward; loadAndShowAd's click path
        // replaces it with one that also calls adListener.onAdClosed.
        adClientProxy.setRewardedCallback {
            Logger.d(getLogTag(), "AD: onAdRewarded")
            AdEventReporter.reportMiddleAdFinish()
            rewarded = true
        }

        // true means show was requested, not that the ad opened; opening is signalled by
        // onAdOpened above.
        adClientProxy.show(activity)
        Logger.d(getLogTag(), "AD: call showAd")
        return true
    }

    private fun trackRewardClicked(item: AdItem?) {
        // Unlike close and play events, click events carry no ad_source.
        val params = HashMap<String, String>()
        params["from"] = getPlacement()
        params["ad_format"] = "reward"
        AdEventReporter.reportAdClick(params, item)
    }

    private fun trackRewardClosed(item: AdItem?) {
        val params = HashMap<String, String>()
        params["ad_source"] = adConfig.adChannelForUserBehavior
        params["from"] = getPlacement()
        params["ad_format"] = "reward"
        AdEventReporter.reportAdClose(params, item)
    }

    /**
     * Reports a cancel for the client's current item with the startLoadTime of the latest
     * loadAndShowAd call, marked as not from the middle platform.
     */
    fun trackRewardCancelled() {
        val params = HashMap<String, String>()
        params["from"] = getPlacement()
        params["ad_format"] = "reward"
        params["action"] = "cancel"
        AdEventReporter.reportAdRequest(
            map = params,
            adItem = adClient?.getCurrentIndex(),
            startLoadTime = startLoadTime,
            isMiddlePlatform = false
        )
    }

    private fun trackRewardOpened(item: AdItem?) {
        val params = HashMap<String, String>()
        params["ad_source"] = adConfig.adChannelForUserBehavior
        params["from"] = getPlacement()
        params["ad_format"] = "reward"
        AdEventReporter.reportAdPlay(params, item)
    }

    /**
     * event reporting
     */
    private fun recordAdEvent(
        action: String,
        errorCode: String? = null,
        errorMsg: String? = null,
        adItem: AdItem? = null,
        costTime: Long = 0,
        startLoadTime: Long? = null,
        isPreload: Boolean? = true
    ) {
        // Every event carries the config's channel, placement, reward format and action; error and
        // timing keys are added only when present.
        val params = HashMap<String, String>()
        params["ad_source"] = adConfig.adChannelForUserBehavior
        params["from"] = getPlacement()
        params["ad_format"] = "reward"
        params["action"] = action
        if (null != errorCode) {
            params["errorCode"] = errorCode.toString()
        }
        if (null != errorMsg) {
            params["errorMsg"] = errorMsg.toString()
        }
        // Only a positive costTime is sent; impression and per-request events pass the default 0
        // and so omit the key. Every call in this class leaves isPreload at its default true.
        if (costTime > 0L) {
            params["costTime"] = costTime.toString()
        }
        AdEventReporter.reportAdRequest(
            map = params,
            adItem = adItem,
            startLoadTime = startLoadTime,
            isMiddlePlatform = isPreload,
        )
    }

    /**
     * Reads the stored timestamp; if it falls today the stored count is kept, otherwise the count
     * key is removed and showCount becomes 0. Example: last open yesterday with count 5 gives 0,
     * and since lastShowTime still holds yesterday, shouldShowAd reloads on every call until an ad
     * opens today. A missing timestamp reads as 0 and also gives 0.
     */
    private fun initShowCount() {
        AppContextHolder.currentActivity()
        lastShowTime = PreferenceUtils.getLong(lastShowTimeKey, 0L)
        showCount = if (DateUtils2.isToday(lastShowTime)) {
            PreferenceUtils.getInt(showCountKey, 0)
        } else {
            PreferenceUtils.remove(showCountKey)
            0
        }
    }
}
