/*
 * Decides whether to load and show an interstitial ad at the point where the user enters a
 * template preview, then loads and shows it and reports load, show, click, close and revenue
 * events with the "enter_preview" source. The instance keeps two daily counters, template entries
 * and ads displayed, and mirrors them into preferences. validateDate reloads these counters and
 * clears stale ones before each check or increment. canShow and isAvailable gate a show on the
 * config, new-user protection, the entry count, a daily cap, a ready home reward ad and the
 * minimum gap since the last show. load preloads an ad, tryShow shows a ready ad or starts a load,
 * and showAd attaches the lifecycle callback that updates counters and timestamps.
 */
package com.dordeno.vivashow.ad

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import annotations.Prewarm
import appcontext.AppContextHolder
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import com.dordeno.vivashow.config.EnterTemplateAdConfig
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
import kotlin.math.abs
import logging.Logger
import app.cloud.LogUtils2
import org.json.JSONException

/**
 * Construction reads the config and the persisted counters, and getInstance in the companion keeps
 * a single instance so callers share these in-memory counters.
 */
class EnterTemplateAdManager : InterstitialAd2 {
    /**
     * ensureAdClient creates this lazily, so it stays null until the first load, show, tryShow or
     * showAd call. Until then isAdLoaded returns false and onAdDismissed and destroy do nothing.
     */
    private var adClient: AdLoader2? = null
    /**
     * init replaces a missing config with a default EnterTemplateAdConfig. The many !! uses below
     * depend on it staying non-null afterwards.
     */
    var adConfig: EnterTemplateAdConfig? = null

    /**
     * Counts template entries recorded today. canShow looks this value up in showTimesNumberList.
     */
    private var todayEnterVideoCount = 0
    private var lastEnterVideoMillis: Long = 0L
    /**
     * Counts ads opened today. onAdOpened in showAd increments it, and canShow caps it with
     * maxAdDisplayed.
     */
    private var adDisplayedCount = 0
    private var lastAdDisplayMillis: Long = 0L

    /**
     * Set to true in onAdOpened and back to false in onAdClosed. isEnabled returns it.
     */
    private var adShowing = false


    init {
        adConfig = AdConfigMgr.getAdAllConfig().adConfig?.enterTemplateAdConfig
        if (adConfig == null) {
            adConfig = EnterTemplateAdConfig()
        }
        Logger.logI(TAG, "[init] adConfig: $adConfig")

        // Loads the persisted counters at once, so the fields match preferences before any caller
        // reads them.
        validateDate()
    }

    /**
     * Handles each of the two counters the same way. If the counter's stored timestamp is today,
     * the stored count is kept. Otherwise the stored count is removed and the field is set to 0.
     * For example, five entries recorded yesterday give todayEnterVideoCount 0. The old timestamp
     * stays in preferences, so this reset repeats on each call until a new entry overwrites it.
     */
    fun validateDate() {
        AppContextHolder.getContext()
        lastEnterVideoMillis =
            PreferenceUtils.getLong(LAST_ENTER_VIDEO_MILLIS_KEY, 0L)
        if (DateUtils2.isToday(lastEnterVideoMillis)) {
            AdLogUtils.logWithTime(StringBuilder("[validateDate][Video] is today: "), lastEnterVideoMillis, TAG)
            todayEnterVideoCount =
                PreferenceUtils.getInt(TODAY_ENTER_VIDEO_COUNT_KEY, 0)
        } else {
            AdLogUtils.logWithTime(StringBuilder("[validateDate][Video] is not today "), lastEnterVideoMillis, TAG)
            PreferenceUtils.remove(TODAY_ENTER_VIDEO_COUNT_KEY)
            todayEnterVideoCount = 0
        }

        // Applies the same day rule to displayed ads, keyed on the display time that onAdOpened
        // writes.
        lastAdDisplayMillis =
            PreferenceUtils.getLong(LAST_ENTER_VIDEO_AD_MILLIS_KEY, 0L)
        if (DateUtils2.isToday(lastAdDisplayMillis)) {
            AdLogUtils.logWithTime(StringBuilder("[validateDate][AD] is today: "), lastAdDisplayMillis, TAG)
            adDisplayedCount =
                PreferenceUtils.getInt(ENTER_VIDEO_AD_COUNT_DISPLAYED_KEY, 0)
        } else {
            AdLogUtils.logWithTime(StringBuilder("[validateDate][AD] is not today "), lastAdDisplayMillis, TAG)
            PreferenceUtils.remove(ENTER_VIDEO_AD_COUNT_DISPLAYED_KEY)
            adDisplayedCount = 0
        }
    }

