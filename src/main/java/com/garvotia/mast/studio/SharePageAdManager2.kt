/*
 * Manages one share page interstitial ad. Construction restores today's display count from
 * preferences, picks the share page config (falling back to defaults) and builds an AdMob loader
 * from it. Callers check shouldShowAd, then call loadAd to fetch and showAd to display; both
 * register anonymous callbacks on the same loader that forward events to the caller's listener and
 * report analytics tagged back_template. A shown ad bumps a persisted per-day count and last-shown
 * time, and shouldShowAd compares that count against the config maximum. A click timestamp in the
 * companion, shared by all instances, drives a three-second interstitial cooldown.
 */
package com.garvotia.mast.studio

import android.app.Activity
import framework.AppContext
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdCycleHelper
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdLogUtils
import com.dordeno.vivashow.ad.AdGuard
import com.dordeno.vivashow.config.SharePageAdConfig
import com.dordeno.vivashow.lib.ad.AdConstants
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdLoader2
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.utils.DateUtils2
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import app.cloud.LogUtils2
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import logging.Logger
import org.json.JSONException
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Each instance reads the stored count only at construction, so a count raised by one instance
 * reaches another only when that one is created.
 */
class SharePageAdManager2 {
    /**
    Share page ad config.
     */
    private var sharePageAdConfig: SharePageAdConfig? = null

    /**
    AdLoaders for requesting sharePage ads.
     */
    private var adLoader: AdLoader2? = null

    /**
    start time stamp when start requesting ads.
     */
    private var requestStartMillis: Long = 0

    /**
    Flag set once a sharePage ad has been loaded.
     */
    private var adShown = false

    /**
    number of ad displayed
     */
    private var adCountDisplayed = 0

    /**
    Last time stamp showing an ad.
     */
    private var lastAdShownMillis: Long = 0

    /**
     * Order matters: validateDate restores the counters first, and loadShareConfig guarantees a
     * non-null config before the !! dereferences that configure the loader.
     */
    init {
        validateDate()
        loadShareConfig()
        if (adLoader == null) {
            // Builds an AdMob loader on the application context, then configures it with the share
            // page config, that config's user request mode and its AdMob key list.
            adLoader = AdLoader2(
                AppContext.appContext,
                Vendor.ADMOB, 0
            )
            adLoader!!.initConfig(
                sharePageAdConfig!!,
                sharePageAdConfig!!.userRequestMode,
                "sharePageAdConfig",
                sharePageAdConfig!!.getAdmobKeyList(if (BuildFlags.isDebugMode || BuildFlags.isTestMode) "" else "")
            )
        }
    }

    /**
     * Returns the config chosen in loadShareConfig; once init has run it is never null, though the
     * type is nullable.
     */
    fun getSharePageAdConfig2(): SharePageAdConfig? {
        return sharePageAdConfig
    }

    /**
     * Takes the share page section of the global ad config when both the ad config and that
     * section exist; otherwise falls back to defaults only if no config was set before. Calling it
     * again can swap the config but does not reconfigure the loader built in init.
     */
    fun loadShareConfig() {
        val adAllConfig = AdConfigMgr.getAdAllConfig()
        if (adAllConfig.adConfig != null && adAllConfig.adConfig.sharePageAdConfig != null) {
            sharePageAdConfig = adAllConfig.adConfig.sharePageAdConfig
        }
        if (sharePageAdConfig == null) {
            sharePageAdConfig = SharePageAdConfig.defaultValue()
        }
    }

    /**
     * Whether the last interstitial click happened less than 3 seconds ago.
     */
    val isInterstitialCooldown: Boolean
        get() = Math.abs(System.currentTimeMillis() - lastInterstitialMillis) < 3 * 1000

    /**
     * Delegates to the loader built in init; destroy leaves the reference in place, so this still
     * reaches the destroyed loader.
     */
    val isAdLoaded: Boolean
        get() = adLoader!!.isAdLoaded

    /**
     * Checks whether the app was installed within the given number of hours.
     */
    private fun isNewUser(hour: Int): Boolean {
        // Negates DateUtils2.isOverHours on the first install time, so the user counts as new, and
        // ads are withheld, until that check reports the given number of hours has passed.
        val firstInstallTime: Long = AppInfo.getFirstInstallTime(AppContext.getContext(), AppContext.appContext.packageName)
        val isOldUser: Boolean = DateUtils2.isOverHours(firstInstallTime, hour)
        Logger.info(TAG, "[isNewUser] first: $firstInstallTime isNewUser: ${!isOldUser}")
        return !isOldUser
    }

