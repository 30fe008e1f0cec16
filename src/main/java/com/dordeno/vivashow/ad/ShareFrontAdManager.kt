/*
 * Decides when an interstitial ad may appear at the export/share point, then loads, shows and
 * reports it through one lazily built AdLoader2. A single instance keeps two day-scoped counters
 * in preferences: showCount counts availability checks and dailyShowCount counts ads that actually
 * opened; validateDate restores each counter or clears it when its stored timestamp is not today.
 * Callers gate on isAvailable or canShowAt, preload with load or request through show, and then
 * showInterstitial attaches ShareFrontAdListener, which moves isAdShowing and dailyShowCount as
 * the ad opens and closes. Load, bidding, impression, revenue, click and close events go to
 * AdEventReporter tagged "export_share".
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.AdConfig
import com.dordeno.vivashow.config.ShareFrontAdConfig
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
import app.cloud.LogUtils2
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import logging.Logger
import org.json.JSONException
import java.util.HashMap

/**
 * Built only through getInstance in the companion, so every caller shares the same counters,
 * config and loader.
 */
class ShareFrontAdManager private constructor() : InterstitialAd2 {

    /**
     * True from ShareFrontAdListener.onAdOpened until its onAdClosed; isEnabled returns it.
     */
    private var isAdShowing = false
    /**
     * Ads opened today, bumped in onAdOpened and persisted under DAY_COUNT_KEY; isAvailable
     * compares it with maxAdDisplayed.
     */
    private var dailyShowCount = 0
    /**
     * isAvailable calls made today, persisted under SHOW_COUNT_KEY and matched against the
     * configured showCount list.
     */
    private var showCount = 0
    /**
     * Time of the last opened ad, stored under LAST_DAY_TIME_KEY; validateDate uses it to decide
     * whether dailyShowCount still belongs to today.
     */
    private var lastAdTime: Long = 0
    /**
     * Time of the last isAvailable call, stored under LAST_SHOW_TIME_KEY; validateDate uses it the
     * same way for showCount.
     */
    private var lastShowCountTime: Long = 0
    /**
     * Set in init from the remote config or a default instance, and not cleared anywhere in this
     * class.
     */
    private var config: ShareFrontAdConfig? = null

    /**
     * Created on the first show, load or showInterstitial call and then reused by all of them.
     */
    private var adClient: AdLoader2? = null

    init {
        val adConfig: AdConfig? = AdConfigMgr.getAdAllConfig().adConfig
        if (adConfig?.shareFrontAdConfig != null) {
            config = adConfig.shareFrontAdConfig
        }
        // Without a remote share-front section the defaults of ShareFrontAdConfig apply, so later
        // code can read config with non-null assertions.
        if (config == null) {
            config = ShareFrontAdConfig()
        }
        Logger.info(LOG_TAG, "[init] adConfig: $config")
        // Counters are restored or reset here when the singleton is first built, and again on
        // each availability check.
        validateDate()
    }

    /**
     * Does nothing once adClient exists, so the vendor, unit id and key list are fixed by the
     * first caller.
     */
    private fun initAdClient() {
        if (adClient == null) {
            val client = AdLoader2(AppContextHolder.obtainContext(), Vendor.ADMOB, 0)
            adClient = client
            // Debug and test builds get the first unit id; every other build gets the second.
            val adUnitId = if (BuildFlags.isDebug || BuildFlags.isTestBuild) {
                "ca-app-pub-3940256099942544/8691691433"
            } else {
                "ca-app-pub-0000000000000000/0000000000"
            }
            // getAdmobKeyList turns the chosen unit id into the key list the loader requests with;
            // config is already non-null from init.
            client.configure(
                config, config?.userRequestMode, "shareFrontAdConfig",
                config!!.getAdmobKeyList(adUnitId)
            )
        }
    }

    /**
     * A user counts as new while DateUtils2.isOverHours reports false for the install time and
     * newUserHour, so the ad stays off during that window.
     */
    private fun isNewUser(newUserHour: Int): Boolean {
        val first = AppInfo.getFirstInstallTime(
            AppContextHolder.obtainContext(),
            AppContextHolder.appContext.packageName
        )
        val hoursElapsed = DateUtils2.isOverHours(first, newUserHour)
        Logger.info(LOG_TAG, "[isNewUser] first: $first isNewUser: ${!hoursElapsed}")
        return !hoursElapsed
    }

