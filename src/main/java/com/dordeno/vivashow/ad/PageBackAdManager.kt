/*
 * Decides whether a page-back interstitial may be shown, loads and shows it through a lazily built
 * AdLoader2, and reports each stage to AdEventReporter. Daily counts of page entries and ad shows
 * are kept per page in preferences, under keys built from pageKey, and mirrored in memory fields.
 * A stored count is dropped whenever its stored timestamp is not today. onPageEnter feeds both the
 * entry-count check in isAvailable and the stay-time check in show. showAd and load each install a
 * fresh callback on the loader, and reset detaches both callbacks before destroying the loader.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.PageBackAdConfig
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

/**
 * Base implementation of a page-back interstitial ad.
 */
abstract class PageBackAdManager : InterstitialAd2 {

    /**
     * placement is the "from" value in the request, play, click and close events and the prefix of
     * log tags; pageKey namespaces the preference keys and is passed to the loader's configure
     * call.
     */
    abstract val placement: String
    abstract val pageKey: String
    abstract val adUnitId: String

    /**
     * True from onAdShown until onAdClosed; isEnabled returns it, so it reports whether an ad is
     * on screen, not whether ads are enabled.
     */
    private var adShown = false

    /**
     * The keys are lazy because pageKey is abstract and a subclass override is not yet initialised
     * while this base class is being constructed.
     */
    private val lastShowAdTimeKey: String by lazy {
        "SP_KEY_" + pageKey + "_LAST_SHOW_AD_TIME"
    }

    private val showAdCountKey: String by lazy { "SP_KEY_" + pageKey + "_SHOW_AD_COUNT" }
    private val lastEnterPageTimeKey: String by lazy { "SP_KEY_" + pageKey + "_LAST_ENTER_PAGE_TIME" }
    private val enterPageCountKey: String by lazy { "SP_KEY_" + pageKey + "_ENTER_PAGE_COUNT" }

    /* Page Back Ad */
    var enterPageCount = 0 // 当天进入页面次数，用于判断是否需要展示广告
    private var showAdCount = -1 // 广告展示次数，重置条件每天： 自然日
    private var lastShowAdTime: Long = -1 // 最近一次广告展示时间
    private var lastEnterPageTime: Long = -1 // 最近一次页面进入时间
    /**
     * Despite the name, this holds the time of the last onPageEnter. Before any entry it stays -1,
     * so now minus -1 exceeds any positive timeout and the stay check passes.
     */
    private var pageLeaveTime: Long = -1 // 最近一次进入页面的时间，用于计算停留时长

    /**
     * Computed once per instance; when loadAdConfig returns null, a default PageBackAdConfig is
     * used, and later config changes are not picked up.
     */
    val adConfig: PageBackAdConfig by lazy {
        loadAdConfig(AdConfigMgr.getAdAllConfig()) ?: PageBackAdConfig()
    }

    /**
     * Built on first access, using the application context and the ADMOB vendor.
     */
    val adLoader: AdLoader2 by lazy {
        AdLoader2(
            AppContextHolder.getContext(),
            Vendor.ADMOB,
            0
        ).apply {
            // Debug and test builds use a fixed unit id; every other build uses the subclass's
            // adUnitId.
            val tempAdUnitId = if (BuildFlags.IS_DEBUG || BuildFlags.IS_TEST) { // 测试包Id
                "ca-app-pub-3940256099942544/8691691433"
            } else {
                this@PageBackAdManager.adUnitId
            }

            // The key list handed to the loader is derived from the chosen unit id, so the
            // build-type swap above decides which units are requested.
            configure(
                adConfig,
                adConfig.userRequestMode,
                pageKey,
                adConfig.getAdmobKeyList(tempAdUnitId)
            )
        }
    }

    /**
     * The subclass picks its page's slice of the global config; returning null selects the
     * defaults.
     */
    abstract fun loadAdConfig(adConfigCall: AdAllConfig?): PageBackAdConfig?