    /**
     * Each call registers a fresh listener on the shared loader, reports the middle request, then
     * starts the load. startTime is fixed here and passed to every reportAdRequest below, while
     * requestStartMillis is reset on request start and drives costTime.
     */
    fun loadAd(activity: Activity?, listener: AdLoadListener?) {
        // Weak references keep the pending callbacks from holding this manager or the activity
        // alive.
        val mAdLoaderWeakReference: WeakReference<SharePageAdManager2> = WeakReference(this)
        val finalActivity = activity
        val finalActivityCheck: WeakReference<Activity?> = WeakReference(finalActivity)
        val finalAdChannel = sharePageAdConfig!!.adChannelForUserBehavior
        val startTime: Long = System.currentTimeMillis()
        adLoader!!.setAdListener(object : AdLoadListener() {
            override fun onAdPaid(adInfo: AdRevenueInfo?) {
                val kvMap: HashMap<String, String> = HashMap()
                // Builds the revenue event from the ad info plus the template, trace and source
                // values that AdConstants holds at the moment of payment.
                kvMap["ad_value_support"] = adInfo!!.adValueSupport.toString() + ""
                kvMap["ad_unit_id"] = adInfo.adUnitId
                kvMap["result_platform"] = adInfo.adapterType
                kvMap["platform"] = adInfo.realPlatform
                kvMap["display_type"] = "2"
                kvMap["placement"] = "back_template"
                kvMap["adValue"] = adInfo.revenueAmount
                kvMap["value"] = adInfo.revenueAmount
                kvMap["currencyCode"] = adInfo.currencyCode
                kvMap["precisionType"] = adInfo.precisionType
                kvMap["response_ad_id"] = adInfo.responseAdId
                kvMap["template_id"] = AdConstants.templateId
                kvMap["traceId"] = AdConstants.traceId
                kvMap["from"] = AdConstants.from
                AdEventReporter.reportAdImpressionRevenue(kvMap, adInfo)
            }

            override fun onAdRequestStart(adItem: AdItem?) {
                // Baseline for costTime in the load callbacks; a failure that arrives before any
                // request start is measured from the previous request, or from 0.
                requestStartMillis = System.currentTimeMillis()
                val kvMap: HashMap<String, String> = HashMap()
                kvMap["ad_source"] = finalAdChannel
                kvMap["ad_format"] = "Interstitial"
                kvMap["from"] = "back_template"
                kvMap["action"] = "start"
                AdEventReporter.reportAdRequest(kvMap, adItem, startTime, true, "", "")
            }

            override fun onAdRequestResult(
                success: Boolean,
                adItem: AdItem?,
                errorCode: String?,
                errorMessage: String?
            ) {
                // Both branches send the same source, format and from keys; the failure branch
                // adds errorCode and errorMsg only when they are non-null.
                if (success) {
                    val kvMap = com.anythink.basead.exoplayer.d.q.a(
                        "action",
                        "success"
                    )
                    kvMap["ad_source"] = finalAdChannel
                    kvMap["ad_format"] = "Interstitial"
                    kvMap["from"] = "back_template"
                    AdEventReporter.reportAdRequest(kvMap, adItem, startTime, true, "", "")
                } else {
                    val kvMap = com.anythink.basead.exoplayer.d.q.a(
                        "action",
                        "failed"
                    )
                    kvMap["ad_source"] = finalAdChannel
                    kvMap["ad_format"] = "Interstitial"
                    kvMap["from"] = "back_template"
                    if(errorCode!=null){
                        kvMap["errorCode"] = errorCode
                    }
                    if(errorMessage!=null){
                        kvMap["errorMsg"] = errorMessage
                    }
                    AdEventReporter.reportAdRequest(kvMap, adItem, startTime, true, "", "")
                }
            }

            // Ready and load-start events go straight to the caller's listener and are not
            // reported.
            override fun onAdItemReady(adItem: AdItem?) {
                listener?.onAdItemReady(adItem)
            }

            override fun onAdLoadStart(loadedBy: String?) {
                listener?.onAdLoadStart(loadedBy)
            }

            override fun onAdFailedToLoad(
                errorCode: String?,
                errorMessage: String?,
                adItem: AdItem?,
                curLevelRequestType: Int
            ) {
                // The caller hears every failure, but when curLevelRequestType is 4 nothing is
                // reported. Other failures go to the user behavior service as Ad_Request_V1_0_8
                // with costTime in milliseconds, e.g. a request start at 1000 and a failure at
                // 1750 give 750.
                val costTime: Long = System.currentTimeMillis() - requestStartMillis
                LogUtils2.log(TAG, errorCode, "")
                listener?.onAdFailedToLoad(errorCode, errorMessage, adItem, curLevelRequestType)
                if (curLevelRequestType == 4) {
                    return
                }
                val kvMap: HashMap<String, String?> = com.anythink.basead.exoplayer.d.q.a("action", "failed")
                kvMap["ad_source"] = finalAdChannel
                kvMap["ad_format"] = "Interstitial"
                kvMap["from"] = "back_template"
                kvMap["errorCode"] = errorCode
                kvMap["errorMsg"] = errorMessage
                kvMap["costTime"] = costTime.toString() + ""
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                    AppContext.getContext(),
                    "Ad_Request_V1_0_8",
                    kvMap
                )
            }

            override fun onAdLoaded(adItem: AdItem, curLevelRequestType: Int) {
                val costTime: Long = System.currentTimeMillis() - requestStartMillis
                // If the activity was collected or is finishing, the load is dropped: adShown is
                // not set, the caller is not told and nothing is reported.
                if (finalActivityCheck.get() == null || finalActivityCheck.get()!!.isFinishing) return
                mAdLoaderWeakReference.get()!!.adShown = true
                listener?.onAdLoaded(adItem, curLevelRequestType)
                // As with failures, type 4 loads reach the listener but are not reported.
                if (curLevelRequestType != 4) {
                    val kvMap = com.anythink.basead.exoplayer.d.q.a("action", "success")
                    kvMap["ad_source"] = finalAdChannel
                    kvMap["ad_format"] = "Interstitial"
                    kvMap["from"] = "back_template"
                    kvMap["costTime"] = costTime.toString() + ""
                    AdEventReporter.reportAdRequest(kvMap, adItem, startTime, true, "", "")
                }
            }

            // Fill and value-update events are ignored; revenue is reported only from onAdPaid.
            override fun onAdFilled() {
            }

            @Throws(JSONException::class)
            override fun onBiddingResult(
                loadByAdmob: Boolean,
                admobRequestItemList: List<SaasAdRequestResultItem>,
                winItem: SaasAdRequestResultItem?,
                biddingFailReason: String?
            ) {
                // Uses the same placement and display type as the revenue event.
                AdEventReporter.reportBiddingResult(
                    "back_template",
                    "2",
                    loadByAdmob,
                    admobRequestItemList,
                    winItem,
                    biddingFailReason
                )
            }

            override fun onAdValueUpdated(adInfo: AdRevenueInfo?) {}
        })
        // Sent before the loader starts, so it precedes any request callback of this load.
        AdEventReporter.reportMiddleAdRequest("back_template", "2")
        adLoader!!.loadAd(activity, false)
    }

    /**
     * Releases the loader but keeps the reference, so later calls still reach the destroyed
     * loader.
     */
    fun destroy() {
        if (adLoader != null) {
            adLoader!!.onDestroy()
        }
    }

    /**
     * Allows an ad only when the user is past the new-user window, the config is open, AdGuard
     * reports no effective pro user, and fewer than maxAdDisplayed ads were shown. With a maximum
     * of 3, counts 0 to 2 pass and 3 blocks. The log lines call isNewUser as well, so the install
     * time is read twice.
     */
    fun shouldShowAd(): Boolean {
        Logger.info(
            TAG,
            "[shouldShowSharePageAd] isOldUser(" + sharePageAdConfig!!.hourNewUserProtection + "): " + !isNewUser(
                sharePageAdConfig!!.hourNewUserProtection
            )
        )
        Logger.info(TAG, "[shouldShowSharePageAd] config.isOpen(): " + sharePageAdConfig!!.isOpen)
        Logger.info(
            TAG,
            "[shouldShowSharePageAd] HomeRewardAdPresenterHelperImpl.getInstance().isEffectivePro(): " + AdGuard.getInstance()
                .isEffectivePro()
        )
        Logger.info(
            TAG,
            "[shouldShowSharePageAd] mAdCountDisplayed=" + adCountDisplayed + ",mMaxAdCountDisplayed=" + sharePageAdConfig!!.maxAdDisplayed
        )
        return !isNewUser(sharePageAdConfig!!.hourNewUserProtection) && sharePageAdConfig!!.isOpen && !AdGuard.getInstance()
            .isEffectivePro() && adCountDisplayed < sharePageAdConfig!!.maxAdDisplayed
    }

    fun showAd(activity: Activity, listener: AdLifecycleCallback?): Boolean {
        // When the activity is finishing nothing is registered or shown, yet true is returned in
        // every case, so the result does not say whether an ad appeared.
        if (!activity.isFinishing) {
            val mAdLoaderWeakReference: WeakReference<SharePageAdManager2> = WeakReference(this)
            val finalAdChannel = sharePageAdConfig!!.adChannelForUserBehavior
            adLoader!!.setAdLifecycleCallback(object : AdLifecycleCallback {
                override fun onAdShown(adItem: AdItem) {
                    // The source tag is set for every show, while count and time are written only
                    // if this manager is still reachable.
                    AdStatusHolder.adFrom = "back_template"
                    Logger.debug(TAG, "")
                    mAdLoaderWeakReference.get()?.apply {
                        AppContext.getContext()
                        // The pre-incremented count is saved so the stored and in-memory values
                        // match; the time saved next lets validateDate keep the count only within
                        // the same day.
                        PreferenceUtils.putInt(
                            adCountDisplayedKey,
                            ++adCountDisplayed
                        )
                        lastAdShownMillis = System.currentTimeMillis()
                        PreferenceUtils.putLong(
                            lastAdMillisKey,
                            lastAdShownMillis
                        )

                    }
                    if (listener != null) {
                        listener.onAdShown(adItem)
                    }

                    val kvMap: HashMap<String, String> = HashMap()
                    kvMap["ad_source"] = finalAdChannel
                    kvMap["ad_format"] = "Interstitial"
                    kvMap["from"] = "back_template"
                    AdEventReporter.reportAdPlay(kvMap, adItem)

                    // Also feeds the shared interstitial cycle, which is separate from the per-day
                    // share page count.
                    AdCycleHelper.InterstitialCycle.recordShown()
                }

                override fun onAdClicked(adItem: AdItem) {
                    // Stored in the companion so every instance sees it. A click at 10,000 ms
                    // keeps isInterstitialCooldown true until 13,000 ms, and, because of the
                    // absolute value, also while the clock reads up to 3 seconds before the click.
                    lastInterstitialMillis = System.currentTimeMillis()
                    Logger.debug(TAG, "")
                    if (listener != null) {
                        listener.onAdClicked(adItem)
                    }

                    val kvMap: HashMap<String, String> = HashMap()
                    kvMap["ad_source"] = finalAdChannel
                    kvMap["ad_format"] = "Interstitial"
                    kvMap["from"] = "back_template"
                    AdEventReporter.reportAdClick(kvMap, adItem)
                }

                // Close events carry no ad_source, unlike show and click events.
                override fun onAdClosed(adItem: AdItem) {
                    Logger.debug(TAG, "")
                    if (listener != null) {
                        listener.onAdClosed(adItem)
                    }

                    val kvMap: HashMap<String, String> = HashMap()
                    kvMap["ad_format"] = "Interstitial"
                    kvMap["from"] = "back_template"
                    AdEventReporter.reportAdClose(kvMap, adItem)
                }
            })
            adLoader!!.showAd(activity)
            Logger.debug(TAG, "AD: call showAd")
        }
        return true
    }

    /**
     * Restores the count only when the last show fell on today; otherwise it removes the stored
     * count and leaves adCountDisplayed at 0. Three shows yesterday give 0 today, while two shows
     * earlier today restore 2.
     */
    private fun validateDate() {
        AppContext.getContext()
        lastAdShownMillis = PreferenceUtils.getLong(
            lastAdMillisKey,
            0
        )
        if (DateUtils2.isToday(lastAdShownMillis)) {
            //is today
            AdLogUtils.appendAndLog(
                StringBuilder("[validateDate] is today: "),
                lastAdShownMillis,
                TAG
            )
            adCountDisplayed = PreferenceUtils.getInt(
                adCountDisplayedKey,
                0
            )
        } else { //reset the displayed count
            AdLogUtils.appendAndLog(
                StringBuilder("[validateDate] is not today "),
                lastAdShownMillis,
                TAG
            )
            // Only the count is cleared; the stored last-shown time stays until onAdShown writes
            // both again.
            PreferenceUtils.remove(adCountDisplayedKey)
        }
    }

    /**
     * lastInterstitialMillis starts at 0 and is set only on click, so the cooldown stays off until
     * the first click in the process.
     */
    companion object {
        /**
         * 上次点击插屏广告时间戳
         */
        private var lastInterstitialMillis: Long = 0
        const val TAG = ""

        /**
         * sp key: number of ad displayed
         */
        const val adCountDisplayedKey = "SP_KEY_SHARE_PAGE_AD_COUNT_DISPLAYED"

        /**
         * sp key: last ad shown milliseconds
         */
        const val lastAdMillisKey = "SP_KEY_LAST_SHARE_PAGE_AD_MILLIS"
    }
}