    /**
     * Restores a counter only if its last write happened today; otherwise the stored count is
     * removed and the field is set to 0.
     */
    private fun validateDate() {
        AppContextHolder.obtainContext()
        // Restoring the timestamp before the check lets a new day reset the counter even if the
        // process never restarted.
        lastAdTime = PreferenceUtils.getLong(LAST_DAY_TIME_KEY, 0)
        if (DateUtils2.isToday(lastAdTime)) {
            AdLogUtils.logWithTime(StringBuilder("[validateDate] is today: "), lastAdTime, LOG_TAG)
            dailyShowCount = PreferenceUtils.getInt(DAY_COUNT_KEY, 0)
        } else {
            AdLogUtils.logWithTime(StringBuilder("[validateDate] is not today "), lastAdTime, LOG_TAG)
            // Removing the key, not only zeroing the field, keeps a stale count from coming back
            // on the next read.
            PreferenceUtils.remove(DAY_COUNT_KEY)
            dailyShowCount = 0
        }

        lastShowCountTime = PreferenceUtils.getLong(LAST_SHOW_TIME_KEY, 0)
        if (DateUtils2.isToday(lastShowCountTime)) {
            AdLogUtils.logWithTime(StringBuilder("[validateDate] is today: "), lastShowCountTime, LOG_TAG)
            showCount = PreferenceUtils.getInt(SHOW_COUNT_KEY, 0)
        } else {
            AdLogUtils.logWithTime(StringBuilder("[validateDate] is not today "), lastShowCountTime, LOG_TAG)
            PreferenceUtils.remove(SHOW_COUNT_KEY)
            showCount = 0
        }
    }

    /**
     * adClient stays assigned after onDestroy, so initAdClient will not build a new loader
     * afterwards.
     */
    override fun destroy() {
        adClient?.onDestroy()
    }

    /**
     * Reports whether an ad is on screen now, not whether the placement is switched on in config.
     */
    override fun isEnabled(): Boolean {
        return isAdShowing
    }

    /**
     * Gates run in order: config present, isOpen, new-user protection, daily cap, reward-ad
     * readiness, and finally whether the current check number is in the configured list.
     */
    override fun isAvailable(): Boolean {
        // Every call is counted; the ad is shown only on the configured counts
        AppContextHolder.obtainContext()
        // Runs before the increment so a count left from an earlier day is cleared first; a stored
        // 5 from yesterday becomes 0 and this call makes it 1.
        validateDate()
        // The counter moves before any gate, so calls rejected by isOpen or the cap still use up a
        // position in the sequence.
        showCount += 1
        PreferenceUtils.putInt(SHOW_COUNT_KEY, showCount)
        lastShowCountTime = System.currentTimeMillis()
        PreferenceUtils.putLong(LAST_SHOW_TIME_KEY, lastShowCountTime)

        val adConfig = config
        if (adConfig == null) {
            Logger.info(LOG_TAG, "[shouldShowAd] false because - adConfig == null")
            return false
        }

        if (!adConfig.isOpen) {
            Logger.debug(LOG_TAG, "[shouldShowAd] false because - isOpen = false")
            return false
        }

        if (isNewUser(adConfig.hourNewUserProtection)) {
            Logger.info(
                LOG_TAG,
                "[shouldShowAd] false because - isNewUser :${adConfig.hourNewUserProtection}"
            )
            return false
        }

        // With maxAdDisplayed 2, after two onAdOpened calls today dailyShowCount is 2 and every
        // further check returns false until the date changes.
        if (dailyShowCount >= adConfig.maxAdDisplayed) {
            Logger.info(LOG_TAG, "[shouldShowAd] false because - isUpToCount :true")
            return false;
        }

        // While HomeRewardAdHelper reports a ready ad, this interstitial is held back.
        if (HomeRewardAdHelper.obtain().isReady()) {
            Logger.info(LOG_TAG, "[shouldShowAd] false because - isEffectiveAdPro :true")
            return false;
        }

        // With a configured list of [3, 6] and all gates passing, the third and sixth checks of
        // the day return true and all others false.
        return config?.showCount?.contains(showCount) ?: false
    }

