/*
 * Controls an interstitial ad shown while the user scrolls the template list: it decides whether
 * the ad may appear, loads it through an AdLoader2 client, and reports each request, impression,
 * click, close and revenue event to AdEventReporter. One lazily created instance reads its config
 * once at construction and restores today's display count from preferences. isAvailable applies
 * the config, new-user and daily-cap checks. Callers load before they show: load attaches a
 * reporting listener and starts a request, and show hands off to showInterstitial only once the
 * client is ready. onAdOpened updates the count, timestamp and showing flag that later isAvailable
 * and isEnabled calls read.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.TemplateListAdConfig
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdLoader2
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.utils.DateUtils2
import logging.Logger
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils

class TemplateListScrollAdController private constructor() : InterstitialAd2 {
    /**
     * Only read and written through getLastRequestMillis and setLastRequestMillis; no code in this
     * class sets it.
     */
    private var lastRequestMillis: Long? = null
    private var adConfig: TemplateListAdConfig? = null
    private var adClient: AdLoader2? = null
    private var isAdShowing = false
    /**
     * Ads opened so far today. It is restored from preferences in validateDisplayDate, raised in
     * onAdOpened, and compared with maxAdDisplayed in isAvailable.
     */
    private var adDisplayCount = 0
    private var lastAdShownMillis = 0L

    /**
     * The config is read once here, so later changes in AdConfigMgr do not reach an instance that
     * already exists.
     */
    init {
        val config = AdConfigMgr.getAdAllConfig().adConfig
        if (config?.templateWheelListAdConfig != null) {
            adConfig = config.templateWheelListAdConfig
        }
        Logger.info(TAG, "[init] adConfig: $adConfig")
        // This must run at construction so that isAvailable sees today's count before any ad is
        // shown.
        validateDisplayDate()
    }

    private fun initAdClient() {
        // The client is created once and then reused by show, load and showInterstitial. Because
        // getAdmobKeyList is called through a non-null assertion, this throws if adConfig is null.
        if (adClient == null) {
            adClient = AdLoader2(AppContextHolder.getContext(), Vendor.ADMOB, 0).also {
                it.init(
                    adConfig, adConfig?.userRequestMode, "templatePreviewScrollAdConfig", adConfig!!.getAdmobKeyList(
                        if (BuildFlags.isDebugBuild || BuildFlags.isInternalBuild) "ca-app-pub-3940256099942544/8691691433" else "ca-app-pub-0000000000000000/0000000000"
                    )
                )
            }
        }
    }

    /**
     * Returns the negation of DateUtils2.isOverHours(first install time, newUserHour). While
     * isOverHours is false for the install time, the user counts as new and isAvailable blocks the
     * ad.
     */
    private fun isNewUser(newUserHour: Int): Boolean {
        val first = AppInfo.getFirstInstallTime(AppContextHolder.getContext(), AppContextHolder.getContext().packageName)
        val hoursElapsed = DateUtils2.isOverHours(first, newUserHour)
        Logger.info(TAG, "[isNewUser] first: $first isNewUser: ${!hoursElapsed}")
        return !hoursElapsed
    }

    /**
     * If the stored timestamp falls on today, the stored count is kept. For example, after 2 ads
     * earlier today, adDisplayCount becomes 2. Otherwise the saved count is cleared and
     * adDisplayCount stays at its initial 0, which starts a new daily allowance.
     */
    private fun validateDisplayDate() {
        lastAdShownMillis = PreferenceUtils.getLong(LAST_AD_MILLIS_KEY, 0L)
        if (DateUtils2.isToday(lastAdShownMillis)) {
            Logger.info(TAG, "[validateDate] is today: $lastAdShownMillis")
            adDisplayCount = PreferenceUtils.getInt(AD_COUNT_DISPLAYED_KEY, 0)
        } else {
            Logger.info(TAG, "[validateDate] is not today $lastAdShownMillis")
            PreferenceUtils.remove(AD_COUNT_DISPLAYED_KEY)
        }
    }

    override fun destroy() {
        adClient?.onDestroy()
    }

    /**
     * Reports whether an ad is currently on screen, not whether the placement is turned on.
     * onAdOpened sets this flag and onAdClosed clears it.
     */
    override fun isEnabled(): Boolean {
        return isAdShowing
    }

    /**
     * The checks run in order and the first failing one returns false. An adType of 1 or 5 is
     * rejected. For example, with maxAdDisplayed 3 and adDisplayCount 3, the cap check returns
     * false.
     */
    override fun isAvailable(): Boolean {
        if (adConfig == null) {
            Logger.info(TAG, "[shouldShowAd] false because - adConfig == null")
            return false
        }
        if (!adConfig!!.isOpen) {
            Logger.debug(TAG, "[shouldShowAd] false because - isOpen = false")
            return false
        }
        if (adConfig!!.adType == 1 || adConfig!!.adType == 5) {
            Logger.debug(TAG, "[shouldShowAd] false because - adType = ${adConfig!!.adType} is native ad or banner ad")
            return false
        }
        if (isNewUser(adConfig!!.hourNewUserProtection)) {
            Logger.info(TAG, "[shouldShowAd] false because - isNewUser :" + adConfig!!.hourNewUserProtection)
            return false
        }
        if (adDisplayCount >= adConfig!!.maxAdDisplayed) {
            Logger.info(TAG, "[shouldShowAd] false because - isUpToCount :true")
            return false
        }
        // If HomeRewardAdHelper reports that its ad is ready, this placement gives way to it and
        // returns false.
        val isEffectiveAdPro = HomeRewardAdHelper.obtain().isReady()
        if (isEffectiveAdPro) {
            Logger.info(TAG, "[shouldShowAd] false because - isEffectiveAdPro :true")
            return false
        }
        return true
    }

    override fun show(activity: FragmentActivity, listener: AdLifecycleCallback): Boolean {
        initAdClient()
        // show does not check isAvailable; callers are expected to do that first. It returns false
        // when nothing is loaded yet.
        if (adClient != null && adClient!!.isReadyToShow) {
            Logger.info(TAG, "[showAd] prepare to show ad")
            return showInterstitial(activity, listener)
        }
        return false
    }

    override fun load(activity: FragmentActivity, listener: AdLoadListener?) {
        initAdClient()
        if (adClient != null) {
            // If a request is already in flight or an ad is already held, no second request
            // starts. The caller is still told onAdLoaded(null) straight away, so it does not wait
            // for a callback.
            if (adClient!!.isLoading() || adClient!!.isAdLoaded()) {
                Logger.debug(TAG, "AD: preloadAd not Start, isAdLoading already")
                listener?.onAdLoaded(null)
                return
            } else {
                Logger.debug(TAG, "AD: preloadAd Start")
            }
            // Captured once per load call and shared by every callback below, so each reported
            // event carries the time of the original request.
            val requestTime = AdEventReporter.getCurrentTime()
            adClient!!.setAdLoadListener(object : AdLoadListener {
                // Set when the load is requested and again in onAdImpressed, where each request
                // starts, so costTime below is measured from the latest of these.
                var startMillis: Long = System.currentTimeMillis()
                override fun onAdClicked(adItem: AdItem?) {
                }

                override fun onAdClosed() {

                }

                override fun onAdImpressed(adItem: AdItem?) {
                    startMillis = System.currentTimeMillis()
                    val params: HashMap<String, String> = HashMap()
                    params["ad_source"] = adConfig!!.adChannelForUserBehavior
                    params["from"] = "template_list_scroll"
                    params["ad_format"] = "Interstitial"
                    params["action"] = "start"
                    AdEventReporter.reportAdRequest(params, adItem, requestTime, true)
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                }

                override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
                    val costTime = System.currentTimeMillis() - startMillis
                    Logger.debug(TAG, "AD: preloadAd onAdFailedToLoad = $code")
                    listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                    // The caller's listener is told about every outcome, but a failure with
                    // curLevelRequestType 4 produces no request event.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    val params: HashMap<String, String> = HashMap()
                    params["ad_source"] = adConfig!!.adChannelForUserBehavior
                    params["from"] = "template_list_scroll"
                    params["ad_format"] = "Interstitial"
                    params["action"] = "failed"
                    params["errorCode"] = code
                    params["errorMsg"] = errorMsg
                    params["costTime"] = costTime.toString()
                    AdEventReporter.reportAdRequest(params, adItem, requestTime, true, code)
                }

                override fun onAdRevenueUpdated(adRevenue: AdRevenueInfo?) {
                }

                override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                    val costTime = System.currentTimeMillis() - startMillis
                    Logger.debug(TAG, "AD: preloadAd onAdLoaded")
                    listener?.onAdLoaded(adItem, curLevelRequestType)
                    // As in onAdFailedToLoad, a level type of 4 reaches the caller but is not
                    // reported.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    val params: HashMap<String, String> = HashMap()
                    params["ad_source"] = adConfig!!.adChannelForUserBehavior
                    params["from"] = "template_list_scroll"
                    params["ad_format"] = "Interstitial"
                    params["action"] = "success"
                    params["costTime"] = costTime.toString()
                    AdEventReporter.reportAdRequest(params, adItem, requestTime, true)
                }

                override fun onSaasResult(isSuccess: Boolean, requestList: MutableList<SaasAdRequestResultItem>, usedItem: SaasAdRequestResultItem?, bidTiming: String?) {
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    AdEventReporter.reportBiddingResult("template_list_scroll", "2", isSuccess, requestList, usedItem, bidTiming)
                }

                // Reports the outcome of each single request as a success or failed event. A null
                // code becomes the text "null" through the string template, and a null errorMsg
                // becomes empty.
                override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?) {
                    if (isSuccess) {
                        val params: HashMap<String, String> = HashMap()
                        params["ad_source"] = adConfig!!.adChannelForUserBehavior
                        params["from"] = "template_list_scroll"
                        params["ad_format"] = "Interstitial"
                        params["action"] = "success"
                        AdEventReporter.reportAdRequest(params, adItem, requestTime, true)
                    } else {
                        val params: HashMap<String, String> = HashMap()
                        params["ad_source"] = adConfig!!.adChannelForUserBehavior
                        params["from"] = "template_list_scroll"
                        params["ad_format"] = "Interstitial"
                        params["action"] = "failed"
                        params["errorCode"] = "$code"
                        params["errorMsg"] = errorMsg ?: ""
                        AdEventReporter.reportAdRequest(params, adItem, requestTime, true, code)
                    }
                }

                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                    // With no revenue info there is nothing to report, so the method returns
                    // early.
                    if (impressionRevenue == null) return
                    val kwai: HashMap<String, String?> = HashMap(AdValueMapFactory.createAdValueMap(impressionRevenue))
                    kwai["ad_value_support"] = impressionRevenue.adValueSupport.toString()
                    kwai["ad_unit_id"] = impressionRevenue.adUnitId
                    kwai["result_platform"] = impressionRevenue.adapterType
                    kwai["platform"] = impressionRevenue.realPlatform
                    kwai["display_type"] = "2"
                    // The value that AdMapUtils.putAdParams returns is stored under "value", next
                    // to the fields copied from impressionRevenue and AdConstants2.
                    val placement = AdMapUtils.putAdParams(kwai, "placement", "template_list_scroll", impressionRevenue, "adValue")
                    kwai["value"] = placement
                    kwai["currencyCode"] = impressionRevenue.currencyCode
                    kwai["precisionType"] = impressionRevenue.precisionType
                    kwai["response_ad_id"] = impressionRevenue.responseAdId
                    kwai["template_id"] = AdConstants2.templateId
                    kwai["category_id"] = AdConstants2.categoryId
                    kwai["traceId"] = AdConstants2.traceId
                    kwai["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(kwai, impressionRevenue)
                }
            })
            // The mid-request event is reported before loadAd so that it comes ahead of any load
            // callback.
            AdEventReporter.reportMiddleAdRequest("template_list_scroll", "2")
            adClient!!.loadAd(activity)
            return
        }
        Logger.debug(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
    }

    override fun isAdLoaded(): Boolean {
        return if (adClient != null && adClient!!.isAdLoaded()) {
            true
        } else {
            false
        }
    }

    /**
     * Falls back to 4 when the interval is missing or not positive. For example, null, 0 or -2
     * give 4, and 6 gives 6.
     */
    fun getAdInterval(): Int {
        return adConfig?.adInterval?.takeIf { it > 0 } ?: 4
    }

    fun getLastRequestMillis(): Long? {
        return lastRequestMillis
    }

    fun setLastRequestMillis(last: Long?) {
        lastRequestMillis = last
    }

    /**
     * Replaces any earlier lifecycle callback on the shared client before showing. Once showAd is
     * called it returns true, whether or not the ad actually opens.
     */
    fun showInterstitial(activity: Activity?, listener: AdLifecycleCallback?): Boolean {
        initAdClient()
        adClient!!.setLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdClicked(adItem: AdItem) {
                Logger.debug(TAG, "AD: onAdClicked")
                listener?.onAdClicked(adItem)
                val map: HashMap<String, String> = HashMap()
                map["ad_format"] = "Interstitial"
                map["from"] = "template_list_scroll"
                AdEventReporter.reportAdClick(map, adItem)
            }

            // Clearing isAdShowing here lets isEnabled report false again after the ad is
            // dismissed.
            override fun onAdClosed(adItem: AdItem?) {
                Logger.debug(TAG, "AD: onAdClosed")
                isAdShowing = false
                listener?.onAdClosed(adItem)
                val map: HashMap<String, String> = HashMap()
                map["ad_source"] = adConfig!!.adChannelForUserBehavior
                map["ad_format"] = "Interstitial"
                map["from"] = "template_list_scroll"

                AdEventReporter.reportAdClose(map, adItem)
            }

            override fun onAdOpened(adItem: AdItem) {
                Logger.debug(TAG, "AD: onAdOpened")
                AdStatusHolder.statusMessage = "template_list_scroll"
                isAdShowing = true
                // The count is raised before it is saved. For example, 2 becomes 3, and 3 is
                // written, so a restart on the same day restores 3.
                PreferenceUtils.putInt(AD_COUNT_DISPLAYED_KEY, ++adDisplayCount)
                // The same time is kept in memory and saved under LAST_AD_MILLIS_KEY;
                // validateDisplayDate compares it with today on the next construction.
                PreferenceUtils.putLong(LAST_AD_MILLIS_KEY, System.currentTimeMillis().also {
                    lastAdShownMillis = it
                })
                val map: HashMap<String, String> = HashMap()
                map["ad_source"] = adConfig!!.adChannelForUserBehavior
                map["ad_format"] = "Interstitial"
                map["from"] = "template_list_scroll"
                AdEventReporter.reportAdPlay(map, adItem)
                listener?.onAdOpened(adItem)
                // Records the display with the shared interstitial cycle once reporting and the
                // caller's callback are done.
                AdCycleHelper.InterstitialCycle.recordShown()
            }
        })
        adClient!!.showAd(activity)
        Logger.debug(TAG, "AD: call showAd")
        return true
    }


    companion object {
        const val TAG = "TemplateListScrollAd"
        // 广告当日显示次数以及展示日期
        const val AD_COUNT_DISPLAYED_KEY = "SP_KEY_TEMPLATE_LIST_SCROLL_AD_COUNT_DISPLAYED"
        /**
         * Both keys are shared by validateDisplayDate, which reads them, and onAdOpened, which
         * writes them.
         */
        const val LAST_AD_MILLIS_KEY = "SP_KEY_LAST_TEMPLATE_LIST_SCROLL_AD_MILLIS"

        private var instance: TemplateListScrollAdController? = null
        /**
         * Creates the instance on the first call and returns that same instance afterwards, so its
         * construction-time config and count last as long as the instance does.
         */
        fun getInstance(): TemplateListScrollAdController {
            if (instance == null) {
                instance = TemplateListScrollAdController()
            }
            return instance!!
        }
    }
}
