/*
 * Manages one rewarded ad for the "remove_logo" placement. It builds an AdClient on demand from
 * the watermark ad config, then preloads, loads and shows the ad, and records whether the user
 * earned the reward. show() only preloads. tryShow() shows at once when an ad is already loaded;
 * otherwise it installs a load listener and calls loadAd. showAd() wraps the caller's lifecycle
 * callback so that open, click and close are also reported. The rewarded and rewardAdRemoveFlag
 * fields are shared by the reward listener, isReady(), isShowing(), close(), load() and
 * setMuted(). prepare() drops the client, so the next initAdClient() call builds a new one and
 * clears rewarded.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import android.text.TextUtils
import appcontext.AppContextHolder
import app.util.BuildFlags
import com.dordeno.vivashow.config.WatermarkAdConfig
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
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.selterel.garvotia.module.service.pay.IModulePayService
import logging.Logger
import maputil.HashMapBuilder

/**
 * Singleton with a private constructor. Instances come only from the companion, and init reads the
 * config once on creation.
 */
class WatermarkAdHelperImpl private constructor() : AdDisplay {
    /**
     * Built by initAdClient() and set to null by prepare(). While null, the next show path creates
     * and initialises a new client.
     */
    private var adClient: AdClient? = null

    /**
     * Assigned in init from AdConfigMgr, with WatermarkAdConfig.defaultValue() when the overall
     * config has no ad section. It supplies isOpen, the dialog text, the behavior channel and
     * every AdClient init argument.
     */
    var config: WatermarkAdConfig

    /**
     * Set by setPlacement(). show() and tryShow() copy it into a local when they start, so a later
     * setPlacement call does not change the ttid sent by listeners already installed.
     */
    private var ttid: String? = null
    /**
     * Set by tryShow() just before its listener is built; that listener reads it with !!. show()
     * keeps its own local start time and leaves this field unchanged. reportRewardCancelled()
     * passes the value on as is.
     */
    var loadStartTime: Long? = 0

    // Whether the reward was earned, so the watermark may be removed
    private var rewarded: Boolean = false

    // Set once the reward ad has been rewarded
    private var rewardAdRemoveFlag: Boolean = false

    companion object {
        const val TAG = "WatermarkAdPresenterHelperImpl"

        /**
         * Holds the single helper, created by the first getInstance() or createOrGetInstance()
         * call.
         */
        private var instance: WatermarkAdHelperImpl? = null

        /**
         * Ad unit key that initAdClient() hands to getAdmobKeyList in debug or test-mode builds.
         */
        const val AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/5224354917"

        /**
         * createOrGetInstance() assigns instance before returning it, so the !! here does not
         * throw.
         */
        fun getInstance(): WatermarkAdHelperImpl {
            return createOrGetInstance()!!
        }

        fun createOrGetInstance(): WatermarkAdHelperImpl? {
            if (instance == null) {
                instance = WatermarkAdHelperImpl()
            }
            return instance
        }
    }

    init {
        // Assigning config here is what lets the property be declared without an initializer.
        val config = AdConfigMgr.getAdAllConfig().adConfig
        this.config = config?.watermarkAdConfig ?: WatermarkAdConfig.defaultValue()
        Logger.info(TAG, "[init] watermarkConfig: ${this.config}")
    }

    /**
     * Reports that the reward ad was opened
     */
    private fun logRewardAdOpened(adItem: AdItem) {
        // Called from WrappedAdListener.onAdOpened. Like the close report and unlike the click
        // report, it carries ad_source.
        val extraParams: HashMap<String, String> = HashMap<String, String>()
        extraParams["ad_source"] = config.adChannelForUserBehavior
        extraParams["from"] = "remove_logo"
        extraParams["ad_format"] = "reward"
        AdEventReporter.reportAdPlay(extraParams, adItem)
    }