    /**
     * Measures the gap since lastAdShowTime, which lives in the companion and is set by
     * updateShowAdTime. abs turns a backwards clock change into a positive gap. For example, a
     * minimum of 60000 ms with the last show 40000 ms ago returns true.
     */
    fun isTooSoonAfterLastShow(): Boolean {
        val timeDistance = abs(System.currentTimeMillis() - lastAdShowTime)
        val isTooShort = timeDistance < adConfig!!.getMinAdStepTimeMillis()
        if (isTooShort) {
            Logger.logI(TAG, "[shouldShowAd] false because - isTooShort :true")
        }
        return isTooShort
    }

    /**
     * Returns true while isOverHours says newUserHour hours have not yet passed since the first
     * install time, meaning the user is still protected.
     */
    private fun isNewUser(newUserHour: Int): Boolean {
        val first =
            AppInfo.getFirstInstallTime(AppContextHolder.getContext(),
                AppContextHolder.getContext().packageName)
        val hoursElapsed = DateUtils2.isOverHours(first, newUserHour)
        Logger.logI(TAG, "[isNewUser] first: $first isNewUser: ${!hoursElapsed}")
        return !hoursElapsed
    }

    /**
     * Does nothing while the placement is closed, so entries made then are never counted.
     * Otherwise validateDate runs first, so a day change resets the count before it is incremented
     * and saved along with a fresh timestamp.
     */
    fun recordEnterVideo() {
        if (adConfig == null || !adConfig!!.isOpen) {
            return
        }

        //记录次数固定+1
        validateDate()
        AppContextHolder.getContext()
        // The prefix increment saves the new value. For example, the third entry today saves 3,
        // which canShow then looks for in showTimesNumberList.
        PreferenceUtils.putInt(
            TODAY_ENTER_VIDEO_COUNT_KEY,
            ++todayEnterVideoCount
        )
        lastEnterVideoMillis = System.currentTimeMillis()
        PreferenceUtils.putLong(
            LAST_ENTER_VIDEO_MILLIS_KEY,
            lastEnterVideoMillis
        )

        AdLogUtils.logWithTime(StringBuilder("AD: onEnterTemplate, time="), todayEnterVideoCount.toLong(), TAG)
    }

    /**
     * Called from onAdOpened. The value is stored in the companion, so isTooSoonAfterLastShow
     * reads the same timestamp whichever instance made the call.
     */
    fun updateShowAdTime() {
        Logger.logI(TAG, "[updateShowAdTime] call")
        lastAdShowTime = System.currentTimeMillis()
    }

    /**
     * Reports whether an ad from this manager is currently on screen, not whether the placement is
     * switched on.
     */
    override fun isEnabled(): Boolean {
        return adShowing
    }

    /**
     * Returns false at the first failing rule, checked in this order: config present, switch open,
     * user past new-user protection, today's entry count listed, displayed count below the cap,
     * and home reward ad not ready. validateDate runs first so a new day resets the counts before
     * they are compared. The minimum time gap is not checked here; isAvailable adds it.
     */
    override fun canShow(): Boolean {
        validateDate()
        if (adConfig == null) {
            Logger.logI(TAG, "[shouldShowAd] false because - adConfig == null")
            return false
        }

        if (!adConfig!!.isOpen) {
            Logger.logD(TAG, "[shouldShowAd] false because - isOpen = false")
            return false
        }

        if (isNewUser(adConfig!!.hourNewUserProtection)) {
            Logger.logI(TAG, "[shouldShowAd] false because - isNewUser :${adConfig!!.hourNewUserProtection}")
            return false
        }

        // a missing list does not restrict the enter count
        if (adConfig?.showTimesNumberList?.contains(todayEnterVideoCount) == false) {
            // For example, a list of [1, 3, 5] lets an entry count of 3 through, while a count of
            // 2 returns false.
            return false
        }

        // For example, with maxAdDisplayed 3, the fourth ad of the day is refused. A cap of 0
        // refuses every ad.
        if (adDisplayedCount >= adConfig!!.maxAdDisplayed) {
            Logger.logI(TAG, "[shouldShowAd] false because - isUpToCount :true, max=${adConfig!!.maxAdDisplayed}")
            return false
        }

        // A home reward ad that is ready to show suppresses this placement.
        if (HomeRewardAdHelper.obtain().isReady()) {
            Logger.logI(TAG, "[shouldShowAd] false because - isEffectiveAdPro :true")
            return false
        }

        return true
    }