    /**
     * position is ignored; the answer is isAvailable's, with the same counting side effect.
     */
    override fun canShowAt(position: Int): Boolean {
        return isAvailable()
    }

    /**
     * Returns false only when the loader is already loading; otherwise it installs a reporting
     * listener, sends the load request and returns true.
     */
    override fun show(
        activity: FragmentActivity, listener: AdLifecycleCallback
    ): Boolean {
        initAdClient()
        if (adClient != null) {
            if (adClient!!.isLoading()) {
                return false
            }
            // One timestamp is captured per request and passed to every report of this request so
            // they can be matched up.
            val adLoadRequestTime = AdEventReporter.getCurrentTime()
            adClient!!.setAdLoadListener(object :
                AdLoadListener {

                // Set when the listener is built, just before load, so costTime in the load
                // callbacks measures the request duration.
                var startTime: Long = System.currentTimeMillis()
                override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                    val showTime: Long = System.currentTimeMillis() - startTime
                    // Results with request type 4 are not reported.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    val param = HashMap<String, String>()
                    param["ad_source"] = config!!.adChannelForUserBehavior
                    param["from"] = "export_share"
                    param["ad_format"] = "Interstitial"
                    param["action"] = "success"
                    param["costTime"] = showTime.toString()

                    AdEventReporter.reportAdRequest(param, adItem, adLoadRequestTime, true, null, null)
                }

                override fun onAdImpressed(adItem: AdItem?) {
                    // Restarts the timer at impression.
                    startTime = System.currentTimeMillis()
                    val param = HashMap<String, String>()
                    param["ad_source"] = config!!.adChannelForUserBehavior
                    param["from"] = "export_share"
                    param["ad_format"] = "Interstitial"
                    param["action"] = "start"
                    AdEventReporter.reportAdRequest(param, adItem, adLoadRequestTime, true, null, null)
                }

                // Called per underlying request; failures report the code and message, with a null
                // code turned into the text "null" by toString and a null message sent as an empty
                // string.
                override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?,
                                                     code: String?, errorMsg: String?) {
                    if (isSuccess){
                        val param = HashMap<String, String>()
                        param["ad_source"] = config!!.adChannelForUserBehavior
                        param["from"] = "export_share"
                        param["ad_format"] = "Interstitial"
                        param["action"] = "success"
                        AdEventReporter.reportAdRequest(param, adItem, adLoadRequestTime, true, null, null)
                    } else {
                        val param = HashMap<String, String>()
                        param["ad_source"] = config!!.adChannelForUserBehavior
                        param["from"] = "export_share"
                        param["ad_format"] = "Interstitial"
                        param["action"] = "failed"
                        param["errorCode"] = code.toString()
                        param["errorMsg"] = errorMsg ?: ""
                        AdEventReporter.reportAdRequest(
                            param,
                            adItem,
                            adLoadRequestTime,
                            true,
                            code,
                            null
                        )
                    }
                }
                override fun onErrorCodeListReported(errorCodeList: String?) {
                }

                override fun onAdClicked(adItem: AdItem?) {
                    showInterstitial(activity, listener)
                }

                override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {

                }

                override fun onAdClosed() {

                }

                // Reports failure with the error code, message and the time since startTime,
                // except for request type 4.
                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int
                ) {
                    val showTime: Long = System.currentTimeMillis() - startTime
                    if (curLevelRequestType == 4) {
                        return
                    }
                    val param = HashMap<String, String>()
                    param["ad_source"] = config!!.adChannelForUserBehavior
                    param["from"] = "export_share"
                    param["ad_format"] = "Interstitial"
                    param["action"] = "failed"
                    param["errorCode"] = code
                    param["errorMsg"] = errorMsg
                    param["costTime"] = showTime.toString()
                    AdEventReporter.reportAdRequest(
                        param,
                        adItem,
                        adLoadRequestTime,
                        true,
                        code,
                        null
                    )
                }

                // Revenue is reported only when the loader supplies it; display_type "2" and
                // placement "export_share" mark this slot, and a missing template id is sent as an
                // empty string.
                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                    if (impressionRevenue != null) {
                        val param = HashMap<String, String>()
                        param["ad_value_support"] =
                            impressionRevenue.adValueSupport.toString()
                        param["ad_unit_id"] = impressionRevenue.adUnitId
                        param["result_platform"] =
                            impressionRevenue.adapterType
                        param["platform"] = impressionRevenue.realPlatform
                        param["display_type"] = "2"
                        param["placement"] = "export_share"
                        param["value"] = impressionRevenue.revenueAmount
                        param["currencyCode"] = impressionRevenue.currencyCode
                        param["precisionType"] =
                            impressionRevenue.precisionType
                        param["response_ad_id"] =
                            impressionRevenue.responseAdId
                        param["template_id"] = AdConstants2.templateId.orEmpty()
                        param["category_id"] = AdConstants2.categoryId
                        param["traceId"] = AdConstants2.traceId
                        param["from"] = AdConstants2.from
                        AdEventReporter.reportAdImpressionRevenue(param, impressionRevenue)
                    }
                }