    /**
     * Reports that the reward ad request was cancelled
     */
    fun reportRewardCancelled() {
        // Sent as an ad request event with action "cancel", preload false and no error code. The
        // second argument is the client's current index, or null when no client exists yet.
        val extraParams = HashMapBuilder.of("from", "remove_logo", "ad_format", "reward")
        extraParams["action"] = "cancel"
        AdEventReporter.reportAdRequest(extraParams, adClient?.getCurrentIndex(), loadStartTime, false, null, null)
    }

    /**
     * do show preload ad
     */
    fun showAd(activity: Activity, listener: AdLifecycleCallback?): Boolean {
        // Runs before the finishing check, so a client may be built even when nothing is then
        // shown.
        initAdClient()
        if (activity.isFinishing) {
            return false
        }
        adClient?.apply {
            // Each call installs a new wrapper, replacing the previous callback. The caller's
            // listener and this helper's reporting both receive open, click and close events.
            setAdLifecycleCallback(WrappedAdListener(listener, this@WatermarkAdHelperImpl))
            showAd(activity)
        }
        Logger.debug(TAG, "AD: call showAd")
        return true
    }

    override fun prepare() {
        // Destroys and forgets the client. The next initAdClient() then starts over and also
        // resets rewarded to false.
        adClient?.onDestroy()
        adClient = null
    }

    /**
     * preload start
     */
    override fun show(activity: Activity, listener: AdLoadListener?) {
        initAdClient()
        // Copied now so every callback below reports the ttid that was current when this preload
        // began.
        val ttidCache = ttid
        adClient?.let { adClient ->
            if (adClient.isAdLoading()) {
                Logger.debug(TAG, "AD: preloadAd not Start, isAdLoading already")
                listener?.onAdLoaded(null)
                val map = hashMapOf("ttid" to ttidCache)
                UserBehaviorServiceHolder.getUserBehaviorService()
                    .onKVEvent(AppContextHolder.getContext(), "Remove_Logo_Show_V1_1_4", map)
                return
            }
            Logger.debug(TAG, "AD: preloadAd Start")
            val adChannel = config.adChannelForUserBehavior
            // Local start time for this preload's reports; the loadStartTime field is reserved for
            // tryShow().
            val loadStartTime = AdEventReporter.getCurrentTime()
            adClient.setAdLoadListener(object : AdLoadListener {
                // Set when the listener is made and again when the "start" event is reported;
                // costTime in the loaded and failed callbacks is measured from the latest.
                var startTime = System.currentTimeMillis()
                // Reported as the load "start" event with preload true. It also resets startTime,
                // so the costTime of a later result is measured from here.
                override fun onAdImpressed(adItem: AdItem?) {
                    startTime = System.currentTimeMillis()
                    reportAdLoadEvent(
                        "start",
                        null,
                        null,
                        config.adChannelForUserBehavior,
                        adItem,
                        loadStartTime,
                        true
                    )
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    listener?.onErrorCodeListReported(errorCodeList)
                }

                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                    Logger.debug(TAG, "AD: preloadAd onAdLoaded")
                    // Example: startTime 1000 ms and a callback at 1800 ms give costTime 800,
                    // later sent as "800".
                    val costTime = System.currentTimeMillis() - startTime
                    listener?.onAdLoaded(item, curLevelRequestType)

                    val map = HashMap<String, String?>()
                    map["ttid"] = ttidCache
                    UserBehaviorServiceHolder.getUserBehaviorService()
                        .onKVEvent(AppContextHolder.getContext(), "Remove_Logo_Show_V1_1_4", map)
                    // Results with request type 4 still reach the caller and the show event, but
                    // no success report is sent, so costTime is dropped for them.
                    if (curLevelRequestType == 4) return
                    reportAdLoadEvent(
                        "success",
                        null,
                        null,
                        adChannel,
                        item,
                        loadStartTime,
                        true,
                        costTime
                    )
                }

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int
                ) {
                    Logger.debug(TAG, "AD: preloadAd onAdFailedToLoad = $code")
                    val costTime = System.currentTimeMillis() - startTime
                    listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)

                    // Same rule as on success: type 4 failures go to the listener only.
                    if (curLevelRequestType == 4) return
                    reportAdLoadEvent(
                        "failed",
                        code,
                        errorMsg,
                        adChannel,
                        adItem,
                        loadStartTime,
                        true,
                        costTime
                    )
                }

                override fun onAdClicked(item: AdItem?) {}
                override fun onAdClosed() {}
                override fun onAdRevenueUpdated(currencyInfo: AdRevenueInfo?) {}

                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                    // Starts from the map built by AdValueMapFactory and adds unit, platform,
                    // currency and response fields. "value" takes whatever AdMapUtils.putAdParams
                    // returns for this map and placement, stored as text.
                    val params: HashMap<String, String?> = HashMap(AdValueMapFactory.createAdValueMap(impressionRevenue))
                    params["ad_value_support"] = impressionRevenue?.adValueSupport.toString()
                    params["ad_unit_id"] = impressionRevenue?.adUnitId
                    params["result_platform"] = impressionRevenue?.adapterType
                    params["platform"] = impressionRevenue?.realPlatform
                    params["display_type"] = "1"
                    params["value"] = AdMapUtils.putAdParams(
                        params, "placement", "remove_logo", impressionRevenue, "adValue"
                    )?.toString()

                    params["currencyCode"] = impressionRevenue?.currencyCode
                    params["precisionType"] = impressionRevenue?.precisionType
                    params["response_ad_id"] = impressionRevenue?.responseAdId

                    // These four fields come from shared AdConstants2 values, not from this
                    // helper.
                    params["template_id"] = AdConstants2.templateId
                    params["category_id"] = AdConstants2.categoryId
                    params["traceId"] = AdConstants2.traceId
                    params["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(params, impressionRevenue)
                }

                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTiming: String?
                ) {
                    // Runs the interface's default handling first, then reports the bidding
                    // outcome for remove_logo with display type "1".
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    AdEventReporter.reportBiddingResult(
                        "remove_logo",
                        "1",
                        isSuccess,
                        requestList,
                        usedItem
                    )
                }

