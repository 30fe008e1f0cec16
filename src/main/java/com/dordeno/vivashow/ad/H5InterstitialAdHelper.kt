/*
 * Controls an interstitial for the H5 game page and limits it by daily counts stored in
 * preferences. load records a page entry, then either reports an ad that is already loaded or
 * gives a new load listener to the lazily built AdLoader2. show and showAd pass through
 * isAvailable, which checks the config switch, the new-user window, today's entry count and
 * today's show cap. After that they attach a show listener, which raises the stored daily show
 * count and time on each display. The singleton's counters are shared between these methods and
 * both nested listeners.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import logging.Logger
import com.dordeno.vivashow.config.H5GameAdConfig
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
import org.json.JSONException

object H5InterstitialAdHelper : InterstitialAd2 {
    /**
     * Set true in onAdShown and false in onAdClosed; isEnabled returns this flag.
     */
    private var adShowing = false
    /**
     * Today's page entries, set by recordEnterPage from preferences and compared with startFromN.
     */
    private var enterPageCount = 0
    /**
     * -1 means the count has not been read yet, so isAvailable loads it through restoreShowCounts.
     */
    private var showAdCount: Int = -1
    /**
     * Epoch millis of the last display, either read from preferences or set in onAdShown; it is -1
     * until one of those happens.
     */
    private var lastShowAdTime: Long = -1
    /**
     * The stored entry time; recordEnterPage reads it to decide whether today's count continues or
     * starts again.
     */
    private var savedEnterPageTime: Long = -1
    /**
     * Set to the current time by each counted entry and cleared to -1 by resetEnterPageCount.
     */
    private var lastEnterPageTime: Long = -1

    private val adTypeName = "H5_INTERSTITIAL"
    private val admobUnitId = "YOUR_H5_INTERSTITIAL_AD_UNIT_ID"
    /**
     * Keys are built from adTypeName; this one becomes SP_KEY_H5_INTERSTITIAL_LAST_SHOW_AD_TIME.
     */
    val spKeyLastShowAdTime: String by lazy {
        "SP_KEY_${adTypeName}_LAST_SHOW_AD_TIME"
    }
    val spKeyLastEnterPageTime: String by lazy {
        "SP_KEY_${adTypeName}_LAST_ENTER_PAGE_TIME"
    }
    val spKeyEnterPageCount: String by lazy {
        "SP_KEY_${adTypeName}_ENTER_PAGE_COUNT"
    }
    val spKeyShowAdCount: String by lazy {
        "SP_KEY_${adTypeName}_SHOW_AD_COUNT"
    }
    /**
     * Built on first access, which also forces h5GameAdConfig. The loader is set up with that
     * config, its request mode, the type name and the key list made from the chosen unit id.
     */
    val adLoader: AdLoader2 by lazy {
        val adLoader2 = AdLoader2(
            AppContextHolder.getAppContext(),
            Vendor.ADMOB, 0
        )
        // Debug and test builds use the public AdMob test unit
        val adUnitId = if (BuildFlags.isDebug || BuildFlags.isTestEnv) {
            "ca-app-pub-3940256099942544/8691691433"
        } else {
            admobUnitId
        }
        adLoader2.init(
            h5GameAdConfig,
            h5GameAdConfig.userRequestMode,
            adTypeName,
            h5GameAdConfig.getAdmobKeyList(
                adUnitId
            )
        )
        adLoader2
    }
    /**
     * Falls back to a default H5GameAdConfig when no h5GameInterAdConfig is found, so readers
     * never handle null.
     */
    val h5GameAdConfig: H5GameAdConfig by lazy {
        val config: H5GameAdConfig? = loadAdConfig(AdConfigMgr.getAdAllConfig())
        config ?: H5GameAdConfig()
    }

    fun loadAdConfig(adConfigCall: AdAllConfig?): H5GameAdConfig? {
        return adConfigCall?.adConfig?.h5GameInterAdConfig
    }

    fun getAdUnitId(): String {
        return admobUnitId
    }

    fun getPlacement(): String {
        return "h5_interstitial"
    }

    fun getPageKey(): String {
        return adTypeName
    }

    override fun load(currentActivity: FragmentActivity?, adLoadListener: AdLoadListener?) {
        // Each call counts as a page entry before anything else, even when an ad is already
        // cached.
        recordEnterPage()
        // A cached ad is reported at once with a null item, and no request is made.
        if (adLoader.isAdLoaded()) {
            if (adLoadListener != null) {
                adLoadListener.onAdLoaded(null)
            }
            return
        }
        val requestTime = System.currentTimeMillis()
        // The listener is replaced before the isLoading check. A call during a running load
        // therefore sends that load's callbacks to the new caller without starting a second
        // request.
        val listener = H5InterstitialLoadListener(requestTime, adLoadListener)
        adLoader.setAdLoadListener(listener)
        if (adLoader.isLoading()) return
        // The request event is reported only when a new load actually starts.
        AdEventReporter.reportMiddleAdRequest(getPlacement(), "2")
        adLoader.load(currentActivity)
    }

    /**
     * Returns true whenever the loader is ready, even if showAd then blocks because isAvailable
     * fails. The real outcome reaches the caller through lifecycleCallback.
     */
    override fun show(activity: FragmentActivity?, lifecycleCallback: AdLifecycleCallback?): Boolean {
        if (adLoader.isReadyToShow) {
            showAd(activity, lifecycleCallback)
            return true
        }
        return false
    }

    override fun isAdLoaded(): Boolean {
        return adLoader.isAdLoaded()
    }

    override fun isAvailable(): Boolean {
        // Checks run in a fixed order and the first failing one returns false: the switch, the
        // new-user window, the entry count, then the show cap.
        if (!h5GameAdConfig.isOpen) {
            Logger.info("H5InterstitialAdPresenterHelperImpl shouldShowAd", "open is close")
            return false
        }
        // The install time and the configured hour window go to DateUtils2.isWithinHours.
        if (isNewUserProtected(h5GameAdConfig.hourNewUserProtection)) {
            Logger.info("H5InterstitialAdPresenterHelperImpl shouldShowAd", "new user protect")
            return false
        }
        // With startFromN 3, the first and second entries of the day are blocked and the third one
        // passes.
        if (enterPageCount < h5GameAdConfig.startFromN) {
            Logger.info("H5InterstitialAdPresenterHelperImpl shouldShowAd", "enter page count min")
            return false
        }
        // Counts are reloaded on first use, or when the last display was on an earlier day, so the
        // cap starts again each day.
        if (showAdCount == -1 || !DateUtils2.isSameDay(lastShowAdTime)) {
            restoreShowCounts()
        }
        // With maxAdDisplayed 5, counts 0 to 4 pass. After the fifth display the count is 5 and
        // shows are blocked until the day changes.
        if (showAdCount >= h5GameAdConfig.maxAdDisplayed) {
            Logger.info("H5InterstitialAdPresenterHelperImpl shouldShowAd", "show count max")
            return false
        }

        // The interstitial is held back whenever the home reward ad reports that it is ready.
        val ad = HomeRewardAdHelper.obtain().isReady()
        return !ad
    }

    override fun isEnabled(): Boolean {
        return adShowing
    }

    override fun destroy() {
        adLoader.onDestroy()
    }

    fun recordEnterPage() {
        // Returns without counting when the switch is off, so the entry count stays as it was.
        if (!h5GameAdConfig.isOpen) {
            return
        }
        savedEnterPageTime = PreferenceUtils.getLong(spKeyLastEnterPageTime, 0)
        // A stored count of 2 with today's date gives 3. A stored time from an earlier day removes
        // the stored count and gives 1.
        enterPageCount = (if (DateUtils2.isSameDay(savedEnterPageTime)) {
            PreferenceUtils.getInt(spKeyEnterPageCount, 0)
        } else {
            PreferenceUtils.remove(spKeyEnterPageCount)
            0
        }) + 1
        PreferenceUtils.putInt(spKeyEnterPageCount, enterPageCount)
        lastEnterPageTime = System.currentTimeMillis()
        PreferenceUtils.putLong(spKeyLastEnterPageTime, lastEnterPageTime)
    }

    /**
     * Uses this package's first install time as the start of the protection window.
     */
    private fun isNewUserProtected(hourProtect: Int): Boolean {
        val installTime: Long = AppInfo.getFirstInstallTime(
            AppContextHolder.getAppContext(),
            AppContextHolder.appContext.packageName
        )
        return DateUtils2.isWithinHours(installTime, hourProtect)
    }

    /**
     * Unlike recordEnterPage, this writes no time back. lastShowAdTime keeps the stored value
     * until onAdShown replaces it.
     */
    private fun restoreShowCounts() {
        lastShowAdTime = PreferenceUtils.getLong(spKeyLastShowAdTime, 0)
        val sameDay = DateUtils2.isSameDay(lastShowAdTime)
        if (sameDay) {
            showAdCount = PreferenceUtils.getInt(spKeyShowAdCount, 0)
        } else {
            PreferenceUtils.remove(spKeyShowAdCount)
            showAdCount = 0
        }
    }


    /**
     * Only the in-memory values are cleared. The stored count stays, so the next recordEnterPage
     * on the same day continues from it.
     */
    fun resetEnterPageCount() {
        enterPageCount = 0
        lastEnterPageTime = -1
    }

    /**
     * Detaches both listeners and then destroys the loader. The lazy adLoader instance itself is
     * kept for later calls.
     */
    fun reset() {
        resetEnterPageCount()
        adLoader.setAdLoadListener(null)
        adLoader.setAdLifecycleCallback(null)
        destroy()
    }

    /**
     * Possible outcomes are blocked, still loading, shown, or failed with -99 when nothing is
     * ready. Each path that does not show tells lifecycleCallback and returns false.
     */
    fun showAd(activity: Activity?, lifecycleCallback: AdLifecycleCallback?): Boolean {
        if (!isAvailable()) {
            lifecycleCallback?.onShowBlocked()
            return false
        }
        if (adLoader.isLoading()) {
            lifecycleCallback?.onAdStillLoading()
            return false
        }
        if (adLoader.isReadyToShow) {
            // Each display wraps the caller's callback in a new show listener.
            adLoader.setAdLifecycleCallback(
                H5InterstitialShowListener(
                    lifecycleCallback
                )
            )
            adLoader.show(activity)
            return true
        } else {
            lifecycleCallback?.onAdFailedToShow(-99)
            return false
        }
    }

    /**
     * Forwards events to the caller's callback and updates this object's shared display state and
     * counters.
     */
    class H5InterstitialShowListener(
        private val listener: AdLifecycleCallback?
    ) : AdLifecycleCallback() {
        override fun onAdClicked(adItem: AdItem) {
            listener?.onAdClicked(adItem)
            val params = HashMap<String, String>()
            params["ad_format"] = "Interstitial"
            params["from"] = getPlacement()
            AdEventReporter.reportAdClick(params, adItem)
        }

        override fun onAdClosed(adItem: AdItem?) {
            // adShowing is cleared before the close is reported and before the caller hears of it.
            adShowing = false
            val params = HashMap<String, String>()
            params["ad_source"] = h5GameAdConfig.adChannelForUserBehavior
            params["ad_format"] = "Interstitial"
            params["from"] = getPlacement()
            AdEventReporter.reportAdClose(params, adItem)
            listener?.onAdClosed(adItem)
        }

        override fun onAdFailedToShow(code: Int) {
            listener?.onAdFailedToShow(code)
        }

        override fun onAdShown(adItem: AdItem) {
            // showAd always runs isAvailable first, and that loads the count when it is -1. The
            // increment therefore builds on today's stored value, and the new count and time are
            // saved so a restart on the same day keeps the cap.
            AdStatusHolder.statusMessage = getPlacement()
            adShowing = true
            showAdCount += 1
            PreferenceUtils.putInt(spKeyShowAdCount, showAdCount)
            lastShowAdTime = System.currentTimeMillis()
            PreferenceUtils.putLong(spKeyLastShowAdTime, lastShowAdTime)
            val params = HashMap<String, String>()
            params["ad_source"] = h5GameAdConfig.adChannelForUserBehavior
            params["ad_format"] = "Interstitial"
            params["from"] = getPlacement()
            AdEventReporter.reportAdPlay(params, adItem)
            listener?.onAdShown(adItem)
            // After the play report and the caller's notification, AdPreloader is asked to
            // preload.
            AdPreloader.preload()
        }
    }

    /**
     * Reports each stage of one load request. requestTime is fixed when the listener is created,
     * while startTime is the base for costTime.
     */
    class H5InterstitialLoadListener(
        private val requestTime: Long,
        private val listener: AdLoadListener?
    ) : AdLoadListener {
        /**
         * Starts at requestTime and is reset when onAdImpressed runs. costTime in the load
         * callbacks is measured from it.
         */
        var startTime: Long = requestTime

        override fun onAdImpressed(adItem: AdItem?) {
            startTime = System.currentTimeMillis()
            val map: MutableMap<String, String> = HashMap()
            map["ad_source"] = h5GameAdConfig.adChannelForUserBehavior
            map["from"] = getPlacement()
            map["ad_format"] = "Interstitial"
            map["action"] = "start"
            // The start action is reported with the original requestTime, not the reset startTime.
            AdEventReporter.reportAdRequest(
                map,
                adItem,
                requestTime,
                true
            )
        }

        /**
         * Nothing is reported when the revenue info is null. Otherwise revenueAmount is written
         * directly to both adValue and value, with display_type 2.
         */
        override fun onAdImpressionRevenue(adImpressionRevenue: AdRevenueInfo?) {
            val params: MutableMap<String, String> = HashMap()
            if (adImpressionRevenue == null) {
                return
            }
            params["ad_value_support"] = adImpressionRevenue.adValueSupport.toString()
            params["ad_unit_id"] = adImpressionRevenue.adUnitId
            params["result_platform"] = adImpressionRevenue.adapterType
            params["platform"] = adImpressionRevenue.realPlatform

            params["display_type"] = "2"
            params["placement"] = getPlacement()
            params["adValue"] = adImpressionRevenue.revenueAmount
            params["value"] = adImpressionRevenue.revenueAmount
            params["currencyCode"] = adImpressionRevenue.currencyCode
            params["precisionType"] = adImpressionRevenue.precisionType

            params["response_ad_id"] = adImpressionRevenue.responseAdId
            // getPlacement always returns h5_interstitial, so this branch always adds the
            // AdConstants2 page context.
            if (getPlacement() != "search_cancel") {
                params["template_id"] = AdConstants2.templateId.orEmpty()
                params["category_id"] = AdConstants2.categoryId
                params["traceId"] = AdConstants2.traceId
                params["from"] = AdConstants2.from
            }

            AdEventReporter.reportAdImpressionRevenue(params, adImpressionRevenue)
        }

        override fun onAdRevenueUpdated(adImpressionRevenue: AdRevenueInfo?) {
        }

        override fun onAdFailedToLoad(
            errCode: String,
            errorMsg: String,
            adItem: AdItem?,
            curLevelRequestType: Int
        ) {
            val endTime = System.currentTimeMillis()
            val costTime = endTime - startTime
            // The caller is told first. When curLevelRequestType is 4, the method ends without a
            // report.
            listener?.onAdFailedToLoad(errCode, errorMsg, adItem, curLevelRequestType)
            if (curLevelRequestType == 4) {
                return
            }
            val map: MutableMap<String, String> = HashMap()
            map["ad_source"] = h5GameAdConfig.adChannelForUserBehavior
            map["from"] = getPlacement()
            map["ad_format"] = "Interstitial"
            map["action"] = "failed"
            map["errorCode"] = errCode.toString()
            map["errorMsg"] = errorMsg
            // With startTime 1000 and a failure at 1800, costTime is 800.
            map["costTime"] = costTime.toString()
            AdEventReporter.reportAdRequest(
                map,
                adItem,
                requestTime,
                true,
                errCode
            )
        }

        @Throws(JSONException::class)
        override fun onSaasResult(
            isSuccess: Boolean,
            requestList: MutableList<SaasAdRequestResultItem>,
            usedItem: SaasAdRequestResultItem?,
            bidTiming: String?
        ) {
            // The base handling runs first. The bidding outcome is then reported under this
            // placement with the same "2" code that reportMiddleAdRequest uses.
            super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
            AdEventReporter.reportBiddingResult(
                getPlacement(),
                "2",
                isSuccess,
                requestList,
                usedItem,
                bidTiming
            )
        }

        override fun onSaasEachRequestResult(
            isSuccess: Boolean,
            adItem: AdItem?,
            errCode: String?,
            errorMsg: String?
        ) {
            // Success reports leave out ad_source. Failure reports include it along with the error
            // fields, where a null errCode becomes the text null and a null errorMsg becomes
            // empty.
            if (isSuccess) {
                val map: MutableMap<String, String> = HashMap()
                map["from"] = getPlacement()
                map["ad_format"] = "Interstitial"
                map["action"] = "success"
                AdEventReporter.reportAdRequest(
                    map,
                    adItem,
                    requestTime,
                    true
                )
            } else {
                val map: MutableMap<String, String> = HashMap()
                map["ad_source"] = h5GameAdConfig.adChannelForUserBehavior
                map["from"] = getPlacement()
                map["ad_format"] = "Interstitial"
                map["action"] = "failed"
                map["errorCode"] = errCode.toString()
                map["errorMsg"] = errorMsg ?: ""
                AdEventReporter.reportAdRequest(
                    map,
                    adItem,
                    requestTime,
                    true,
                    errCode
                )
            }
        }

        /**
         * Works like onAdFailedToLoad: the caller is told first, curLevelRequestType 4 ends
         * without a report, and otherwise a success event with costTime is sent.
         */
        override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
            val endTime = System.currentTimeMillis()
            val costTime = endTime - startTime
            listener?.onAdLoaded(item, curLevelRequestType)
            if (curLevelRequestType == 4) {
                return
            }
            val map: MutableMap<String, String> = HashMap()
            map["from"] = getPlacement()
            map["ad_format"] = "Interstitial"
            map["action"] = "success"
            map["costTime"] = costTime.toString()
            AdEventReporter.reportAdRequest(
                map,
                item,
                requestTime,
                true
            )
        }

        /**
         * These three callbacks report nothing and do not forward to the wrapped listener.
         */
        override fun onErrorCodeListReported(errCodeList: String?) {
        }

        override fun onAdClosed() {
        }

        override fun onAdClicked(item: AdItem?) {
        }
    }
}