    private fun loadShowAdCount() {
        val context = AppContextHolder.getContext()
        // A missing timestamp reads as 0, which is not today, so the count starts at 0. For
        // example, a count of 3 stored yesterday is removed and showAdCount becomes 0.
        lastShowAdTime =
            PreferenceUtils.getLong(lastShowAdTimeKey, 0)
        showAdCount = if (DateUtils2.isToday(lastShowAdTime)) {
            PreferenceUtils.getInt(
                showAdCountKey,
                0
            )
        } else {
            PreferenceUtils.remove(showAdCountKey)
            0
        }
    }

    fun isNewUserProtect(newUserHour: Int): Boolean {
        // True while the first install time is within newUserHour hours. isAvailable then refuses
        // to show.
        return DateUtils2.isWithinHours(
            AppInfo.getFirstInstallTime(
                AppContextHolder.getContext(),
                AppContextHolder.getContext().packageName
            ), newUserHour
        )
    }

    /**
     * 重置状态值
     */
    fun resetPageState() {
        enterPageCount = 0
        pageLeaveTime = -1L
    }

    /**
     * Nothing is reported when impressionRevenue is null.
     */
    fun reportImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
        val info = HashMap<String, String>()
        impressionRevenue?.run {
            info["ad_value_support"] = adValueSupport.toString()
            info["ad_unit_id"] = adUnitId
            info["platform"] = realPlatform
            info["result_platform"] = adapterType
            info["display_type"] = "2"
            info["placement"] = placement
            info["adValue"] = revenueAmount
            // The same revenue amount is sent under both "adValue" and "value".
            info["value"] = revenueAmount
            info["currencyCode"] = currencyCode
            info["precisionType"] = precisionType
            info["response_ad_id"] = responseAdId

            // For any placement other than "search_cancel", the template, category, trace and
            // source values are copied from the shared AdConstants2 state at the time of the
            // impression.
            if ("search_cancel" != placement) {
                info["template_id"] = AdConstants2.templateId.orEmpty()
                info["category_id"] = AdConstants2.categoryId
                info["traceId"] = AdConstants2.traceId
                info["from"] = AdConstants2.from
            }

            AdEventReporter.reportAdImpressionRevenue(info, impressionRevenue)
        }
    }

    /**
     * The listeners are cleared before destroy, so that loader callbacks no longer reach this
     * manager or the callers' listeners.
     */
    fun reset() {
        resetPageState()
        adLoader.setAdLoadListener(null)
        adLoader.setLifecycleCallback(null)
        destroy()
    }

    /**
     * costTime defaults to 0, which is what the per-request SaaS results send.
     */
    fun reportAdFailure(
        code: String,
        errorMsg: String,
        item: AdItem?,
        startLoadTime: Long,
        isPreload: Boolean,
        costTime: Long = 0
    ) {
        val info: MutableMap<String?, String?> = HashMap()
        info["ad_source"] = adConfig.adChannelForUserBehavior
        info["from"] = placement
        info["ad_format"] = "Interstitial"
        info["action"] = "failed"
        info["errorCode"] = code
        info["errorMsg"] = errorMsg
        info["costTime"] = costTime.toString()
        AdEventReporter.reportAdRequest(info, item, startLoadTime, isPreload, code)
    }

    /**
     * Unlike the failure report, no ad_source is sent here.
     */
    fun reportAdSuccess(item: AdItem?, startLoadTime: Long, isPreload: Boolean, costTime: Long = 0) {
        val info: MutableMap<String?, String?> = HashMap()
        info["from"] = placement
        info["ad_format"] = "Interstitial"
        info["action"] = "success"
        info["costTime"] = costTime.toString()
        AdEventReporter.reportAdRequest(info, item, startLoadTime, isPreload)
    }

    /**
     * Each call replaces the loader's lifecycle callback and returns true whatever adLoader.show
     * does.
     */
    private fun showAd(activity: Activity?, listener: AdLifecycleCallback?): Boolean {
        adLoader.setLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdShown(adItem: AdItem) {
                AdStatusHolder.statusMessage = placement
                adShown = true
                val context = AppContextHolder.getContext()
                // The pre-increment keeps the memory field and the stored value equal; a count of
                // 2 becomes 3 in both places.
                PreferenceUtils.putInt(showAdCountKey, ++showAdCount)
                // apply stores the same timestamp in lastShowAdTime and passes it on to
                // preferences, so isAvailable's isToday check and the stored value agree.
                PreferenceUtils.putLong(lastShowAdTimeKey, System.currentTimeMillis().apply {
                    lastShowAdTime = this
                })

                // 上报广告 play
                HashMap<String, String>().run {
                    this["ad_source"] = adConfig.adChannelForUserBehavior
                    this["ad_format"] = "Interstitial"
                    this["from"] = placement
                    AdEventReporter.reportAdPlay(this, adItem)
                }

                // The caller is notified only after the count, the time and the play event are
                // recorded.
                listener?.onAdShown(adItem)

                // Preloading starts as soon as this ad is on screen.
                AdPreloader.preload()
            }

            override fun onAdClicked(adItem: AdItem) {
                listener?.onAdClicked(adItem)
                hashMapOf("ad_format" to "Interstitial").run {
                    this["from"] = placement
                    AdEventReporter.reportAdClick(this, adItem)
                }
            }

            override fun onAdClosed(adItem: AdItem?) {
                // Cleared before forwarding, so isEnabled is already false while the caller
                // handles the close.
                adShown = false
                listener?.onAdClosed(adItem)

                // 上报广告 close
                HashMap<String, String>().run {
                    this["ad_source"] = adConfig.adChannelForUserBehavior
                    this["ad_format"] = "Interstitial"
                    this["from"] = placement
                    AdEventReporter.reportAdClose(this, adItem)
                }

            }

            override fun onAdFailedToShow(code: Int) {
                listener?.onAdFailedToShow(code)
            }
        })
        adLoader.show(activity)
        return true
    }

    override fun destroy() {
        adLoader.onDestroy()
    }

    override fun isEnabled(): Boolean = adShown

    /**
     * The checks run in order, and the first one that fails logs its reason and returns false.
     */
    override fun isAvailable(): Boolean {
            if (!adConfig.isOpen) {
                Logger.log("$placement shouldShowAd", "open is close")
                return false
            }

            if (isNewUserProtect(adConfig.hourNewUserProtection)) {
                Logger.log("$placement shouldShowAd", "new user protect")
                return false
            }

            // 当天进入该页面达到第 N 次后才展示
            if (enterPageCount < adConfig.startFromN) {
                Logger.log("$placement shouldShowAd", "enter page count min")
                return false
            }

            // showAdCount starts at -1, meaning "not yet read from preferences". It is read from
            // storage the first time the check gets this far, and again whenever the last show was
            // not today. In between, the in-memory value is kept up to date by onAdShown.
            if (showAdCount == -1 || !DateUtils2.isToday(lastShowAdTime)) {
                loadShowAdCount()
            }

            // 每天最多展示多少次
            if (showAdCount >= adConfig.maxAdDisplayed) {
                Logger.log("$placement shouldShowAd", "show count max")
                return false
            }

            // AdGuard 就绪时不展示
            return !HomeRewardAdHelper.obtain().isReady()
        }

    override fun show(activity: FragmentActivity?, listener: AdLifecycleCallback?) : Boolean {
        // The stay time is checked only once an ad is ready; when none is ready, this returns
        // false without a log entry.
        if (adLoader.isReadyToShow) {
            // 停留时间是否达到
            if (!isStayTimeReached()) {
                Logger.log("PageBackAdConfig shouldShowAd", "check stay time out")
                return false
            }

            showAd(activity, listener)
            return true
        }

        return false
    }

    /**
     * A new load starts only when none is running and none is loaded. Otherwise the listener gets
     * onAdLoaded(null) at once, without an ad item.
     */
    override fun load(activity: FragmentActivity?, listener: AdLoadListener?) {
        if (!adLoader.isLoading() && !adLoader.isAdLoaded()) {
            // loadStartTime stays fixed for the whole load and is reported as the start of every
            // request event.
            val loadStartTime = System.currentTimeMillis()
            adLoader.setAdLoadListener(object : AdLoadListener {
                // The cost time is measured from the listener's creation, or from the latest
                // onAdImpressed if one has fired since.
                var lastStartTime: Long = System.currentTimeMillis()

                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                    reportImpressionRevenue(impressionRevenue)
                }

                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTiming: String?
                ) {
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                    // The "2" passed here and in reportMiddleAdRequest matches the display_type
                    // sent with revenue.
                    AdEventReporter.reportBiddingResult(placement, "2", isSuccess, requestList, usedItem, bidTiming)
                }

                override fun onAdImpressed(item: AdItem?) {
                    lastStartTime = System.currentTimeMillis() // 请求/加载广告开始
                    val info: MutableMap<String?, String?> = HashMap()
                    info["ad_source"] = adConfig.adChannelForUserBehavior
                    info["from"] = placement
                    info["ad_format"] = "Interstitial"
                    info["action"] = "start"
                    AdEventReporter.reportAdRequest(info, item, loadStartTime, true)
                }

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    item: AdItem?,
                    curLevelRequestType: Int
                ) {
                    val costTime = System.currentTimeMillis() - lastStartTime
                    listener?.onAdFailedToLoad(code, errorMsg, item, curLevelRequestType)
                    // The caller is still notified, but no failure event is reported for request
                    // type 4.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    reportAdFailure(code, errorMsg, item, loadStartTime, true, costTime)
                }

                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                    val costTime = System.currentTimeMillis() - lastStartTime
                    listener?.onAdLoaded(item, curLevelRequestType)
                    // As with failures, the caller hears of a type 4 load, but it is not reported
                    // as a success.
                    if (curLevelRequestType == 4) {
                        return
                    }
                    reportAdSuccess(item, loadStartTime, true, costTime)
                }

                override fun onAdClosed() {
                    // empty
                }

                override fun onAdClicked(item: AdItem?) {
                    // empty
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    // empty
                }
                override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {
                    // empty
                }

                override fun onSaasEachRequestResult(
                    isSuccess: Boolean,
                    adItem: AdItem?,
                    code: String?,
                    errorMsg: String?
                ) {
                    // Each SaaS sub-request is reported on its own with a cost time of 0, and a
                    // null code or message is sent as an empty string.
                    if (isSuccess) {
                        reportAdSuccess(adItem, loadStartTime, true)
                    } else {
                        reportAdFailure(code?: "", errorMsg?: "", adItem, loadStartTime, true)
                    }
                }
            })
            // The middle request event is sent before the loader starts.
            AdEventReporter.reportMiddleAdRequest(placement, "2")
            adLoader.load(activity)
        } else {
            listener?.onAdLoaded(null)
        }
    }

    override fun isAdLoaded(): Boolean = adLoader.isAdLoaded()

    private fun isStayTimeReached(): Boolean {
        // A timeout of zero or less turns the check off. With a timeout of 5000, a page entered
        // 3000 ms ago fails and one entered 6000 ms ago passes.
        val timeout = adConfig.pageStayTimeForAdMillis
        Logger.log("PageBackAdConfig shouldShowAd", "config timeout $timeout")
        val tempPageStayTime = System.currentTimeMillis() - pageLeaveTime
        Logger.log("PageBackAdConfig shouldShowAd", "tempPageStayTime $tempPageStayTime")
        return timeout <= 0 || tempPageStayTime >= timeout
    }

    fun onPageEnter() {
        // When ads are off, neither the entry count nor the entry time changes.
        if (!adConfig.isOpen) {
            return
        }
        val context = AppContextHolder.getContext()
        lastEnterPageTime = PreferenceUtils.getLong(lastEnterPageTimeKey, 0)
        // The daily reset works like loadShowAdCount: an entry on a new day drops the stored
        // count.
        enterPageCount = if (DateUtils2.isToday(lastEnterPageTime)) { // 当天累计进入次数
            PreferenceUtils.getInt(
                enterPageCountKey,
                0
            )
        } else {
            PreferenceUtils.remove(enterPageCountKey)
            0
        }
        // The count includes the current entry, so the first visit of a day stores 1.
        PreferenceUtils.putInt(enterPageCountKey, ++enterPageCount)

        // 记录进入页面时间，用于计算页面停留时长
        pageLeaveTime = System.currentTimeMillis()
        // The same timestamp goes into memory for the stay check and into preferences for the next
        // day comparison.
        PreferenceUtils.putLong(lastEnterPageTimeKey, pageLeaveTime)
    }
}