                override fun onSaasEachRequestResult(
                    isSuccess: Boolean,
                    adItem: AdItem?,
                    code: String?,
                    errorMsg: String?
                ) {
                    // Each single request is reported on its own without a cost. The default
                    // costTime of 0 makes reportAdLoadEvent leave that field out.
                    if (isSuccess) {
                        reportAdLoadEvent("success", null, null, adChannel, adItem, loadStartTime, true)
                    } else {
                        reportAdLoadEvent("failed", code, errorMsg, adChannel, adItem, loadStartTime, true)
                    }
                }
            })
            // Reported before preloadAd is called, so it comes ahead of any callback raised during
            // that call.
            AdEventReporter.reportMiddleAdRequest("remove_logo", "1")
            adClient.preloadAd(activity)
        } ?: Logger.debug(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
    }

    /**
     * Only stores the value; it is read when show() or tryShow() next starts.
     */
    override fun setPlacement(ttid: String) {
        this.ttid = ttid
    }

    /**
     * Clears rewarded only. rewardAdRemoveFlag keeps its value, so isShowing() can still return
     * true afterwards.
     */
    override fun close() {
        rewarded = false
    }

    /**
     * load before show ad
     */
    override fun tryShow(
        activity: Activity,
        onAdLoadedListener: AdLoadListener,
        listener: AdLifecycleCallback,
        onAdListener: AdLoadCallback
    ): Boolean {
        // Scene tracking runs on every call, whether the ad is shown at once or loaded first.
        AdSceneReporter.trackScene("remove_logo", "1")
        initAdClient()
        val ttidCache = ttid
        adClient?.apply {
            // Replaced on each call. Once the reward is earned, it sets both flags, so isShowing()
            // returns true, and isReady() does too while the config is open. It then reports the
            // middle-ad finish and tells onAdListener.
            setRewardListener {
                rewarded = true
                rewardAdRemoveFlag = true
                Logger.debug(TAG, "AD: onAdRewarded")
                AdEventReporter.reportMiddleAdFinish()
                onAdListener.onAdRewarded()
            }
            // An already loaded ad is shown at once through showAd(). No load listener is
            // installed and no load request is reported.
            if (isAdLoaded()) {
                Logger.info(TAG, "[showAd] prepare to show ad")
                showAd(activity, listener)
                return true
            }
            Logger.debug(TAG, "AD: start loadAd")
            val adChannelForUserBehavior = config.adChannelForUserBehavior
            // Stored in the field before the listener exists, because every report below reads it
            // back with !!.
            loadStartTime = AdEventReporter.getCurrentTime()
            setAdLoadListener(object : AdLoadListener {
                var startTime = System.currentTimeMillis()
                override fun onAdImpressed(adItem: AdItem?) {
                    startTime = System.currentTimeMillis()
                    reportAdLoadEvent(
                        "start",
                        null,
                        null,
                        config.adChannelForUserBehavior,
                        adItem,
                        loadStartTime!!,
                        false
                    )
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    onAdLoadedListener.onErrorCodeListReported(errorCodeList)
                }

                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                    Logger.debug(TAG, "AD: onAdLoaded")
                    // Measured from the latest startTime, which onAdImpressed may have moved
                    // forward.
                    val costTime = System.currentTimeMillis() - startTime

                    onAdLoadedListener.onAdLoaded(item, curLevelRequestType)

                    // If the activity is finishing, the caller is still told of the load, but the
                    // show event and the success report are skipped.
                    if (activity.isFinishing) return
                    val map = HashMap<String, String?>(2)
                    map["ttid"] = ttidCache
                    UserBehaviorServiceHolder.getUserBehaviorService()
                        .onKVEvent(AppContextHolder.getContext(), "Remove_Logo_Show_V1_1_4", map)

                    // As in show(), type 4 loads are not reported as success.
                    if (curLevelRequestType == 4) return
                    reportAdLoadEvent(
                        "success",
                        null,
                        null,
                        adChannelForUserBehavior,
                        item,
                        loadStartTime!!,
                        false,
                        costTime
                    )
                }

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int
                ) {
                    Logger.debug(TAG, "AD: onAdFailedToLoad = $code")
                    val costTime = System.currentTimeMillis() - startTime
                    onAdLoadedListener.onAdFailedToLoad(
                        code,
                        errorMsg,
                        adItem,
                        curLevelRequestType
                    )
                    // Type 4 failures reach onAdLoadedListener but are not reported.
                    if (curLevelRequestType == 4) return
                    reportAdLoadEvent(
                        "failed",
                        code,
                        errorMsg,
                        adChannelForUserBehavior,
                        adItem,
                        loadStartTime!!,
                        false,
                        costTime
                    )
                }

                // Here a click callback on the load listener shows the ad through showAd(), unless
                // the activity is finishing.
                override fun onAdClicked(adItem: AdItem?) {
                    if (activity.isFinishing) return
                    showAd(activity, listener)
                }

                override fun onAdClosed() {}
                override fun onAdRevenueUpdated(currencyInfo: AdRevenueInfo?) {}

                // Builds the same impression revenue map as the preload path.
                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                    val params: HashMap<String, String?> = HashMap(AdValueMapFactory.createAdValueMap(impressionRevenue))
                    params["ad_value_support"] = impressionRevenue?.adValueSupport.toString()
                    params["ad_unit_id"] = impressionRevenue?.adUnitId
                    params["result_platform"] = impressionRevenue?.adapterType
                    params["platform"] = impressionRevenue?.realPlatform
                    params["display_type"] = "1"
                    params["value"] = AdMapUtils.putAdParams(
                        params, "placement", "remove_logo", impressionRevenue, "adValue"
                    )?.toString()

                    params["currencyCode"] = impressionRevenue?.currencyCode
                    params["precisionType"] = impressionRevenue?.precisionType
                    params["response_ad_id"] = impressionRevenue?.responseAdId

                    params["template_id"] = AdConstants2.templateId
                    params["category_id"] = AdConstants2.categoryId
                    params["traceId"] = AdConstants2.traceId
                    params["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(params, impressionRevenue)
                }

                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTiming: String?
                ) {
                    // Same bidding report as in show(), after the default handling runs.
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    AdEventReporter.reportBiddingResult(
                        "remove_logo",
                        "1",
                        isSuccess,
                        requestList,
                        usedItem
                    )
                }

                override fun onSaasEachRequestResult(
                    isSuccess: Boolean,
                    adItem: AdItem?,
                    code: String?,
                    errorMsg: String?
                ) {
                    // Per-request results are reported with preload false and no costTime.
                    if (isSuccess) {
                        reportAdLoadEvent("success", null, null, adChannelForUserBehavior, adItem, loadStartTime!!, false)
                    } else {
                        reportAdLoadEvent("failed", code, errorMsg, adChannelForUserBehavior, adItem, loadStartTime!!, false)
                    }
                }
            })
            AdEventReporter.reportMiddleAdRequest("remove_logo", "1")
            // Starts the load; the listener installed above receives its results.
            loadAd(activity, false)
        }
        // Returns true both when an ad was shown and when a load was started.
        return true
    }

    /**
     * Returns config.rewardDialogText when it has text. Otherwise it returns defaultText, since
     * TextUtils.isEmpty treats null and zero-length text alike.
     */
    override fun getCachedValue(defaultText: String): String {
        var text: String = defaultText
        config.let { config ->
            if (!TextUtils.isEmpty(config.rewardDialogText)) {
                text = config.rewardDialogText
            }
        }
        return text
    }

    /**
     * For each of open, click and close, it calls the optional caller callback first and then the
     * helper's matching private report method.
     */
    class WrappedAdListener(
        private val listener: AdLifecycleCallback?,
        private val instance: WatermarkAdHelperImpl
    ) : AdLifecycleCallback() {
        override fun onAdClicked(adItem: AdItem) {
            Logger.debug(TAG, "AD: onAdClicked")
            listener?.onAdClicked(adItem)
            instance.logRewardAdClicked(adItem)
        }

        override fun onAdClosed(adItem: AdItem?) {
            Logger.debug(TAG, "AD: onAdClosed")
            listener?.onAdClosed(adItem)
            instance.logRewardAdClosed(adItem)
        }

        override fun onAdOpened(adItem: AdItem) {
            // Sets the shared ad status and starts middle-ad tracking before the caller learns of
            // the open.
            AdStatusHolder.statusMessage = "remove_logo"
            Logger.debug(TAG, "AD: onAdOpened")
            AdEventReporter.startMiddleAd("remove_logo", adItem)
            listener?.onAdOpened(adItem)
            instance.logRewardAdOpened(adItem)
        }
    }

    /**
     * True when the config is open and a reward was earned. Otherwise the pay service decides, and
     * a missing service counts as not pro. Example: isOpen false with rewarded true returns false
     * unless the user is pro.
     */
    override fun isReady(): Boolean {
        val isEffectiveRemove: Boolean = isOpen() && rewarded
        Logger.debug(TAG, "AD: isEffectiveRemove = $isEffectiveRemove")
        if (isEffectiveRemove) return true
        val service = ModuleServiceMgr.getService(IModulePayService::class.java)
        val isVIP = service?.isPro() ?: false
        Logger.debug(TAG, "AD: isEffectiveRemove = isVIP $isVIP")
        return isVIP
    }

    /**
     * Reflects rewardAdRemoveFlag, which is set by the reward listener or by setMuted() and is not
     * cleared by close().
     */
    override fun isShowing(): Boolean {
        return rewardAdRemoveFlag
    }

    /**
     * Marks the reward as earned without showing an ad. A later initAdClient() that builds a new
     * client sets it back to false.
     */
    override fun load() {
        rewarded = true
    }

    /**
     * Reads config.isOpen on every call, so isReady() follows the current config object.
     */
    override fun isOpen(): Boolean {
        val isOpen = config.isOpen
        Logger.debug(TAG, "AD: isOpen = $isOpen")
        return isOpen
    }

    /**
     * The parameter shares the field's name, so this.rewardAdRemoveFlag is needed to write the
     * field.
     */
    override fun setMuted(rewardAdRemoveFlag: Boolean) {
        this.rewardAdRemoveFlag = rewardAdRemoveFlag
    }

    /**
     * Builds a client only when none exists and initialises it from config under the
     * "watermarkAdConfig" key. The key list is built from the literal key outside debug and test
     * mode, and from AD_UNIT_ID_TEST otherwise.
     */
    private fun initAdClient() {
        if (adClient == null) {
            adClient = AdClient(AppContextHolder.getContext(), Vendor.ADMOB, 0)
            adClient?.init(
                config,
                config.userRequestMode,
                "watermarkAdConfig",
                config.getAdmobKeyList(
                    if (!BuildFlags.isDebug && !BuildFlags.isTestMode) "ca-app-pub-0000000000000000/0000000000"
                    else AD_UNIT_ID_TEST
                )
            )
            // A newly built client resets rewarded, so a reward earned through an earlier client
            // no longer counts.
            rewarded = false
        }
    }

    fun release() {
        // Destroys the client but keeps the reference. prepare() both destroys it and clears it.
        adClient?.onDestroy()
    }

    /**
     * Click reports carry no ad_source, unlike the open and close reports.
     */
    private fun logRewardAdClicked(adItem: AdItem?) {
        val extraParams: HashMap<String, String> = HashMap<String, String>()
        extraParams["from"] = "remove_logo"
        extraParams["ad_format"] = "reward"
        AdEventReporter.reportAdClick(extraParams, adItem)
    }

    private fun logRewardAdClosed(adItem: AdItem?) {
        val extraParams: HashMap<String, String> = HashMap<String, String>()
        extraParams["ad_source"] = config.adChannelForUserBehavior
        extraParams["from"] = "remove_logo"
        extraParams["ad_format"] = "reward"

        AdEventReporter.reportAdClose(extraParams, adItem)
    }

    private fun reportAdLoadEvent(
        action: String,
        errorCode: String?,
        errorMsg: String?,
        adChannelForUserBehavior: String,
        adItem: AdItem?,
        startLoadTime: Long,
        isPreload: Boolean,
        costTime: Long = 0
    ) {
        // Every load event carries ad_source, from, ad_format "reward" and the given action.
        val extraParams = HashMapBuilder.of("ad_source", adChannelForUserBehavior, "from", "remove_logo")
        extraParams["ad_format"] = "reward"
        extraParams["action"] = action
        // errorCode goes both into the map and, below, as its own argument to reportAdRequest.
        errorCode?.let { extraParams["errorCode"] = it.toString() }
        // A null or empty message adds no errorMsg key.
        errorMsg?.let { msg ->
            msg.takeIf { it.isNotEmpty() }?.let { extraParams["errorMsg"] = it }
        }
        // Only positive costs are sent. For example, 800 adds "800", while the default 0 adds
        // nothing.
        costTime.takeIf { it > 0 }?.let { extraParams["costTime"] = it.toString() }
        AdEventReporter.reportAdRequest(extraParams, adItem, startLoadTime, isPreload, errorCode, null)
    }
}
