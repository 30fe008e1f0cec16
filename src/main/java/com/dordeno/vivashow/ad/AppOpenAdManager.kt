/*
 * Decides when an app-open ad may appear as the app goes to the background and comes back, loads
 * it through an AdLoader, and reports its events. One manager instance is kept in the companion;
 * when built, it reads the remote config and the stored daily show count. showOnBack checks
 * shouldShowSplashAd, records lastBackgroundTime and starts a load with a fresh
 * AppOpenAdTrackingListener. showOnFront later shows either a ready TopOn hot-placement native ad
 * or the loaded AdMob ad. The lifecycle callback installed in init updates isAdProcessing,
 * skipNextShow, the display count and the last show time, which the later checks read.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.AdConfig
import com.dordeno.vivashow.config.AppOpenAdConfig
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdLoader
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.utils.DateUtils2
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import logging.Logger
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils

class AppOpenAdManager {

    /**
     * Built in init from the config; it is lateinit because init assigns it only after
     * validateDate and initConfig have run.
     */
    lateinit var adLoader: AdLoader


    /**
     * Millis of the last ad open, read from preferences in validateDate and written in onAdOpened.
     */
    private var lastShowTime: Long = 0
    /**
     * Number of ads opened today, compared against maxAdDisplayed in shouldShowSplashAd.
     */
    private var displayCount: Int = 0

    /**
     * Set true by onAdOpened, or by showOnFront when it launches a native ad, and cleared when
     * that ad closes; while it is true, showOnFront returns without showing anything.
     */
    private var isAdProcessing = false
    /**
     * Set when an AdMob ad closes and cleared by consumeSkipNextShow, so it is read at most once
     * per close.
     */
    private var skipNextShow = false
    var config: AppOpenAdConfig? = null
        private set

    /**
     * Takes appOpenAdConfig from AdConfigMgr when present and overrides its failWaitTime with 1.0;
     * otherwise it falls back to a default AppOpenAdConfig. Either way config is non-null
     * afterwards, and every later config!! relies on this having run.
     */
    fun initConfig() {
        val adConfig: AdConfig? = AdConfigMgr.getAdAllConfig().adConfig
        if (adConfig?.appOpenAdConfig != null) {
            config = adConfig.appOpenAdConfig?.apply {
                failWaitTime = 1.0
            }
        }
        if (config == null) {
            config = AppOpenAdConfig()
        }
        Logger.info(TAG, "[init] adConfig: $config")
    }

    /**
     * Order matters here: validateDate restores lastShowTime and displayCount, and initConfig must
     * set config before configure reads config!!. The id passed to getAdmobKeyList is one of two
     * literal ids, chosen by BuildFlags.
     */
    init {
        validateDate()
        initConfig()
        adLoader = AdLoader(
            AppContextHolder.context,
            Vendor.ADMOB,
            0
        ).apply {
            configure(
                config, config?.userRequestMode, "appOpenAdConfig",
                config!!.getAdmobKeyList(if (BuildFlags.DEBUG || BuildFlags.TEST) "ca-app-pub-3940256099942544/1033173712" else "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID")
            )
        }.apply {
            setAdLifecycleCallback(object : AdLifecycleCallback() {
                override fun onAdFailed(code: Int) {
                }

                override fun onAdClosed(adItem: AdItem?) {
                    // consumeSkipNextShow reports true once after this close; isAdProcessing is
                    // cleared so showOnFront can run again.
                    skipNextShow = true
                    getInstance().isAdProcessing = false
                    val reportMap = HashMap<String, String>(6).apply {
                        put("ad_source", "admob")
                        put("from", "back_app")
                        put("ad_format", "openscreen")
                    }
                    AdEventReporter.reportAdClose(reportMap, adItem)
                }

                override fun onAdClicked(adItem: AdItem) {
                    val map = HashMap<String, String>()
                    map["from"] = "back_app"
                    map["ad_format"] = "openscreen"
                    AdEventReporter.reportAdClick(map, adItem)
                }

                override fun onAdOpened(adItem: AdItem) {
                    Logger.debug(TAG, "AD: onAdOpened")
                    getInstance().isAdProcessing = true
                    //展示次数＋1
                    displayCount++
                    AppContextHolder.get().apply {
                        // Count and time are stored together so that validateDate on a later start
                        // can tell whether the count belongs to today. For example, a count of 2
                        // becomes 3 and is saved with the current millis.
                        PreferenceUtils.putInt(
                            AD_WATCHED_COUNT_KEY,
                            displayCount
                        )
                        lastShowTime = System.currentTimeMillis()
                        PreferenceUtils.putLong(LAST_AD_TIME_KEY, lastShowTime)
                    }
                    val reportMap = HashMap<String, String>(6).apply {
                        put("ad_source", "admob")
                        put("from", "back_app")
                        put("ad_format", "openscreen")
                    }
                    AdEventReporter.reportAdPlay(reportMap, adItem)
                }
            })
        }
    }

    /**
     * Returns skipNextShow and resets it, so two calls after one close give true and then false.
     */
    fun consumeSkipNextShow(): Boolean {
        val shouldSkip = skipNextShow
        skipNextShow = false
        return shouldSkip
    }

    /**
     * minBackgroundTime is in seconds, so a value of 3 needs at least 3000 ms since
     * lastBackgroundTime. While lastBackgroundTime is still 0, the difference is the whole epoch
     * time and the check passes.
     */
    fun isBackgroundLongEnough(): Boolean {
        return (System.currentTimeMillis() - lastBackgroundTime) >= config!!.minBackgroundTime * 1000
    }

    /**
     * Counts the user as new while DateUtils2.isMoreThanHoursAgo returns false for the package's
     * first install time and newUserHour.
     */
    fun isNewUser(newUserHour: Int): Boolean {
        val first: Long = AppInfo.getFirstInstallTime(
            AppContextHolder.get(),
            AppContextHolder.context.packageName
        )

        val hoursElapsed: Boolean = DateUtils2.isMoreThanHoursAgo(first, newUserHour)
        Logger.info(TAG, "[isNewUser] first: $first isNewUser: ${!hoursElapsed}")
        return !hoursElapsed
    }

    /**
     * Runs in init and at the start of every shouldShowSplashAd, so the daily limit restarts once
     * the date changes, even without an app restart.
     */
    fun validateDate() {
        AppContextHolder.get()
        lastShowTime = PreferenceUtils.getLong(LAST_AD_TIME_KEY, 0L)
        // The stored count is used only when the last show was today. Otherwise it is removed and
        // displayCount is reset to 0.
        if (DateUtils2.isToday(lastShowTime)) {
            Logger.debug(TAG, "[validateDate] is today: $lastShowTime")
            displayCount = PreferenceUtils.getInt(
                AD_WATCHED_COUNT_KEY,
                0
            )
        } else {
            Logger.debug(TAG, "[validateDate] is not today $lastShowTime")
            PreferenceUtils.remove(AD_WATCHED_COUNT_KEY)
            displayCount = 0
        }
    }

    /**
     * All four conditions must hold: the user is past hourNewUserProtection, the config is open or
     * TopOn enables the hot placement, the home reward ad is not ready, and fewer than
     * maxAdDisplayed ads opened today. For example, with maxAdDisplayed 3 and displayCount 3 it
     * returns false.
     */
    fun shouldShowSplashAd(): Boolean {
        validateDate()
        Logger.info(TAG, "[shouldShowSplashAd] isOldUser(${config!!.hourNewUserProtection}): ${!isNewUser(config!!.hourNewUserProtection)}")
        Logger.info(TAG, "[shouldShowSplashAd] config.isOpen(): ${config!!.isOpen}")
        Logger.info(TAG, "[shouldShowSplashAd] HomeRewardAdPresenterHelperImpl.getInstance().isEffectivePro(): ${HomeRewardAdHelper.obtain().isReady()}")
        Logger.info(TAG, "[shouldShowSplashAd] mAdCountDisplayed=$displayCount,mMaxAdCountDisplayed=${config!!.maxAdDisplayed}")
        return !isNewUser(config!!.hourNewUserProtection)
                && (config!!.isOpen || TopOnNativeAdMgr.isAdEnabled(hotPlacement))
                && !HomeRewardAdHelper.obtain().isReady() && displayCount < config!!.maxAdDisplayed
    }

    /**
     * Receives load and revenue events for one load started by showOnBack and reports them under
     * from=back_app, passing along the startTime taken when that load began.
     */
    private class AppOpenAdTrackingListener(private val startTime: Long) : AdLoadListener {
        /**
         * Set when the listener is created and again on impression; costTime in onAdLoaded and
         * onAdFailedToLoad is measured from it.
         */
        var lastRequestTime = System.currentTimeMillis()

        override fun onAdImpressed(item: AdItem?) {
            lastRequestTime = System.currentTimeMillis()
            val map = hashMapOf(
                "ad_source" to "admob",
                "from" to "back_app",
            )
            map["action"] = "start"
            AdEventReporter.reportAdRequest(map, item, startTime, true)
        }

        override fun onAdClicked(item: AdItem?) {
        }

        /**
         * Reports the outcome of each individual request. On failure, a null code is sent as the
         * text null and a null errorMsg as an empty string.
         */
        override fun onSaasEachRequestResult(
            isSuccess: Boolean,
            adItem: AdItem?,
            code: String?,
            errorMsg: String?
        ) {
            if (isSuccess) {
                val map = hashMapOf(
                    "ad_source" to "admob",
                    "from" to "back_app",
                )
                map["action"] = "success"
                AdEventReporter.reportAdRequest(map, adItem, startTime, true)
            } else {
                val map = hashMapOf(
                    "ad_source" to "admob",
                    "from" to "back_app",
                )
                map["action"] = "failed"
                map["errorCode"] = code.toString()
                map["errorMsg"] = errorMsg ?: ""
                AdEventReporter.reportAdRequest(map, adItem, startTime, true, code)
            }
        }

        /**
         * costTime is computed before the check, but requests whose level type is 4 are not
         * reported.
         */
        override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
            val costTime = System.currentTimeMillis() - lastRequestTime
            if (curLevelRequestType == 4) return
            val map = hashMapOf(
                "ad_source" to "admob",
                "from" to "back_app",
            )
            map["action"] = "success"
            map["costTime"] = costTime.toString()
            AdEventReporter.reportAdRequest(map, item, startTime, true)
        }

        /**
         * Works like onAdLoaded but adds errorCode and errorMsg; level type 4 is again left
         * unreported.
         */
        override fun onAdFailedToLoad(
            code: String,
            errorMsg: String,
            item: AdItem?,
            curLevelRequestType: Int
        ) {
            val costTime = System.currentTimeMillis() - lastRequestTime
            if (curLevelRequestType == 4) return
            val map = hashMapOf(
                "ad_source" to "admob",
                "from" to "back_app",
            )
            map["action"] = "failed"
            map["errorCode"] = code.toString()
            map["errorMsg"] = errorMsg
            map["costTime"] = costTime.toString()
            val errorCode = code.toString()
            AdEventReporter.reportAdRequest(map, item, startTime, true, errorCode)
        }

        override fun onAdImpressionRevenue(revenueInfo: AdRevenueInfo?) {
            // A null revenue report is dropped without any event.
            val impressionRevenue = revenueInfo ?: return
            //imp事件
            val map = AdValueMapFactory.createAdValueMap(impressionRevenue)
            map["ad_value_support"] = impressionRevenue.adValueSupport.toString()
            map["ad_unit_id"] = impressionRevenue.adUnitId
            map["platform"] = impressionRevenue.realPlatform
            map["result_platform"] = impressionRevenue.adapterType
            // Display type 5 matches the value passed to reportMiddleAdRequest and
            // reportBiddingResult for this placement.
            map["display_type"] = "5"
            // putAdParams also receives the map, and whatever it returns is stored under value.
            map.put("value", AdMapUtils.putAdParams(map, "placement", "back_app", impressionRevenue, "adValue"))
            map["currencyCode"] = impressionRevenue.currencyCode
            map["precisionType"] = impressionRevenue.precisionType
            map["response_ad_id"] = impressionRevenue.responseAdId
            AdEventReporter.reportAdImpressionRevenue(map, impressionRevenue)
        }

        override fun onAdRevenueUpdated(adInfo: AdRevenueInfo?) {
        }

        override fun onErrorCodeListReported(errorCodeList: String?) {
        }

        override fun onSaasResult(
            isSuccess: Boolean,
            requestList: MutableList<SaasAdRequestResultItem>,
            usedItem: SaasAdRequestResultItem?,
            bidTiming: String?
        ) {
            // Runs the default handling before reporting the bidding result for back_app.
            super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
            AdEventReporter.reportBiddingResult("back_app", "5", isSuccess, requestList, usedItem)
        }

        override fun onAdClosed() {
        }
    }

    companion object {
        private const val TAG = "AppOpenAd"
        private const val LAST_AD_TIME_KEY = "SP_KEY_LAST_APP_OPEN_AD_AD_MILLIS"
        private const val AD_WATCHED_COUNT_KEY = "SP_KEY_APP_OPEN_AD_AD_WATCHED"

        /**
         * Created lazily by getInstance; setInstance may replace or clear it, after which
         * getInstance builds a fresh manager that rereads the config and the stored counts.
         */
        private var instance: AppOpenAdManager? = null

        private var hotPlacement = "app_open_hot"

        fun getInstance(): AppOpenAdManager {
            if (instance == null) {
                instance = AppOpenAdManager()
            }
            return instance!!
        }

        /**
         * Unlike getInstance, this never creates the manager.
         */
        fun getInstanceOrNull(): AppOpenAdManager? {
            return instance
        }

        fun setInstance(manager: AppOpenAdManager?) {
            instance = manager
        }

        /**
         * Records the background time and loads the app-open ad.
         */
        @JvmStatic
        fun showOnBack(activity: Activity) {
            // Nothing is recorded or loaded when this check fails, so lastBackgroundTime keeps its
            // older value for the next showOnFront.
            if (!getInstance().shouldShowSplashAd()) return
            lastBackgroundTime = System.currentTimeMillis()
            val current = AdEventReporter.getCurrentTime()
            // A new listener is set for each load, before loadAd, which ties every event of this
            // load to its own start time.
            getInstance().adLoader.setAdLoadListener(AppOpenAdTrackingListener(current))
            AdEventReporter.reportMiddleAdRequest("back_app", "5")
            getInstance().adLoader.loadAd(activity, true)
            // Also preloads the TopOn hot placement, so showOnFront can prefer it if it is ready.
            TopOnNativeAdMgr.preloadAd(hotPlacement)
        }

        @JvmStatic
        fun showOnFront(topActivity: Activity?) {
            // The checks run in order: enough time spent in the background, an activity to show
            // on, and no ad already showing.
            if (!getInstance().isBackgroundLongEnough()) return
            if (topActivity == null) return
            if (getInstance().isAdProcessing) return
            AdSceneReporter.trackScene("back_app", "5")
            // Checked again here because the count, the date or the reward ad state may have
            // changed since showOnBack.
            if (getInstance().shouldShowSplashAd()) {
                if (TopOnNativeAdMgr.isAdReady(hotPlacement)) {
                    // Set before launch so a repeated foreground event cannot start a second ad;
                    // the completion lambda clears it.
                    getInstance().isAdProcessing = true
                    FullNativeAdLauncher.launch(
                        topActivity,
                        hotPlacement
                    ) {
                        getInstance().isAdProcessing = false
                    }
                    return
                }
                // Falls back to the AdMob ad loaded in showOnBack, whose onAdOpened and onAdClosed
                // callbacks update the state.
                getInstance().adLoader.showAd(topActivity)
            }
        }

        /**
         * Exposed to Java as a static field; it is set only in showOnBack and read by
         * isBackgroundLongEnough.
         */
        @JvmField
        var lastBackgroundTime = 0L
    }
}
