/*
 * Manages one shared AdMob rewarded ad shown after an HD export, from lazy client setup through
 * loading, showing and analytics. The constructor takes the HD export config from AdConfigMgr or
 * its default, and ensureAdClient builds the AdClient from that config the first time any entry
 * point needs it. The interface showAd(activity, listener) preloads with isPreLoad true, while
 * tryShowAd shows at once if an ad is loaded and otherwise loads with isPreLoad false. Both
 * install an AdLoadListener that forwards results to the caller and reports them through
 * reportLoadResult. Every event carries the placement from resolvePlacement, which reflects
 * resolutionType at the moment the event fires.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.HdExportAdConfig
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
import logging.Logger

/**
 * @desc 导出成功，HD广告
 */
class ExportHdAdPresenter private constructor() : HdExportAd {
    /**
     * Created once by ensureAdClient and reused for every later load and show; each method that
     * dereferences it with !! calls ensureAdClient first.
     */
    private var adClient: AdClient? = null
    private var resolutionType = 1 // 1: 720, 2: 1080
    private var ttid: String? = null

    companion object {
        private const val LOG_TAG = "ExportHdAdPresenterHelperImpl"
        private var instance: ExportHdAdPresenter? = null

        const val TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917"

        const val AD_UNIT_ID = "YOUR_HD_EXPORT_AD_UNIT_ID"

        /**
         * Lazily creates the shared instance on the first call and returns the same object
         * afterwards; the constructor reads the config at that moment, so config that arrives
         * later only takes effect through setHdExportAdConfig.
         */
        fun getInstance(): ExportHdAdPresenter {
            if (instance == null){
                instance = ExportHdAdPresenter()
            }
            return instance!!
        }

        /**
         * Reward path installed by tryShowAd: with a null listener nothing happens, not even the
         * finish report; otherwise the finish event is reported before the caller's onAdRewarded.
         */
        private fun handleAdRewarded(onAdListener: AdLoadCallback?) {
            Logger.debug(LOG_TAG, "AD: onAdRewarded")
            onAdListener?.apply {
                AdEventReporter.reportMiddleAdFinish()
                onAdRewarded()
            }
        }
    }

    private var config: HdExportAdConfig? = null

    /**
     * Start timestamp from AdEventReporter.getCurrentTime for the tryShowAd load; it stays 0 until
     * tryShowAd or setLoadStartTime sets it, and preload reports it as it is.
     */
    private var loadStartTime = 0L

    init {
        val adConfig = AdConfigMgr.getAdAllConfig().adConfig
        if (adConfig?.hdExportAdConfig != null) {
            config = adConfig.hdExportAdConfig
        }
        // The built-in default covers a remote config with no HD export section, so config is
        // non-null after construction until setHdExportAdConfig replaces it.
        if (config == null) {
            config = HdExportAdConfig.defaultValue()
        }
        Logger.info(LOG_TAG, "[init] HdExportAdConfig: $config")
    }

