/*
 * Manages one shared interstitial ad for the "gallery_enter" placement, with a per-day display
 * cap, new-user protection and event reporting. On creation, init reads the config once and
 * restores today's display count from preferences. isAvailable applies the limits, and load sets
 * up the AdLoader2 and attaches a listener that reports request, bidding and revenue events. show
 * goes on only when an ad is already loaded, and showAdInternal's callback then counts and saves
 * each opening and passes events on to the caller's listener. displayedCount, lastShownMillis and
 * isShowing are shared by these paths, and load must finish before show can return true.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.cloud.LogUtils2
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.TemplatePreviewBackAdConfig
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

class TemplateNextInterstitialAd private constructor() : InterstitialAd2 {

    companion object {

        private const val TAG = "TemplateNextAd"
        /**
         * Holds the number of ads shown on the day of KEY_LAST_MILLIS; validateDate removes it
         * once that day has passed.
         */
        private const val KEY_COUNT_DISPLAYED = "SP_KEY_TEMPLATE_NEXT_AD_COUNT_DISPLAYED"
        private const val KEY_LAST_MILLIS = "SP_KEY_LAST_TEMPLATE_NEXT_AD_MILLIS"

        /**
         * Created on the first read of instance and never cleared in this class.
         */
        private var INSTANCE: TemplateNextInterstitialAd? = null
        val instance: TemplateNextInterstitialAd
            get() {
                if(INSTANCE == null){
                    INSTANCE = TemplateNextInterstitialAd()
                }
                return INSTANCE!!
            }
    }

    /**
     * Built once by initAdClient; load, show, showAdInternal and isAdLoaded all use this one
     * loader.
     */
    private var adClient: AdLoader2? = null
    /**
     * True from onAdOpened until onAdClosed; isEnabled returns it.
     */
    private var isShowing = false

    /**
     * In-memory copies of the two preference values, refreshed by validateDate and written back in
     * onAdOpened.
     */
    private var lastShownMillis: Long = 0
    private var displayedCount = 0

    /**
     * Assigned only in init, which falls back to a default TemplatePreviewBackAdConfig, so
     * initAdClient's adConfig!! has a value.
     */
    private var adConfig: TemplatePreviewBackAdConfig? = null

    /**
     * The config is read when the loader is first built; debug or test builds pass one fixed unit
     * id to getAdmobKeyList and other builds pass the release one.
     */
    private fun initAdClient() {
        if (adClient == null) {
            adClient =
                AdLoader2(AppContextHolder.getAppContext(), Vendor.ADMOB, 0)
            adClient?.configure(
                adConfig, adConfig?.userRequestMode, "templatePreviewNextAdConfig",
                adConfig!!.getAdmobKeyList(if (BuildFlags.isDebug || BuildFlags.isTestMode) "ca-app-pub-3940256099942544/8691691433" else "YOUR_TEMPLATE_NEXT_AD_UNIT_ID")
            ) // admob 广告单元id
        }
    }

    /**
     * Returns the negation of isOverHours for the first install time, so the ad is held back while
     * isOverHours reports that newUserHour hours have not yet passed.
     */
    private fun isNewUser(newUserHour: Int): Boolean {
        val first = AppInfo.getFirstInstallTime(AppContextHolder.getAppContext(), AppContextHolder.context.packageName)
        val hoursElapsed = DateUtils2.isOverHours(first, newUserHour)
        Logger.d(TAG, "[isNewUser] first: $first isNewUser: ${!hoursElapsed}")
        return !hoursElapsed
    }

    /**
     * Runs once per instance, so config changes made after creation are not seen by this object.
     */
    init {
        val adAllConfig = AdConfigMgr.getAdAllConfig().adConfig
        adConfig = if (adAllConfig?.templatePreviewNextAdConfig != null) {
            adAllConfig.templatePreviewNextAdConfig
        } else {
            TemplatePreviewBackAdConfig()
        }
        Logger.d(TAG, "[init] adConfig: $adConfig")
        validateDate()
    }

    /**
     * Restores the daily display count only if the last show was today. Otherwise the stored count
     * is removed and displayedCount is set to 0. This runs when the instance is created and on each
     * isAvailable call, so a count from an earlier day is dropped.
     */
    private fun validateDate() {
        AppContextHolder.getAppContext()
        lastShownMillis = PreferenceUtils.getLong(KEY_LAST_MILLIS, 0L)
        // Example: the last show was yesterday with a stored count of 3, so the key is removed and
        // the first isAvailable today sees a count of 0.
        if (DateUtils2.isToday(lastShownMillis)) {
            AdLogUtils.logWithTime(StringBuilder("[validateDate] is today: "), lastShownMillis, TAG)
            displayedCount = PreferenceUtils.getInt(KEY_COUNT_DISPLAYED, 0)
        } else {
            AdLogUtils.logWithTime(StringBuilder("[validateDate] is not today "), lastShownMillis, TAG)
            PreferenceUtils.remove(KEY_COUNT_DISPLAYED)
            displayedCount = 0
        }
    }

    /**
     * adClient keeps its reference after onDestroy, so a later initAdClient does not build a new
     * loader.
     */
    override fun destroy() {
        if (adClient != null) {
            adClient?.onDestroy()
        }
    }

    /**
     * Reports whether an ad is on screen right now, not the config switch.
     */
    override fun isEnabled(): Boolean {
        return isShowing
    }

    /**
     * 限制条件
     *
     * 1. 入口配置开关 *
     * 2. 是否当前[maxAdDisplayed]或以上 *
     * 3. [hourNewUserProtection]内新用户 *
     * 4. 是否有有效pro vip
     */
    override fun isAvailable(): Boolean {
        // Checks run in order and the first failing one returns false; refreshing the date first
        // lets a new day lift a cap reached on an earlier day.
        validateDate()
        if (adConfig == null) {
            Logger.d(TAG, "[shouldShowAd] false because - adConfig == null")
            return false
        }
        if (!adConfig!!.isOpen) {
            Logger.i(TAG, "[shouldShowAd] false because - isOpen = false")
            return false
        }
        if (isNewUser(adConfig!!.hourNewUserProtection)) {
            Logger.d(TAG, "[shouldShowAd] false because - isNewUser :" + adConfig!!.hourNewUserProtection)
            return false
        }
        // Example: maxAdDisplayed 3 and displayedCount 3 gives false; a cap of 0 blocks every
        // show.
        if (displayedCount >= adConfig!!.maxAdDisplayed) {
            Logger.d(TAG, "[shouldShowAd] false because - isUpToCount :true")
            return false
        }

        // A ready HomeRewardAdHelper holds this ad back; a null helper counts as not ready.
        val homeRewardAdHelper: HomeRewardAdHelper? = HomeRewardAdHelper.obtain()
        if (homeRewardAdHelper?.isReady() == true) {
            Logger.d(TAG, "[shouldShowAd] false because - isEffectiveAdPro :true")
            return false
        }

        return true
    }

    /**
     * Returns false without starting a load, so a caller must call load first and wait for it.
     */
    override fun show(activity: FragmentActivity, listener: AdLifecycleCallback): Boolean {
        initAdClient()
        if(adClient != null && adClient!!.isAdLoaded()){
            Logger.d(TAG, "[showAd] prepare to show ad")
            return showAdInternal(activity, listener)
        }
        return false
    }

    override fun load(activity: FragmentActivity, listener: AdLoadListener?) {
        initAdClient()
        adClient?.let {
            // A load already running or finished is not repeated; the caller's listener is told
            // onAdLoaded(null) at once, so it cannot tell that from a new result.
            if (it.isLoading() || it.isAdLoaded()) {
                Logger.i(TAG, "AD: preloadAd not Start, isAdLoading already")
                listener?.onAdLoaded(null)
                return
            }

            Logger.i(TAG, "AD: preloadAd Start")

            // Taken once per load and passed to every request report below.
            val startTime = AdEventReporter.getCurrentTime()
            adClient!!.setAdLoadListener(object : AdLoadListener {
                // Starts when the listener is created and is reset in onAdImpressed, so costTime
                // is measured from whichever happened last.
                var impressionTime: Long = System.currentTimeMillis()
                override fun onAdImpressed(adItem: AdItem?) {
                    impressionTime = System.currentTimeMillis()
                    val extraInfo = HashMap<String, String>()
                    PreviewBackAdTracker.fillBackAdParams(adConfig, extraInfo, "ad_source", "from", "gallery_enter")
                    extraInfo["ad_format"] = "Interstitial"
                    extraInfo["action"] = "start"
                    AdEventReporter.reportAdRequest(
                        extraInfo,
                        adItem,
                        startTime,
                        true,
                    )
                }

                override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                    val costTime = System.currentTimeMillis() - impressionTime
                    Logger.i(TAG, "AD: preloadAd onAdLoaded")
                    listener?.onAdLoaded(adItem, curLevelRequestType)
                    // With request type 4 the caller is still told, but no success event is
                    // reported.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    val extraInfo = HashMap<String, String>()
                    PreviewBackAdTracker.fillBackAdParams(adConfig, extraInfo, "ad_source", "from", "gallery_enter")
                    extraInfo["ad_format"] = "Interstitial"
                    extraInfo["action"] = "success"
                    extraInfo["costTime"] = costTime.toString()
                    AdEventReporter.reportAdRequest(
                        extraInfo,
                        adItem,
                        startTime,
                        true,
                    );
                }

                // Passes the bidding outcome on for this placement along with the request list and
                // the item used.
                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTiming: String?
                ) {
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    AdEventReporter.reportBiddingResult(
                        "gallery_enter",
                        "2",
                        isSuccess,
                        requestList,
                        usedItem,
                        bidTiming
                    )
                }

                override fun onAdRevenueUpdated(revenueInfo: AdRevenueInfo?) {}

                override fun onErrorCodeListReported(realErrorMsg: String?) {}

                override fun onSaasEachRequestResult(
                    success: Boolean,
                    adItem: AdItem?,
                    errorCode: String?,
                    errorMsg: String?
                ) {
                    // Each successful sub-request is reported without costTime; failures add the
                    // error code and message below.
                    if (success) {
                        val extraInfo = HashMap<String, String>()
                        PreviewBackAdTracker.fillBackAdParams(adConfig, extraInfo, "ad_source", "from", "gallery_enter")
                        extraInfo["ad_format"] = "Interstitial"
                        extraInfo["action"] = "success"
                        AdEventReporter.reportAdRequest(
                            extraInfo,
                            adItem,
                            startTime,
                            true,
                        )
                        return
                    }

                    val extraInfo = HashMap<String, String>()
                    PreviewBackAdTracker.fillBackAdParams(adConfig, extraInfo, "ad_source", "from", "gallery_enter")
                    extraInfo["ad_format"] = "Interstitial"
                    extraInfo["action"] = "failed"
                    // A null errorCode becomes the text "null", while a null errorMsg becomes an
                    // empty string.
                    extraInfo["errorCode"] = errorCode.toString()
                    extraInfo["errorMsg"] = errorMsg?.toString() ?: ""
                    AdEventReporter.reportAdRequest(
                        extraInfo,
                        adItem,
                        startTime,
                        true,
                        errorCode,
                    )
                }

                override fun onAdClosed() {}

                override fun onAdImpressionRevenue(adRevenueInfo: AdRevenueInfo?) {
                    // Without revenue info nothing is reported.
                    if (adRevenueInfo == null) return
                    val paramMap: HashMap<String, String?> = HashMap(AdValueMapFactory.createAdValueMap(adRevenueInfo))
                    paramMap["ad_value_support"] = adRevenueInfo.adValueSupport.toString()
                    paramMap["ad_unit_id"] = adRevenueInfo.adUnitId
                    paramMap["result_platform"] = adRevenueInfo.adapterType
                    paramMap["platform"] = adRevenueInfo.realPlatform
                    paramMap["display_type"] = "2"
                    // The value entry holds whatever putAdParams returns after it has added its
                    // own entries to paramMap.
                    paramMap["value"] = AdMapUtils.putAdParams(
                        paramMap, "placement", "gallery_enter", adRevenueInfo, "adValue"
                    )
                    paramMap["currencyCode"] = adRevenueInfo.currencyCode
                    paramMap["precisionType"] = adRevenueInfo.precisionType
                    paramMap["response_ad_id"] = adRevenueInfo.responseAdId
                    paramMap["template_id"] = AdConstants2.templateId
                    paramMap["category_id"] = AdConstants2.categoryId
                    paramMap["traceId"] = AdConstants2.traceId
                    paramMap["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(paramMap, adRevenueInfo)
                }

                override fun onAdClicked(adItem: AdItem?) {}

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int
                ) {
                    // Same timing rule as onAdLoaded; request type 4 again skips the report after
                    // the caller is told.
                    val costTime = System.currentTimeMillis() - impressionTime
                    LogUtils2.log("AD: preloadAd onAdFailedToLoad = ", code, TAG)
                    listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                    if (curLevelRequestType == 4) {
                        return
                    }

                    val extraInfo = HashMap<String, String>()
                    PreviewBackAdTracker.fillBackAdParams(adConfig, extraInfo, "ad_source", "from", "gallery_enter")
                    extraInfo["ad_format"] = "Interstitial"
                    extraInfo["action"] = "failed"
                    extraInfo["errorCode"] = code
                    extraInfo["errorMsg"] = errorMsg
                    extraInfo["costTime"] = costTime.toString()
                    AdEventReporter.reportAdRequest(
                        extraInfo,
                        adItem,
                        startTime,
                        true,
                        code,
                    )
                }
            })
            // The request is reported just before startLoad, so it is sent even if the load then
            // fails.
            AdEventReporter.reportMiddleAdRequest("gallery_enter", "2")
            adClient!!.startLoad(activity, false)
        } ?: run {
            Logger.i(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
        }
    }

    override fun isAdLoaded(): Boolean {
        return adClient?.isAdLoaded() == true
    }

    /**
     * Installs a fresh lifecycle callback before each showAd and returns true as soon as showAd is
     * called, whether or not the ad then opens.
     */
    private fun showAdInternal(activity: Activity?, listener: AdLifecycleCallback?): Boolean {
        initAdClient()

        adClient!!.setLifecycleCallback(object : AdLifecycleCallback() {

            override fun onAdOpened(adItem: AdItem) {
                Logger.i(TAG, "AD: onAdOpened")
                AdStatusHolder.statusMessage = "gallery_enter"
                isShowing = true
                AppContextHolder.getAppContext()
                // The count is raised and saved with the current time on every opening, so
                // validateDate on the same day restores it; example: a count of 1 is stored as 2.
                PreferenceUtils.putInt(KEY_COUNT_DISPLAYED, ++displayedCount)
                PreferenceUtils.putLong(KEY_LAST_MILLIS, System.currentTimeMillis().also { lastShownMillis = it })
                val extraInfo = HashMap<String, String>()
                // Unlike the load reports, "from" is set apart after fillBackAdParams is called
                // with the format arguments.
                PreviewBackAdTracker.fillBackAdParams(adConfig, extraInfo, "ad_source", "ad_format", "Interstitial")
                extraInfo["from"] = "gallery_enter"
                AdEventReporter.reportAdPlay(extraInfo, adItem)
                listener?.onAdOpened(adItem)

                // Also records the show in the shared interstitial cycle, beyond this class's own
                // count.
                AdCycleHelper.InterstitialCycle.recordShown()
            }

            override fun onAdClosed(adItem: AdItem?) {
                Logger.i(TAG, "AD: onAdClosed")
                // Cleared before the caller's listener runs, so isEnabled is already false inside
                // its onAdClosed.
                isShowing = false
                listener?.onAdClosed(adItem)
                val extraInfo = HashMap<String, String>()
                PreviewBackAdTracker.fillBackAdParams(adConfig, extraInfo, "ad_source", "ad_format", "Interstitial")
                extraInfo["from"] = "gallery_enter"
                AdEventReporter.reportAdClose(extraInfo, adItem);
            }

            override fun onAdClicked(adItem: AdItem) {
                Logger.i(TAG, "AD: onAdClicked")
                listener?.onAdClicked(adItem)
                val extraInfo = HashMap<String, String>()
                // The click report carries only format and placement, without the fillBackAdParams
                // entries.
                extraInfo["ad_format"] = "Interstitial"
                extraInfo["from"] = "gallery_enter"
                AdEventReporter.reportAdClick(extraInfo, adItem)
            }
        })
        adClient!!.showAd(activity)
        Logger.i(TAG, "AD: call showAd")
        return true
    }
}
