/*
 * Gates, preloads and shows an AdMob interstitial for the template preview back action, and
 * reports each load, show, click, close, bidding and revenue event through AdEventReporter. Two
 * per-day counters are kept both in fields and in PreferenceUtils: ads shown and back actions
 * recorded by recordBackCount. validateDate reloads them, or clears them when their stored
 * timestamp is not today. canShow and isAvailable decide eligibility, load preloads through a
 * lazily built AdLoader2, and show only proceeds when that loader already holds an ad. onAdOpened
 * bumps the shown counter, and the companion get keeps one shared instance.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import logging.Logger
import com.dordeno.vivashow.config.TemplatePreviewBackAdConfig
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdLoader2
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.utils.DateUtils2

class PreviewBackAdPresenter : InterstitialAd2 {
    /**
     * Set in init from the global config, or to a default TemplatePreviewBackAdConfig when that is
     * absent, so it is non-null after construction in the shown code.
     */
    private var adConfig: TemplatePreviewBackAdConfig? = null

    /**
     * Created lazily by initAdClient on the first load, show or showAdInternal call.
     */
    private var adClient: AdLoader2? = null


    /**
     * True from onAdOpened until onAdClosed; isEnabled returns this flag.
     */
    private var adShowing = false
    private var lastShownMillis: Long = 0
    /**
     * Ads shown today, compared with maxAdDisplayed in canShow and persisted under
     * TEMPLATE_BACK_AD_COUNT_KEY.
     */
    private var templateBackAdCountDisplayed = 0
    /**
     * Back actions recorded today; canShow only passes when this value is listed in
     * showTimesNumberList.
     */
    private var tBackcount = 0
    private var lastTBackcountMillis: Long = 0

    /**
     * Builds and initialises the loader once; later calls do nothing while adClient is set. The
     * debug and test flags choose which key is passed to getAdmobKeyList. The non-null assertion
     * depends on init having already set adConfig.
     */
    private fun initAdClient() {
        if (adClient == null) {
            adClient = AdLoader2(AppContextHolder.getContext(), Vendor.ADMOB, 0)
            adClient?.init(
                adConfig,
                adConfig?.userRequestMode,
                "templatePreviewBackAdConfig",
                adConfig!!.getAdmobKeyList(
                    if (BuildFlags.debugMode || BuildFlags.testMode) "ca-app-pub-3940256099942544/8691691433"
                    else "ca-app-pub-0000000000000000/0000000000"
                )
            )
        }
    }

    init {
        // Takes the first component of the AdAllConfig result, which may be null.
        val (config) = AdConfigMgr.getAdAllConfig()
        adConfig = config?.templatePreviewBackAdConfig ?: TemplatePreviewBackAdConfig()
        Logger.info(TAG, "[init] adConfig: $adConfig")
        validateDate()
    }

    /**
     * Returns true while fewer than newUserHour hours have passed since first install, according
     * to DateUtils2.isOverHours, so fresh installs see no back ad.
     */
    private fun isNewUser(newUserHour: Int): Boolean {
        val appContext = AppContextHolder.getContext()
        val firstInstallTime = AppInfo.getFirstInstallTime(appContext, AppContextHolder.appContext.packageName)
        val hoursElapsed: Boolean = DateUtils2.isOverHours(firstInstallTime, newUserHour)
        Logger.info(
            TAG,
            "[isNewUser] first: $firstInstallTime isNewUser: ${!hoursElapsed}"
        )
        return !hoursElapsed
    }

    private fun validateDate() {
        AppContextHolder.getContext()
        // The display count is restored only if the last show happened today. Otherwise the stored
        // count is removed and the in-memory field is set to 0.
        lastShownMillis = PreferenceUtils.getLong(LAST_TEMPLATE_BACK_AD_MILLIS_KEY, 0L)
        if (DateUtils2.isToday(lastShownMillis)) {
            Logger.info(TAG, "[validateDate] is today: $lastShownMillis")
            templateBackAdCountDisplayed = PreferenceUtils.getInt(TEMPLATE_BACK_AD_COUNT_KEY, 0)
        } else {
            Logger.info(TAG, "[validateDate] is not today $lastShownMillis")
            PreferenceUtils.remove(TEMPLATE_BACK_AD_COUNT_KEY)
            templateBackAdCountDisplayed = 0
        }

        // The back counter follows the same rule with its own timestamp, so the two counters reset
        // independently. For example, 7 back actions stored yesterday are removed and tBackcount
        // becomes 0.
        lastTBackcountMillis = PreferenceUtils.getLong(LAST_T_BACKCOUNT_MILLIS_KEY, 0L)
        if (DateUtils2.isToday(lastTBackcountMillis)) {
            Logger.info(TAG, "[validateDate] is today: $lastTBackcountMillis")
            tBackcount = PreferenceUtils.getInt(T_BACKCOUNT_KEY, 0)
        } else {
            Logger.info(TAG, "[validateDate] is not today $lastTBackcountMillis")
            PreferenceUtils.remove(T_BACKCOUNT_KEY)
            tBackcount = 0
        }
    }

    override fun destroy() {
        adClient?.onDestroy()
    }

    /**
     * Reports whether an ad is currently on screen, not whether the placement is switched on.
     */
    override fun isEnabled(): Boolean {
        return adShowing
    }

    /**
     * Runs the checks in order and returns false at the first that fails: missing config,
     * placement closed, new-user protection, daily cap, a ready home reward ad, then the
     * back-count list. validateDate runs first so that a day rollover clears both counters before
     * they are compared. For example, with maxAdDisplayed 3 and 3 ads already shown today, the
     * result is false.
     */
    override fun canShow(): Boolean {
        validateDate()
        if (adConfig == null) {
            Logger.info(TAG, "[shouldShowAd] false because - adConfig == null")
            return false
        } else if (!adConfig!!.isOpen) {
            Logger.debug(TAG, "[shouldShowAd] false because - isOpen = false")
            return false
        } else if (isNewUser(adConfig!!.hourNewUserProtection)) {
            Logger.info(TAG, "[shouldShowAd] false because - isNewUser :" + adConfig!!.hourNewUserProtection)
            return false
        } else if (templateBackAdCountDisplayed >= adConfig!!.maxAdDisplayed) {
            Logger.info(TAG, "[shouldShowAd] false because - isUpToCount :true")
            return false
        } else if (HomeRewardAdHelper.obtain().isReady()) {
            Logger.info(TAG, "[shouldShowAd] false because - isEffectiveAdPro :true")
            return false
        } else {
            // When the list is null, the comparison null == false is false, so the check passes
            // and true is returned. With a list of [2, 4], a tBackcount of 3 gives false and a
            // tBackcount of 4 gives true.
            val showTimesNumberList = adConfig?.showTimesNumberList
            if (showTimesNumberList?.contains(tBackcount) == false) {
                return false
            }
            return true
        }
    }


    /**
     * Adds the spacing rule shared with EnterTemplateAdManager, whose show time onAdOpened
     * updates. canShow, and with it validateDate, only runs when the spacing check passes.
     */
    override fun isAvailable(): Boolean {
        return !EnterTemplateAdManager.PROVIDER.getInstance()
            .isTooSoonAfterLastShow() && canShow()
    }

    /**
     * Returns false without showing when the loader has no loaded ad. It does not call canShow, so
     * eligibility is left to callers through canShow or isAvailable.
     */
    override fun show(activity: FragmentActivity, listener: AdLifecycleCallback): Boolean {
        initAdClient()
        if (adClient?.isAdLoaded() == true) {
            Logger.info(TAG, "[showAd] prepare to show ad")
            showAdInternal(activity, listener)
            return true
        }
        return false
    }

    /**
     * Starts a load only when the loader is neither loading nor loaded. Otherwise the caller
     * immediately receives onAdLoaded(null), both when an ad is already cached and when a load is
     * still in flight. The listener is installed before loadAd so that no early callback is
     * missed.
     */
    override fun load(activity: FragmentActivity, listener: AdLoadListener?) {
        initAdClient()
        if (adClient == null) {
            Logger.debug(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
            return
        }
        if (!adClient!!.isAdLoading() && !adClient!!.isAdLoaded()) {
            Logger.debug(TAG, "AD: preloadAd Start")
            val reportStartTime = AdEventReporter.getCurrentTime()
            // Stays 0 until onAdImpressed runs; the costTime values in later callbacks are
            // measured from it.
            var startTime: Long = 0
            adClient?.setAdLoadListener(object : AdLoadListener {
                override fun onAdImpressed(item: AdItem?) {
                    startTime = System.currentTimeMillis()
                    val reportMap = HashMap<String, String>()
                    PreviewBackAdTracker.fillBackAdParams(adConfig, reportMap, "ad_source", "from", "previous_back")
                    reportMap["ad_format"] = "Interstitial"
                    reportMap["action"] = "start"
                    AdEventReporter.reportAdRequest(
                        reportMap,
                        item,
                        reportStartTime,
                        true,
                        null,
                        null
                    )
                }

                // The caller is notified for every request type; only the report is skipped for
                // type 4.
                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                    val costTime: Long = System.currentTimeMillis() - startTime
                    listener?.onAdLoaded(item, curLevelRequestType)
                    // request type 4 is not reported
                    if (curLevelRequestType != 4) {
                        Logger.debug(TAG, "AD: preloadAd onAdLoaded")
                        val reportMap = HashMap<String, String>()
                        PreviewBackAdTracker.fillBackAdParams(adConfig, reportMap, "ad_source", "from", "previous_back")
                        reportMap["ad_format"] = "Interstitial"
                        reportMap["action"] = "success"
                        reportMap["costTime"] = costTime.toString()
                        AdEventReporter.reportAdRequest(
                            reportMap,
                            item,
                            reportStartTime,
                            true,
                            null,
                            null
                        )
                    }
                }

                override fun onAdFailedToLoad(
                    errorCode: String,
                    errorMsg: String,
                    item: AdItem?,
                    curLevelRequestType: Int
                ) {
                    val costTime: Long = System.currentTimeMillis() - startTime
                    Logger.info(TAG, "AD: preloadAd onAdFailedToLoad = $errorCode")
                    // Forwarded before the report, for every request type, as in onAdLoaded.
                    listener?.onAdFailedToLoad(errorCode, errorMsg, item, curLevelRequestType)
                    // request type 4 is not reported
                    if (curLevelRequestType != 4) {
                        val reportMap = HashMap<String, String>()
                        PreviewBackAdTracker.fillBackAdParams(adConfig, reportMap, "ad_source", "from", "previous_back")
                        reportMap["ad_format"] = "Interstitial"
                        reportMap["action"] = "failed"
                        reportMap["errorCode"] = errorCode.toString()
                        reportMap["errorMsg"] = errorMsg
                        reportMap["costTime"] = costTime.toString()
                        AdEventReporter.reportAdRequest(
                            reportMap,
                            item,
                            reportStartTime,
                            true,
                            errorCode,
                            null
                        )
                    }
                }

                override fun onAdClicked(item: AdItem?) {
                }

                override fun onAdClosed() {
                }

                // Only forwarded; this presenter reports nothing itself for the error list.
                override fun onErrorCodeListReported(errorCodeList: String?) {
                    listener?.onErrorCodeListReported(errorCodeList)
                }

                override fun onAdRevenueUpdated(revenueInfo: AdRevenueInfo?) {

                }

                override fun onAdImpressionRevenue(revenueInfo: AdRevenueInfo?) {
                    // Null revenue is dropped, so neither a report nor a forward happens.
                    if (revenueInfo == null) {
                        return
                    }
                    AdEventReporter.reportAdImpressionRevenue(HashMap<String, String>().apply {
                        this["ad_value_support"] = revenueInfo.adValueSupport.toString()
                        this["ad_unit_id"] = revenueInfo.adUnitId
                        this["result_platform"] = revenueInfo.adapterType
                        this["platform"] = revenueInfo.realPlatform
                        // "2" and "previous_back" match the values passed to reportMiddleAdRequest
                        // and reportBiddingResult.
                        this["display_type"] = "2"
                        this["placement"] = "previous_back"
                        this["value"] = revenueInfo.revenueAmount
                        this["currencyCode"] = revenueInfo.currencyCode
                        this["precisionType"] = revenueInfo.precisionType
                        this["response_ad_id"] = revenueInfo.responseAdId
                        this["template_id"] = AdConstants2.templateId.orEmpty()
                        this["category_id"] = AdConstants2.categoryId
                        this["traceId"] = AdConstants2.traceId
                        this["from"] = AdConstants2.from
                    }, revenueInfo)
                }
                // Reports each individual request result. A null errorMsg becomes an empty string,
                // while a null errorCode becomes the text "null" through toString.
                override fun onSaasEachRequestResult(
                    isSuccess: Boolean, item: AdItem?,
                    errorCode: String?, errorMsg: String?
                ) {
                    if (isSuccess) {
                        val reportMap = HashMap<String, String>()
                        PreviewBackAdTracker.fillBackAdParams(adConfig, reportMap, "ad_source", "from", "previous_back")
                        reportMap["ad_format"] = "Interstitial"
                        reportMap["action"] = "success"
                        AdEventReporter.reportAdRequest(
                            reportMap,
                            item,
                            reportStartTime,
                            true,
                            null,
                            null
                        )
                    } else {
                        val reportMap = HashMap<String, String>()
                        PreviewBackAdTracker.fillBackAdParams(adConfig, reportMap, "ad_source", "from", "previous_back")
                        reportMap["ad_format"] = "Interstitial"
                        reportMap["action"] = "failed"
                        reportMap["errorCode"] = errorCode.toString()
                        reportMap["errorMsg"] = errorMsg ?: ""
                        AdEventReporter.reportAdRequest(
                            reportMap,
                            item,
                            reportStartTime,
                            true,
                            errorCode,
                            null
                        )
                    }
                }

                override fun onSaasResult(
                    isSuccess: Boolean, requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?, bidTiming: String?
                ) {
                    // Keeps the interface's default handling before the bidding report.
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    AdEventReporter.reportBiddingResult(
                        "previous_back",
                        "2", isSuccess, requestList, usedItem, bidTiming
                    )
                }
            })
            // Reported before loadAd starts the request.
            AdEventReporter.reportMiddleAdRequest(
                "previous_back",
                "2"
            )
            adClient?.loadAd(activity)
        } else {
            Logger.debug(TAG, "AD: preloadAd not Start, isAdLoading already")
            listener?.onAdLoaded(null)
        }
    }

    /**
     * Also false before the loader exists, because the safe call then yields null.
     */
    override fun isAdLoaded(): Boolean {
        if (adClient?.isAdLoaded() == true) {
            return true
        }
        return false
    }


    /**
     * Replaces the lifecycle callback on each call, so only the latest listener receives events.
     * initAdClient guarantees adClient is set before the non-null assertions. Returns true once
     * showAd has been called, whether or not the ad then opens.
     */
    fun showAdInternal(activity: Activity?, listener: AdLifecycleCallback?): Boolean {
        initAdClient()
        adClient!!.setAdLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdClicked(item: AdItem) {
                Logger.debug(TAG, "AD: onAdClicked")
                val reportClickMap = HashMap<String, String>()
                reportClickMap["from"] = "previous_back"
                reportClickMap["ad_format"] = "Interstitial"
                AdEventReporter.reportAdClick(reportClickMap, item)
                listener?.onAdClicked(item)
            }

            override fun onAdClosed(item: AdItem?) {
                Logger.debug(TAG, "AD: onAdClosed")
                // Cleared before the caller is notified, so isEnabled already reads false inside
                // the caller's onAdClosed.
                adShowing = false
                listener?.onAdClosed(item)
                val reportClose = HashMap<String, String>()
                PreviewBackAdTracker.fillBackAdParams(adConfig, reportClose, "ad_source", "from", "previous_back")
                reportClose["ad_format"] = "Interstitial"
                AdEventReporter.reportAdClose(reportClose, item)
            }

            // Marks the ad as showing and updates the shared spacing time. It then increments and
            // persists the daily count together with its timestamp, so validateDate restores both
            // later the same day. Reporting and the caller's onAdOpened follow. For example, a
            // count of 1 becomes 2 and is stored with the current time.
            override fun onAdOpened(item: AdItem) {
                Logger.debug(TAG, "AD: onAdOpened")
                AdStatusHolder.statusMessage = "previous_back"
                adShowing = true
                EnterTemplateAdManager.PROVIDER.getInstance()
                    .updateShowAdTime()
                AppContextHolder.getContext()
                templateBackAdCountDisplayed++
                PreferenceUtils.putInt(
                    TEMPLATE_BACK_AD_COUNT_KEY,
                    templateBackAdCountDisplayed
                )
                lastShownMillis = System.currentTimeMillis()
                PreferenceUtils.putLong(
                    LAST_TEMPLATE_BACK_AD_MILLIS_KEY,
                    lastShownMillis
                )

                val reportShown = HashMap<String, String>()
                PreviewBackAdTracker.fillBackAdParams(adConfig, reportShown, "ad_source", "from", "previous_back")
                reportShown["ad_format"] = "Interstitial"
                AdEventReporter.reportAdPlay(reportShown, item)
                listener?.onAdOpened(item)
                AdCycleHelper.InterstitialCycle.recordShown()
            }
        })
        adClient!!.showAd(activity)
        Logger.debug(TAG, "AD: call showAd")
        return true
    }

    companion object {
        /**
         * Created on the first get call and reused afterwards, so get never returns null in the
         * shown code.
         */
        private var instance: PreviewBackAdPresenter? = null

        const val TAG = "PreviewBackAd"

        /**
         * Stored count and the timestamp that validateDate uses to decide whether that count is
         * still from today.
         */
        const val TEMPLATE_BACK_AD_COUNT_KEY = "SP_KEY_TEMPLATE_BACK_AD_COUNT_DISPLAYED"
        const val LAST_TEMPLATE_BACK_AD_MILLIS_KEY = "SP_KEY_LAST_TEMPLATE_BACK_AD_MILLIS"

        /**
         * Back-action count and its timestamp, following the same day rule.
         */
        const val T_BACKCOUNT_KEY = "SP_KEY_T_BACKCOUNT"
        const val LAST_T_BACKCOUNT_MILLIS_KEY = "SP_KEY_LAST_T_BACKCOUNT_MILLIS"

        fun get(): PreviewBackAdPresenter? {
            if (instance == null) {
                instance = PreviewBackAdPresenter()
            }
            return instance
        }
    }

    /**
     * Resets the count when the last recorded back action was not today, then increments it and
     * persists both count and time. For example, 5 stored yesterday becomes 1. canShow compares
     * the resulting value with showTimesNumberList.
     */
    fun recordBackCount() {
        AppContextHolder.getContext()

        if (!DateUtils2.isToday(lastTBackcountMillis)) {
            tBackcount = 0
        }
        tBackcount++
        PreferenceUtils.putInt(T_BACKCOUNT_KEY, tBackcount)
        lastTBackcountMillis = System.currentTimeMillis()
        PreferenceUtils.putLong(LAST_T_BACKCOUNT_MILLIS_KEY, lastTBackcountMillis)
    }

}