    /**
     * Displays an already loaded ad. ensureAdClient runs before the isFinishing check, so a
     * finishing activity still gets a client created, but false is returned and nothing is shown.
     * Each lifecycle event goes to the caller's callback first and then to the matching track
     * method.
     */
    fun showAd(activity: Activity, adLifecycleCallback: AdLifecycleCallback?): Boolean{
        ensureAdClient()
        if (activity.isFinishing){
            return false
        }
        adClient!!.setAdLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdClicked(item: AdItem) {
                Logger.debug(LOG_TAG, "AD: onAdClicked")
                adLifecycleCallback?.onAdClicked(item)
                trackClick(item)
            }

            override fun onAdClosed(item: AdItem?) {
                Logger.debug(LOG_TAG, "AD: onAdClosed")
                adLifecycleCallback?.onAdClosed(item)
                trackClose(item)
            }

            override fun onAdOpened(item: AdItem) {
                // The placement string is stored in AdStatusHolder before the start report and the
                // caller's callback run.
                AdStatusHolder.statusMessage = resolvePlacement()
                Logger.debug(LOG_TAG, "AD: onAdOpened")
                AdEventReporter.startMiddleAd(resolvePlacement(), item)
                adLifecycleCallback?.onAdOpened(item)
                trackOpen(item)
            }
        })
        adClient!!.showAd(activity)
        Logger.debug(LOG_TAG, "AD: call showAd")
        return true
    }


    /**
     * Only forwards to the existing client's onDestroy, the same call onDestroy makes; no request
     * is started here.
     */
    override fun loadAd() {
        adClient?.onDestroy()
    }

    /**
     * Preloads rather than shows. If the client is already loading, the caller gets
     * onAdLoaded(null) at once and no second request starts. Otherwise a preload listener is
     * installed, a request event is reported and preloadAd runs, and every report from this path
     * passes isPreLoad = true.
     */
    override fun showAd(
        activity: Activity,
        listener: AdLoadListener?
    ) {
        ensureAdClient()
        val ext = HashMap<String, String?>()
        ext["ttid"] = ttid
        val theAdClient = adClient
        if (theAdClient != null) {
            if (theAdClient.isAdLoading()) {
                Logger.debug(LOG_TAG, "AD: preloadAd not Start, isAdLoading already")
                listener?.onAdLoaded(null)
                return
            }
            Logger.debug(LOG_TAG, "AD: preloadAd Start")
            // Passed as the start time in every report from this preload, separately from the
            // listener's startTime that costTime uses.
            val loadStart: Long = AdEventReporter.getCurrentTime()
            adClient!!.setAdLoadListener(object : AdLoadListener {
                // Set when the listener is created and reset by onAdImpressed. costTime in the load
                // and fail callbacks is measured from this value.
                var startTime: Long = System.currentTimeMillis()
                override fun onAdImpressionRevenue(data: AdRevenueInfo?) {
                // Null revenue data is dropped without a report. The map starts from
                // AdValueMapFactory's fields, and the lines below overwrite or add keys, with the
                // revenue amount written under both adValue and value.
                if (data == null) return
                    val info: MutableMap<String, String?> = HashMap(AdValueMapFactory.createAdValueMap(data))
                    info["ad_value_support"] = data.adValueSupport.toString()
                    info["ad_unit_id"] = data.adUnitId
                    info["result_platform"] = data.adapterType
                    info["platform"] = data.realPlatform
                    info["display_type"] = "1"
                    info["placement"] = resolvePlacement()
                    info["adValue"] = data.revenueAmount
                    info["value"] = data.revenueAmount
                    info["currencyCode"] = data.currencyCode
                    info["precisionType"] = data.precisionType
                    info["response_ad_id"] = data.responseAdId
                    info["template_id"] = AdConstants2.templateId
                    info["category_id"] = AdConstants2.categoryId
                    info["traceId"] = AdConstants2.traceId
                    info["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(info, data)
                }
                override fun onAdImpressed(adItem: AdItem?) {
                    startTime = System.currentTimeMillis()
                    // The impression is reported as a "start" action with no costTime, because
                    // reportLoadResult omits costTime at its default of 0.
                    reportLoadResult("start", null, null, adItem, loadStart, true)
                }

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int
                ) {
                    Logger.debug(LOG_TAG, "AD: preloadAd onAdFailedToLoad = $code")
                    val costTime = System.currentTimeMillis() - startTime
                    listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                    // The caller is notified for every request type, but type 4 results are not
                    // reported as load events.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    reportLoadResult(
                        "failed",
                        code,
                        errorMsg,
                        adItem,
                        loadStart,
                        true,
                        costTime
                    )
                }

                override fun onAdClosed() {
                }

                override fun onAdRevenueUpdated(reportData: AdRevenueInfo?) {

                }

                override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                    Logger.debug(LOG_TAG, "AD: preloadAd onAdLoaded")
                    val costTime = System.currentTimeMillis() - startTime
                    listener?.onAdLoaded(adItem, curLevelRequestType)
                    if (curLevelRequestType == 4) {
                        return
                    }
                    reportLoadResult(
                        "success",
                        null,
                        null,
                        adItem,
                        loadStart,
                        true,
                        costTime
                    )
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    listener?.onErrorCodeListReported(errorCodeList)
                }

                override fun onAdClicked(item: AdItem?) {
                }


                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTiming: String?
                ) {
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    // The bidding summary is reported after the base handling runs, with display
                    // type "1" as in the other reports.
                    AdEventReporter.reportBiddingResult(resolvePlacement(), "1", isSuccess, requestList, usedItem)
                }

                override fun onSaasEachRequestResult(
                    isSuccess: Boolean,
                    adItem: AdItem?,
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    // Each individual bidding request is reported without costTime, so that report
                    // has no costTime key.
                    if (isSuccess) {
                        reportLoadResult("success", null, null, adItem, loadStart, true)
                    } else {
                        reportLoadResult("failed", errorCode, errorMsg, adItem, loadStart, true)
                    }
                }
            })
            AdEventReporter.reportMiddleAdRequest(resolvePlacement(), "1")
            adClient!!.preloadAd(activity)
        } else {
            Logger.debug(LOG_TAG, "AD: preloadAd NOT, adClientProxy= NULL")
        }
    }

    /**
     * Runs setup only once, when the client is created. Later config changes do not reach an
     * existing client. Debug and test builds use TEST_AD_UNIT_ID; other builds read the key from
     * config, with a default.
     */
    fun ensureAdClient() {
        if (adClient == null) {
            adClient = AdClient(
                AppContextHolder.getContext(),
                Vendor.ADMOB,
                0
            )
            val admobKey: String?
            if (BuildFlags.isDebug || BuildFlags.isTestEnv) {
                admobKey = TEST_AD_UNIT_ID
            } else {
                admobKey =
                    config!!.getAdmobKey("YOUR_HD_EXPORT_DEFAULT_AD_UNIT_ID")
            }
            // an empty key from the config falls back to the default ad unit
            val adUnitId = if (admobKey.isNullOrEmpty()) "YOUR_HD_EXPORT_DEFAULT_AD_UNIT_ID" else admobKey
            adClient!!.setupConfig(
                config,
                config?.userRequestMode,
                "hdExportAdConfig",
                config!!.getAdmobKeyList(adUnitId)
            )
        }
    }

    override fun setPlacement(ttid: String) {
        this.ttid = ttid
    }

    /**
     * Sends a single request event with action "cancel". It uses the current loader index when a
     * client exists and the loadStartTime of the last tryShowAd load, which is 0 if none ran; no
     * client is created here.
     */
    override fun preload() {
        val extraParams = HashMap<String, String>()
        extraParams["from"] = resolvePlacement()
        extraParams["ad_format"] = "reward"
        extraParams["action"] = "cancel"
        AdEventReporter.reportAdRequest(
            extraParams,
            if (adClient == null) null else adClient!!.getCurrentIndex(),
            loadStartTime,
            false
        )
    }

    /**
     * Always returns true. The reward listener is replaced on every call. If an ad is already
     * loaded it is shown right away; otherwise a load starts with loadStartTime set now and
     * isPreLoad = false in its reports. A completed load does not show the ad by itself and only
     * reaches loadedListener.onAdLoaded.
     */
    override fun tryShowAd(
        activity: Activity,
        loadedListener: AdLoadListener,
        adLifecycleCallback: AdLifecycleCallback,
        onAdListener: AdLoadCallback
    ): Boolean {
        AdSceneReporter.trackScene(resolvePlacement(), "1")
        ensureAdClient()
        adClient!!.setRewardListener {
            handleAdRewarded(
                onAdListener
            )
        }
        if (adClient!!.isAdLoaded()) {
            Logger.info(LOG_TAG, "[showAd] prepare to show ad")
            showAd(activity, adLifecycleCallback)
            return true
        }
        Logger.debug(LOG_TAG, "AD: start loadAd")
        loadStartTime = AdEventReporter.getCurrentTime()
        adClient!!.setAdLoadListener(object : AdLoadListener {
            // Reset at impression, like the preload listener's startTime; costTime in the load and
            // fail callbacks is measured from it.
            var startTime: Long = System.currentTimeMillis()
            override fun onAdImpressed(adItem: AdItem?) {
                startTime = System.currentTimeMillis()
                reportLoadResult("start", null, null, adItem, loadStartTime, false)
            }

            override fun onAdImpressionRevenue(data: AdRevenueInfo?) {
                if (data == null) return
                val info: MutableMap<String, String?> = HashMap(AdValueMapFactory.createAdValueMap(data))
                info["ad_value_support"] = data.adValueSupport.toString()
                info["ad_unit_id"] = data.adUnitId
                info["result_platform"] = data.adapterType
                info["platform"] = data.realPlatform
                info["display_type"] = "1"
                info["placement"] = resolvePlacement()
                info["adValue"] = data.revenueAmount
                info["value"] = data.revenueAmount
                info["currencyCode"] = data.currencyCode
                info["precisionType"] = data.precisionType
                info["response_ad_id"] = data.responseAdId
                info["template_id"] = AdConstants2.templateId
                info["category_id"] = AdConstants2.categoryId
                info["traceId"] = AdConstants2.traceId
                info["from"] = AdConstants2.from
                AdEventReporter.reportAdImpressionRevenue(info, data)
            }

            override fun onAdFailedToLoad(
                code: String,
                errorMsg: String,
                adItem: AdItem?,
                curLevelRequestType: Int
            ) {
                Logger.debug(LOG_TAG, "AD: onAdFailedToLoad = $code")
                val costTime = System.currentTimeMillis() - startTime
                loadedListener.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                if (curLevelRequestType == 4) {
                    return
                }
                reportLoadResult("failed", code, errorMsg, adItem, loadStartTime, false, costTime)
            }

            override fun onAdClosed() {
            }

            override fun onAdRevenueUpdated(reportData: AdRevenueInfo?) {

            }

            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                Logger.debug(LOG_TAG, "AD: onAdLoaded")
                val costTime = System.currentTimeMillis() - startTime
                loadedListener.onAdLoaded(adItem, curLevelRequestType)
                // The caller hears about the load even when the activity is finishing, but no
                // success event is reported then, nor for request type 4.
                if (activity == null || activity.isFinishing) {
                    return
                }
                if (curLevelRequestType == 4) {
                    return
                }
                reportLoadResult("success", null, null, adItem, loadStartTime, false, costTime)
            }

            override fun onErrorCodeListReported(errorCodeList: String?) {
                loadedListener.onErrorCodeListReported(errorCodeList)
            }

            override fun onAdClicked(item: AdItem?) {
                // A click seen by this load listener calls showAd with the same activity and
                // lifecycle callback.
                showAd(activity, adLifecycleCallback)
            }

            override fun onSaasResult(
                isSuccess: Boolean,
                requestList: MutableList<SaasAdRequestResultItem>,
                usedItem: SaasAdRequestResultItem?,
                bidTiming: String?
            ) {
                super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                AdEventReporter.reportBiddingResult(resolvePlacement(), "1", isSuccess, requestList, usedItem)
            }

            override fun onSaasEachRequestResult(
                isSuccess: Boolean,
                adItem: AdItem?,
                errorCode: String?,
                errorMsg: String?
            ) {
                if (isSuccess) {
                    reportLoadResult("success", null, null, adItem, loadStartTime, false)
                } else {
                    reportLoadResult("failed", errorCode, errorMsg, adItem, loadStartTime, false)
                }
            }
        })
        AdEventReporter.reportMiddleAdRequest(resolvePlacement(), "1")
        adClient!!.loadAd(activity, false)
        return true
    }

    override fun setAdPosition(position: Int) {
        resolutionType = position
    }

    override fun getPlacement(): String {
        return resolvePlacement()
    }

    /**
     * Non-null after construction; throws if setHdExportAdConfig was given null.
     */
    override fun getConfig(): HdExportAdConfig {
        return config!!
    }

    /**
     * False when config was set to null, otherwise the config's own isOpen flag.
     */
    override fun isOpen(): Boolean {
        return config != null && config!!.isOpen
    }

    override fun onDestroy() {
        adClient?.onDestroy()
    }

    fun getHdExportAdConfig(): HdExportAdConfig? {
        return config
    }

    fun setHdExportAdConfig(config: HdExportAdConfig?) {
        this.config = config
    }

    /**
     * A resolutionType of 2 yields "1080Ad"; 1 or any other value, including the initial 1, yields
     * "720Ad".
     */
    private fun resolvePlacement(): String {
        return if (resolutionType == 2) "1080Ad" else "720Ad"
    }

    fun getLoadStartTime(): Long {
        return loadStartTime
    }

    fun setLoadStartTime(time: Long) {
        loadStartTime = time
    }

    /**
     * Builds the shared request event. errorCode is added whenever it is non-null, errorMsg only
     * when it is non-empty, and costTime only when it is positive. For example, a costTime of 0
     * (the default) or a negative value is left out, while 350 becomes "350". The raw errorCode is
     * also passed to reportAdRequest.
     */
    private fun reportLoadResult(
        action: String,
        errorCode: String?,
        errorMsg: String?,
        item: AdItem?,
        startLoadTime: Long,
        isPreLoad: Boolean,
        costTime: Long = 0
    ) {
        val extraParams = HashMap<String, String>()
        extraParams["ad_source"] = config!!.adChannelForUserBehavior
        extraParams["from"] = resolvePlacement()
        extraParams["ad_format"] = "reward"
        extraParams["action"] = action
        if (errorCode != null) {
            extraParams["errorCode"] = errorCode.toString()
        }
        errorMsg?.takeIf {
            it.isNotEmpty()
        }?.let {
            extraParams["errorMsg"] = it
        }
        (costTime.takeIf {
            it > 0
        })?.let {
            extraParams["costTime"] = it.toString()
        }
        AdEventReporter.reportAdRequest(extraParams, item, startLoadTime, isPreLoad, errorCode)
    }

    /**
     * Unlike trackClose and trackOpen, the click event carries no ad_source.
     */
    private fun trackClick(item: AdItem?) {
        val extraParams: MutableMap<String?, String?> = HashMap()
        extraParams["from"] = resolvePlacement()
        extraParams["ad_format"] = "reward"
        AdEventReporter.reportAdClick(extraParams, item)
    }

    private fun trackClose(item: AdItem?) {
        val extraParams = HashMap<String?, String?>()
        extraParams["ad_source"] = config!!.adChannelForUserBehavior
        extraParams["from"] = resolvePlacement()
        extraParams["ad_format"] = "reward"
        AdEventReporter.reportAdClose(extraParams, item)
    }

    /**
     * Called from onAdOpened; the open is reported as an ad play event.
     */
    private fun trackOpen(item: AdItem?) {
        val extraParams: MutableMap<String?, String?> = HashMap()
        extraParams["ad_source"] = config!!.adChannelForUserBehavior
        extraParams["from"] = resolvePlacement()
        extraParams["ad_format"] = "reward"
        AdEventReporter.reportAdPlay(extraParams, item)
    }
}