    override fun isAvailable(): Boolean {
        // The gap check runs first. When it returns true, the && short-circuits, so canShow and
        // its validateDate call are skipped.
        return !isTooSoonAfterLastShow() && canShow()
    }

    override fun isAdLoaded(): Boolean {
        if (adClient != null && adClient!!.isAdLoaded()) {
            return true
        }
        return false
    }

    override fun onAdDismissed() {
        adClient?.reset()
    }

    override fun destroy() {
        adClient?.onDestroy()
    }

    /**
     * Never starts a load. Returns false unless the loader already reports an ad ready to show.
     */
    override fun show(activity: FragmentActivity, listener: AdLifecycleCallback?): Boolean {
        ensureAdClient()
        if (adClient != null && adClient!!.isReadyToShow) {
            Logger.logI(TAG, "[showAd] prepare to show ad")
            showAd(activity, listener)
            return true
        }
        return false
    }

    /**
     * This is the preload path. If the loader is already loading or holding an ad, no new load
     * starts, but listener.onAdLoaded(null) is still called so the caller is not left waiting.
     * Otherwise a listener is installed that forwards results to the caller and reports each event
     * with preloadAd true, and then preload starts.
     */
    override fun load(activity: FragmentActivity, listener: AdLoadListener?) {
        ensureAdClient()
        if (adClient == null) {
            Logger.logD(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
            return
        }
        if (adClient!!.isLoading() || adClient!!.isAdLoaded()) {
            Logger.logD(TAG, "AD: preloadAd not Start, isAdLoading already")
            listener?.onAdLoaded(null)
            return
        }

        Logger.logD(TAG, "AD: preloadAd Start")
        // This reporter-clock timestamp goes to every report for this load. startTime below is a
        // separate value used only to compute costTime.
        val startLoadTime: Long = AdEventReporter.getCurrentTime()
        adClient!!.setAdLoadListener(object : AdLoadListener {
            // Reset in onAdImpressed. So costTime in later callbacks is measured from the
            // impression if one happened, otherwise from when this listener was created.
            var startTime: Long = System.currentTimeMillis()

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {}

            override fun onAdImpressed(adItem: AdItem?) {
                startTime = System.currentTimeMillis()
                val params = HashMap<String, String>()
                params["ad_source"] = adConfig!!.adChannelForUserBehavior
                params["from"] = "enter_preview"
                params["ad_format"] = "Interstitial"
                params["action"] = ACTION_START
                AdEventReporter.reportAdRequest(
                    params,
                    adItem,
                    startLoadTime,
                    true
                )
            }

            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                val costTime = System.currentTimeMillis() - startTime
                Logger.logD(TAG, "AD: preloadAd onAdLoaded")
                listener?.onAdLoaded(adItem, curLevelRequestType)
                // The caller is still notified when the type is 4; only the success report is
                // skipped.
                if (curLevelRequestType == 4) return
                reportLoadSucceeded(adItem, startLoadTime, true, costTime)
            }

            override fun onAdFailedToLoad(
                code: String,
                errorMsg: String,
                adItem: AdItem?,
                curLevelRequestType: Int
            ) {
                val costTime = System.currentTimeMillis() - startTime
                LogUtils2.log("AD: preloadAd onAdFailedToLoad = ", code, TAG)
                listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                if (curLevelRequestType == 4) return
                reportLoadFailed(adItem, startLoadTime, code, errorMsg, true, costTime)
            }

            override fun onSaasEachRequestResult(
                isSuccess: Boolean,
                adItem: AdItem?,
                errorCode: String?,
                errorMsg: String?
            ) {
                if (isSuccess) {
                    // Per-request results pass no costTime, so these reports use the default of 0.
                    reportLoadSucceeded(adItem, startLoadTime, true)
                } else {
                    reportLoadFailed(adItem, startLoadTime, errorCode, errorMsg, true)
                }
            }

            @Throws(JSONException::class)
            override fun onSaasResult(
                isSuccess: Boolean,
                requestList: MutableList<SaasAdRequestResultItem>,
                successItem: SaasAdRequestResultItem?,
                biddingType: String?
            ) {
                super.onSaasResult(isSuccess, requestList, successItem, biddingType)
                AdEventReporter.reportBiddingResult(
                    "enter_preview", "2",
                    isSuccess, requestList, successItem, biddingType,
                )
            }

            override fun onErrorCodeListReported(errorCodes: String?) {
                listener?.onErrorCodeListReported(errorCodes)
            }

            override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                reportImpressionRevenue(impressionRevenue)
            }
        })
        AdEventReporter.reportMiddleAdRequest("enter_preview", "2")
        adClient!!.preload(activity)
    }

    /**
     * If an ad is ready, it is shown at once. If not and preLoadOpen is true, no load starts here:
     * an empty error list goes to onAdLoadedListener and the method returns false. Otherwise a
     * non-preload load starts and the method returns true, which means a load began, not that an
     * ad was shown.
     */
    override fun tryShow(
        activity: FragmentActivity,
        onAdLoadedListener: AdLoadListener,
        listener: AdLifecycleCallback
    ): Boolean {
        ensureAdClient()

        // The !! is backed by ensureAdClient on the line above, which creates the loader when it
        // is null.
        if (adClient!!.isReadyToShow) {
            Logger.logI(TAG, "[showAd] prepare to show ad")
            return showAd(activity, listener)
        }

        if (adConfig?.preLoadOpen == true) {
            Logger.logD(TAG, "AD: early onAdAllKeysFailedToLoad = ")
            onAdLoadedListener.onErrorCodeListReported("")
            return false
        }

        Logger.logD(TAG, "AD: start loadAd")
        val startLoadTime: Long = AdEventReporter.getCurrentTime()
        adClient!!.setAdLoadListener(object : AdLoadListener {
            var startTime: Long = System.currentTimeMillis()

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {}

            override fun onAdImpressed(adItem: AdItem?) {
                startTime = System.currentTimeMillis()
                val params = HashMap<String, String>()
                params["ad_source"] = adConfig!!.adChannelForUserBehavior
                params["from"] = "enter_preview"
                params["ad_format"] = "Interstitial"
                params["action"] = ACTION_START
                AdEventReporter.reportAdRequest(
                    params, adItem,
                    startLoadTime, false
                )
            }


            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                val costTime = System.currentTimeMillis() - startTime
                Logger.logD(TAG, "AD: onAdLoaded")
                onAdLoadedListener.onAdLoaded(adItem, curLevelRequestType)

                // onAdLoadedListener is told about the load before this check, so a finishing
                // activity only skips the report.
                if (activity.isFinishing) {
                    return
                }

                if (curLevelRequestType == 4) return

                reportLoadSucceeded(adItem, startLoadTime, false, costTime)
            }

            override fun onAdFailedToLoad(
                code: String,
                errorMsg: String,
                adItem: AdItem?,
                curLevelRequestType: Int
            ) {
                val costTime = System.currentTimeMillis() - startTime
                LogUtils2.log("AD: onAdFailedToLoad = ", code, TAG)
                onAdLoadedListener.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)

                // As in the preload listener, type 4 failures reach the caller but are not
                // reported.
                if (curLevelRequestType == 4) return

                reportLoadFailed(adItem, startLoadTime, code, errorMsg, false, costTime)
            }

            override fun onSaasEachRequestResult(
                isSuccess: Boolean,
                adItem: AdItem?,
                errorCode: String?,
                errorMsg: String?
            ) {
                if (isSuccess) {
                    reportLoadSucceeded(adItem, startLoadTime, false)
                } else {
                    reportLoadFailed(adItem, startLoadTime, errorCode, errorMsg, false)
                }
            }

            @Throws(JSONException::class)
            override fun onSaasResult(
                success: Boolean,
                requestList: MutableList<SaasAdRequestResultItem>,
                item: SaasAdRequestResultItem?,
                timing: String?
            ) {
                super.onSaasResult(success, requestList, item, timing)
                AdEventReporter.reportBiddingResult(
                    "enter_preview", "2",
                    success, requestList, item, timing,
                )
            }

            override fun onErrorCodeListReported(errorCodes: String?) {
                Logger.logD(TAG, "AD: onAdAllKeysFailedToLoad = ")
                onAdLoadedListener.onErrorCodeListReported(errorCodes)
            }

            override fun onAdClicked(adItem: AdItem?) {
                // A click reported to this load listener calls showAd with the caller's lifecycle
                // callback, unless the activity is finishing.
                if (activity.isFinishing) {
                    return
                }

                showAd(activity, listener)
            }

            override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                reportImpressionRevenue(impressionRevenue)
            }

        })
        AdEventReporter.reportMiddleAdRequest("enter_preview", "2")
        adClient!!.loadAd(activity, false)
        return true
    }

    /**
     * Null revenue is ignored. AdMapUtils.putAdParams adds the placement entries and returns the
     * price stored as "value". Template, category, trace and origin values come from the shared
     * AdConstants2 state, and a null templateId becomes an empty string.
     */
    private fun reportImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
        if (impressionRevenue != null) {
            val values = HashMap<String, String>(20)
            values["ad_value_support"] = impressionRevenue.adValueSupport.toString()
            values["ad_unit_id"] = impressionRevenue.adUnitId
            values["result_platform"] = impressionRevenue.adapterType
            values["platform"] = impressionRevenue.realPlatform
            values["display_type"] = "2"
            val price = AdMapUtils.putAdParams(values, "placement",
                "enter_preview", impressionRevenue, "adValue")
            values["value"] = price
            values["currencyCode"] = impressionRevenue.currencyCode
            values["precisionType"] = impressionRevenue.precisionType
            values["response_ad_id"] = impressionRevenue.responseAdId
            values["template_id"] = AdConstants2.templateId.orEmpty()
            values["category_id"] = AdConstants2.categoryId
            values["traceId"] = AdConstants2.traceId
            values["from"] = AdConstants2.from
            AdEventReporter.reportAdImpressionRevenue(values, impressionRevenue)
        }
    }

    /**
     * Sets a new lifecycle callback on each call and then asks the loader to show. It returns true
     * without checking readiness, so show and tryShow check isReadyToShow before calling it.
     */
    fun showAd(activity: FragmentActivity?, callback: AdLifecycleCallback?): Boolean {
        ensureAdClient()

        //进预览页的时候打开广告
        adClient!!.setAdLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdOpened(adItem: AdItem) {
                Logger.logD(TAG, "AD: onAdOpened")
                AdStatusHolder.statusMessage = "enter_preview"
                // Both flags are set on open, so isEnabled and the gap check see the show from
                // this moment on.
                adShowing = true
                updateShowAdTime()

                //广告已展示次数+1
                AppContextHolder.getContext()
                // The count is saved together with a fresh timestamp, so validateDate keeps it
                // until the day changes. For example, the second ad today saves 2.
                PreferenceUtils.putInt(
                    ENTER_VIDEO_AD_COUNT_DISPLAYED_KEY,
                    ++adDisplayedCount
                )
                lastAdDisplayMillis = System.currentTimeMillis()
                PreferenceUtils.putLong(
                    LAST_ENTER_VIDEO_AD_MILLIS_KEY,
                    lastAdDisplayMillis
                )

                val params = HashMap<String, String>()
                params["ad_source"] = adConfig!!.adChannelForUserBehavior
                params["from"] = "enter_preview"
                params["ad_format"] = "Interstitial"
                AdEventReporter.reportAdPlay(params, adItem)
                callback?.onAdOpened(adItem)

                // Runs after the caller's onAdOpened has returned.
                AdCycleHelper.InterstitialCycle.recordShown()
            }

            override fun onAdFailed(errorCode: Int) {
                callback?.onAdFailed(errorCode)
            }

            override fun onAdClicked(adItem: AdItem) {
                Logger.logD(TAG, "AD: onAdClicked")

                val params = HashMap<String, String>()
                params["from"] = "enter_preview"
                params["ad_format"] = "Interstitial"
                AdEventReporter.reportAdClick(params, adItem)
                callback?.onAdClicked(adItem)
            }

            override fun onAdClosed(adItem: AdItem?) {
                // Stored in the companion and read by isRecentlyClosed.
                lastAdClosedTime = System.currentTimeMillis()
                Logger.logD(TAG, "AD: onAdClosed")
                adShowing = false
                callback?.onAdClosed(adItem)
                val params = HashMap<String, String>()
                params["ad_source"] = adConfig!!.adChannelForUserBehavior
                params["from"] = "enter_preview"
                params["ad_format"] = "Interstitial"
                AdEventReporter.reportAdClose(params, adItem)
            }
        })
        adClient!!.showAd(activity)
        Logger.logD(TAG, "AD: call showAd")
        return true
    }

    /**
     * Builds the loader only once, for the AdMob vendor, and configures it with this config, the
     * config key name and the ad unit list returned by getAdmobKeyList. The argument to
     * getAdmobKeyList depends on the debug build flag. configure runs only at creation, so a later
     * assignment to adConfig does not reach an existing loader.
     */
    fun ensureAdClient() {
        if (adClient == null) {
            adClient = AdLoader2(
                AppContextHolder.getContext(),
                Vendor.ADMOB, 0
            )
            adClient!!.configure(
                adConfig,
                adConfig?.userRequestMode,
                "enterTemplateAdConfig",
                adConfig!!.getAdmobKeyList(
                    if (BuildFlags.isDebug) {
                        "ca-app-pub-3940256099942544/8691691433"
                    } else {
                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                    }
                )
            )
        }
    }

    /**
     * costTime defaults to 0 for the per-request results, which carry no timing.
     */
    private fun reportLoadSucceeded(
        item: AdItem?,
        startLoadTime: Long,
        preloadAd: Boolean,
        costTime: Long = 0
    ) {
        //广告加载成功
        val params = HashMap<String, String>()
        params["ad_source"] = adConfig!!.adChannelForUserBehavior
        params["from"] = "enter_preview"
        params["ad_format"] = "Interstitial"
        params["action"] = "success"
        params["costTime"] = costTime.toString()
        AdEventReporter.reportAdRequest(
            params, item,
            startLoadTime, preloadAd
        )
    }

    /**
     * errorCode is passed to the reporter even when null, while errorMsg goes into the map only
     * when non-empty. For example, code "3" with an empty message reports errorCode=3 and no
     * errorMsg.
     */
    fun reportLoadFailed(
        adItem: AdItem?,
        startLoadTime: Long,
        errorCode: String?,
        errorMsg: String?,
        preloadAd: Boolean,
        costTime: Long = 0
    ) {
        val params = HashMap<String, String>()
        params["ad_source"] = adConfig!!.adChannelForUserBehavior
        params["from"] = "enter_preview"
        params["ad_format"] = "Interstitial"
        params["action"] = "failed"
        if (errorCode != null) {
            params["errorCode"] = errorCode.toString()
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            params["errorMsg"] = errorMsg.toString()
        }
        params["costTime"] = costTime.toString()
        AdEventReporter.reportAdRequest(
            params, adItem,
            startLoadTime, preloadAd, errorCode
        )
    }

    fun isRecentlyClosed(): Boolean {
        // For example, a close 2500 ms ago returns true and one 3000 ms ago returns false. abs
        // also counts a close time slightly in the future as recent.
        return abs(System.currentTimeMillis() - lastAdClosedTime) < 3000
    }

    companion object PROVIDER {
        const val TAG = "EnterTemplateAd"
        private const val TODAY_ENTER_VIDEO_COUNT_KEY = "SP_KEY_TODAY_ENTER_VIDEO_COUNT"
        private const val LAST_ENTER_VIDEO_MILLIS_KEY = "SP_KEY_LAST_ENTER_VIDEO_MILLIS"
        private const val ENTER_VIDEO_AD_COUNT_DISPLAYED_KEY = "SP_KEY_ENTER_VIDEO_AD_COUNT_DISPLAYED"
        private const val LAST_ENTER_VIDEO_AD_MILLIS_KEY = "SP_KEY_LAST_ENTER_VIDEO_AD_MILLIS"
        private const val ACTION_START = "start"

        private var instance: EnterTemplateAdManager? = null

        /**
         * Stored at class level, so these timestamps are shared by any instances of the manager.
         */
        private var lastAdShowTime = 0L
        private var lastAdClosedTime = 0L

        /**
         * Creates the manager on the first call and returns that same instance on later calls.
         */
        @JvmStatic
        @Prewarm
        fun getInstance(): EnterTemplateAdManager {
            if (instance == null) {
                instance = EnterTemplateAdManager()
            }
            return instance!!
        }
    }

}