                @Throws(JSONException::class)
                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTiming: String?
                ) {
                    // The interface default runs first, then the full bidding outcome is reported
                    // under the same slot tags.
                    super.onSaasResult(
                        isSuccess,
                        requestList,
                        usedItem,
                        bidTiming
                    )
                    AdEventReporter.reportBiddingResult(
                        "export_share",
                        "2",
                        isSuccess,
                        requestList,
                        usedItem,
                        bidTiming
                    )
                }
            })
            // The request event is sent before load so it precedes any callback the load triggers.
            AdEventReporter.reportMiddleAdRequest("export_share", "2")
            adClient!!.load(activity)
        } else {
            Logger.debug(LOG_TAG, "AD: loadAd NOT, adClientProxy= NULL")
        }
        return true
    }

    /**
     * Preloads without showing; if the loader is busy or already holds an ad, the caller gets
     * onAdLoaded(null) at once and no new request starts.
     */
    override fun load(activity: FragmentActivity, listener: AdLoadListener?) {
        initAdClient()
        if (adClient == null) {
            Logger.debug(LOG_TAG, "AD: preloadAd NOT, adClientProxy= NULL")
            return
        }
        if (adClient!!.isLoading() || adClient!!.isAdLoaded()) {
            Logger.debug(LOG_TAG, "AD: preloadAd not Start, isAdLoading already")
            listener?.onAdLoaded(null)
            return
        }
        Logger.debug(LOG_TAG, "AD: preloadAd Start")
        val adLoadRequestTime = AdEventReporter.getCurrentTime()
        // This listener forwards load results to the caller's listener as well as reporting them,
        // so the caller hears about every result, including type 4 ones that are not reported.
        adClient!!.setAdLoadListener(object :
            AdLoadListener {

            var startTime: Long = System.currentTimeMillis()


            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                val showTime: Long = System.currentTimeMillis() - startTime
                Logger.debug(LOG_TAG, "AD: preloadAd onAdLoaded")
                // Forwarding comes before the type check, so the caller is notified even when the
                // report is skipped.
                listener?.onAdLoaded(adItem, curLevelRequestType)
                if (curLevelRequestType == 4) {
                    return
                }
                val param = HashMap<String, String>()
                param["ad_source"] = config!!.adChannelForUserBehavior
                param["from"] = "export_share"
                param["ad_format"] = "Interstitial"
                param["action"] = "success"
                param["costTime"] = showTime.toString()

                AdEventReporter.reportAdRequest(param, adItem, adLoadRequestTime, true, null, null)
            }

            override fun onAdFailedToLoad(
                code: String,
                errorMsg: String, adItem: AdItem?, curLevelRequestType: Int
            ) {
                val showTime: Long = System.currentTimeMillis() - startTime
                LogUtils2.log("AD: preloadAd onAdFailedToLoad = ", code, LOG_TAG)
                // As with success, the caller hears every failure, and only reporting is filtered
                // by request type.
                listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                if (curLevelRequestType == 4) {
                    return
                }
                val param = HashMap<String, String>()
                param["ad_source"] = config!!.adChannelForUserBehavior
                param["from"] = "export_share"
                param["ad_format"] = "Interstitial"
                param["action"] = "failed"
                param["errorCode"] = code
                param["errorMsg"] = errorMsg
                param["costTime"] = showTime.toString()
                AdEventReporter.reportAdRequest(param, adItem, adLoadRequestTime, true, code, null)
            }

            // Mirrors the per-request reporting in show, with the same null handling for code and
            // message.
            override fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?,
                                                 code: String?, errorMsg: String?) {
                if (isSuccess){
                    val param = HashMap<String, String>()
                    param["ad_source"] = config!!.adChannelForUserBehavior
                    param["from"] = "export_share"
                    param["ad_format"] = "Interstitial"
                    param["action"] = "success"
                    AdEventReporter.reportAdRequest(param, adItem, adLoadRequestTime, true, null, null)
                } else {
                    val param = HashMap<String, String>()
                    param["ad_source"] = config!!.adChannelForUserBehavior
                    param["from"] = "export_share"
                    param["ad_format"] = "Interstitial"
                    param["action"] = "failed"
                    param["errorCode"] = code.toString()
                    param["errorMsg"] = errorMsg ?: ""
                    AdEventReporter.reportAdRequest(
                        param, adItem, adLoadRequestTime,
                        true, code, null
                    )
                }
            }

            override fun onErrorCodeListReported(errorCodeList: String?) {
            }

            override fun onAdImpressed(adItem: AdItem?) {
                // startTime is reset here; before this, costTime in the load callbacks is measured
                // from the start of the load.
                startTime = System.currentTimeMillis()
                val param = HashMap<String, String>()
                param["ad_source"] = config!!.adChannelForUserBehavior
                param["from"] = "export_share"
                param["ad_format"] = "Interstitial"
                param["action"] = "start"
                AdEventReporter.reportAdRequest(param, adItem, adLoadRequestTime, true, null, null)
            }

            // Same revenue fields as in show, so both paths report revenue identically.
            override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                if (impressionRevenue != null) {
                    val param = HashMap<String, String>()
                    param["ad_value_support"] =
                        impressionRevenue.adValueSupport.toString()
                    param["ad_unit_id"] = impressionRevenue.adUnitId
                    param["result_platform"] = impressionRevenue.adapterType
                    param["platform"] = impressionRevenue.realPlatform
                    param["display_type"] = "2"
                    param["placement"] = "export_share"
                    param["value"] = impressionRevenue.revenueAmount
                    param["currencyCode"] = impressionRevenue.currencyCode
                    param["precisionType"] = impressionRevenue.precisionType
                    param["response_ad_id"] = impressionRevenue.responseAdId
                    param["template_id"] = AdConstants2.templateId.orEmpty()
                    param["category_id"] = AdConstants2.categoryId
                    param["traceId"] = AdConstants2.traceId
                    param["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(param, impressionRevenue)
                }
            }

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
            }

            @Throws(JSONException::class)
            override fun onSaasResult(
                isSuccess: Boolean,
                requestList: MutableList<SaasAdRequestResultItem>,
                usedItem: SaasAdRequestResultItem?,
                bidTiming: String?
            ) {
                super.onSaasResult(
                    isSuccess,
                    requestList,
                    usedItem,
                    bidTiming
                )
                AdEventReporter.reportBiddingResult(
                    "export_share",
                    "2",
                    isSuccess,
                    requestList,
                    usedItem,
                    bidTiming
                )
            }

            // Click and close reporting for shown ads happens in ShareFrontAdListener, not here.
            override fun onAdClicked(adItem: AdItem?) {}

            override fun onAdClosed() {}
        })
        AdEventReporter.reportMiddleAdRequest("export_share", "2")

        adClient!!.load(activity)
    }

    /**
     * False when no loader has been built yet.
     */
    override fun isAdLoaded(): Boolean {
        if (adClient != null && adClient!!.isAdLoaded()) {
            return true
        }
        return false
    }

    /**
     * Attaches a fresh ShareFrontAdListener around the caller's callback before every show, so
     * counters and reports update whichever path triggered the show; it returns true whether or
     * not the loader has an ad.
     */
    fun showInterstitial(activity: Activity?, listener: AdLifecycleCallback?): Boolean {
        initAdClient()
        adClient!!.setLifecycleCallback(ShareFrontAdListener(
            listener,
            this
        ))
        adClient!!.show(activity)
        Logger.debug(LOG_TAG, "AD: call showAd")
        return true
    }

    /**
     * Bridges the loader's lifecycle events to the caller's callback and to the manager's private
     * counters and flags; the manager reference lets it write them directly.
     */
    private class ShareFrontAdListener(
        private val listener: AdLifecycleCallback?,
        private val manager: ShareFrontAdManager
    ) : AdLifecycleCallback() {

        /**
         * Forwards the click first, then reports it with the format and source tags.
         */
        override fun onAdClicked(adItem: AdItem) {
            Logger.debug(LOG_TAG,"AD: onAdClicked")
            listener?.onAdClicked(adItem)
            val map = HashMap<String, String>()
            map["ad_format"] = "Interstitial"
            map["from"] = "export_share"
            AdEventReporter.reportAdClick(map, adItem)
        }

        /**
         * Clears isAdShowing before forwarding, so a callback that checks isEnabled sees false.
         */
        override fun onAdClosed(adItem: AdItem?) {
            Logger.debug(LOG_TAG,"AD: onAdClosed")
            manager.isAdShowing = false
            listener?.onAdClosed(adItem)
            val map = HashMap<String, String>()
            map["ad_source"] = manager.config!!.adChannelForUserBehavior
            map["ad_format"] = "Interstitial"
            map["from"] = "export_share"
            AdEventReporter.reportAdClose(map, adItem)
        }

        /**
         * Only forwards the code; no counter or flag changes on failure.
         */
        override fun onAdFailed(code: Int) {
            listener?.onAdFailed(code)
        }

        /**
         * Opening is the only place the daily cap advances, so a shown ad counts toward
         * maxAdDisplayed only after it actually opens.
         */
        override fun onAdOpened(adItem: AdItem) {
            Logger.debug(LOG_TAG,"AD: onAdOpened")
            AdStatusHolder.statusMessage = "export_share"
            manager.isAdShowing = true
            AppContextHolder.obtainContext()

            // Count and timestamp are saved together so validateDate on a later day sees the old
            // timestamp and clears the count; going from 1 to 2 writes 2 with now's time.
            ++manager.dailyShowCount
            PreferenceUtils.putInt(DAY_COUNT_KEY, manager.dailyShowCount)

            manager.lastAdTime = System.currentTimeMillis()
            PreferenceUtils.putLong(LAST_DAY_TIME_KEY, manager.lastAdTime)

            val map = HashMap<String, String>()
            map["ad_source"] =
                manager.config!!.adChannelForUserBehavior
            map["ad_format"] = "Interstitial"
            map["from"] = "export_share"
            AdEventReporter.reportAdPlay(map, adItem)
            // The caller is told after the counters and the play report are updated.
            listener?.onAdOpened(adItem)

            // Also records the show with the shared interstitial cycle in AdCycleHelper.
            AdCycleHelper.InterstitialCycle.recordShown()
        }

    }


    /**
     * The preference keys must stay stable, because validateDate and the update paths read and
     * write counters under them; a changed key reads back as 0.
     */
    companion object {

        const val LOG_TAG = "ShareFrontAd"
        const val DAY_COUNT_KEY = "SP_KEY_S_F_A_C_D_V432"
        const val LAST_DAY_TIME_KEY = "SP_KEY_LAST_SHA_FRO_MILLI_V432S"
        const val LAST_SHOW_TIME_KEY = "SP_KEY_LAST_SHA_FRO_SHOWC_MILLI_V432S"
        const val SHOW_COUNT_KEY = "SP_KEY_S_F_A_C_S_V432"

        private var instance: ShareFrontAdManager? = null

        /**
         * Builds the manager on first call, which runs init and so reads the ad config and
         * restores counters, then returns that same object on every later call.
         */
        @JvmStatic
        fun getInstance(): ShareFrontAdManager {
            if (instance == null) {
                instance = ShareFrontAdManager()
            }
            return instance!!
        }
    }
}
