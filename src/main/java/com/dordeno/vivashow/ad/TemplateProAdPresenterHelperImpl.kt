/*
 * Drives the rewarded ad that unlocks pro templates. It reads the placement config once when
 * constructed, builds a single AdClient lazily, and either preloads an ad or loads and shows one
 * on demand, reporting each load and display event through AdEventReporter. When the client's
 * reward callback fires, the template id is held in watchedTtid; when the ad closes, the helper
 * writes an expiry time for that id into a preference store. isEffectivePro then grants access
 * while that time lies ahead, or when the pay service reports a pro user. adShowing is set by the
 * open and close callbacks and keeps a ready event from opening a second ad.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.ProTemplateADConfig
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.pay.IModulePayService
import app.util.BuildFlags
import app.util.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import java.util.concurrent.atomic.AtomicInteger

class TemplateProAdPresenterHelperImpl : TemplateProAdPresenterHelper {

    /**
     * Placement config. The init block always leaves it non-null, and the !! dereferences in
     * initAdClient, showLoadedAd, markTemplateUnlocked and isProTemplate depend on that; the null
     * checks in the getters return their fallbacks only if something later assigns null.
     */
    var proTemplateADConfig: ProTemplateADConfig? = null

    /**
     * 广告是否正在展示
     */
    private var adShowing = false

    /**
     * Start time of the current showAd request, taken from AdEventReporter; every report of that
     * request, and reportCancel when the request is abandoned, passes this same value.
     */
    var requestStartTime = 0L

    /**
     * 看完激励广告的模板ttid，广告关闭时用于记录有效期
     */
    private var watchedTtid = ""

    /**
     * Created once by initAdClient and shared by every path; preloadAd and showAd replace its load
     * and reward listeners, so only the listeners installed last receive events.
     */
    private var adClient: AdClient? = null

    var counter = AtomicInteger(0)

    init {
        // Destructures the first component of the combined ad config; when it or its pro-template
        // section is missing, the default config below is used instead.
        val (config) = AdConfigMgr.getAdAllConfig()
        if (config?.proTemplateADConfig != null) {
            proTemplateADConfig = config.proTemplateADConfig
        }
        if (proTemplateADConfig == null) {
            proTemplateADConfig = ProTemplateADConfig.defaultValue()
        }
        Logger.info(TAG, "[init] adConfig: $proTemplateADConfig")
    }

    fun initAdClient() {
        // Builds the client only on the first call, so later calls keep the existing client
        // together with its listeners and any ad it has loaded.
        if (adClient == null) {
            val client = AdClient(AppContextHolder.getContext(), Vendor.ADMOB, 0)
            adClient = client
            val config: BaseChannelAdConfig? = proTemplateADConfig
            val userRequestMode = config?.userRequestMode
            // keyConfig is the same object as config; the !! holds because the init block never
            // leaves the field null.
            val keyConfig: BaseChannelAdConfig = proTemplateADConfig!!
            client.setupConfig(
                config, userRequestMode, "proTemplateADConfig",
                keyConfig.getAdmobKeyList(
                    if (!BuildFlags.isDebug && !BuildFlags.isInternalTest) AD_UNIT_ID
                    else "ca-app-pub-3940256099942544/5224354917"
                )
            )
        }
    }

    fun isAdLoaded(): Boolean {
        // Returns false before initAdClient has run, without creating a client.
        val client = adClient
        if (client != null) {
            return client.isAdLoaded()
        }
        return false
    }

    /**
     * Shows the ad the client already holds. Returns false only when the activity is finishing;
     * otherwise it returns true as soon as showAd is called, whether or not an ad actually opens.
     * onAdLoadedListener is not used here.
     */
    fun showLoadedAd(
        activity: Activity,
        callback: AdLifecycleCallback?,
        ttid: String?,
        onAdLoadedListener: AdLoadListener?
    ): Boolean {
        initAdClient()
        if (activity.isFinishing) {
            return false
        }
        // Replaces any earlier lifecycle callback with one that forwards to callback and reports
        // click, open and close events tagged from=pro and ad_format=reward; ttid is captured so
        // the close handler can match it.
        adClient!!.setAdLifecycleCallback(object : AdLifecycleCallback() {
            override fun onAdClicked(adItem: AdItem) {
                Logger.debug(TAG, "AD: onAdClicked")
                callback?.onAdClicked(adItem)
                val map = HashMap<String, String>()
                map["from"] = "pro"
                map["ad_format"] = "reward"
                AdEventReporter.reportAdClick(map, adItem)
            }

            override fun onAdClosed(adItem: AdItem?) {
                // watchedTtid equals ttid only when the reward listener fired for this template
                // before the close, so closing the ad early stores no expiry.
                if (watchedTtid == ttid) {
                    // 看完广告后记录该模板的有效期
                    val key = SP_KEY_PREFIX + ttid
                    val currentTimeMillis = System.currentTimeMillis()
                    PreferenceUtils.putLong(
                        MMKV_NAME, key,
                        proTemplateADConfig!!.getFinalEffectiveTimeMillis() + currentTimeMillis
                    )
                    // Cleared so a later close without a new reward cannot move the expiry forward
                    // again.
                    watchedTtid = ""
                }
                Logger.debug(TAG, "AD: onAdClosed")
                // Cleared before the caller's callback runs, so that callback already sees
                // isAdShowing() return false.
                adShowing = false
                callback?.onAdClosed(adItem)
                val map = HashMap<String, String>()
                map["ad_source"] = "admob"
                map["from"] = "pro"
                map["ad_format"] = "reward"
                AdEventReporter.reportAdClose(map, adItem)
            }

            override fun onAdOpened(adItem: AdItem) {
                // The status holder and adShowing are set before the caller is notified; the ready
                // handler in showAd checks adShowing.
                AdStatusHolder.statusMessage = "pro"
                Logger.debug(TAG, "AD: onAdOpened")
                adShowing = true
                AdEventReporter.startMiddleAd("pro", adItem)
                callback?.onAdOpened(adItem)
                val map = HashMap<String, String>()
                map["ad_source"] = "admob"
                map["from"] = "pro"
                map["ad_format"] = "reward"
                AdEventReporter.reportAdPlay(map, adItem)
            }
        })
        adClient!!.showAd(activity)
        Logger.debug(TAG, "AD: call showAd")
        return true
    }

    fun markTemplateUnlocked(ttid: String) {
        val key = SP_KEY_PREFIX + ttid
        val currentTimeMillis = System.currentTimeMillis()
        // Writes the same expiry as the close handler, now plus the effective span, without
        // needing a rewarded close; each call restarts the span from the current time.
        PreferenceUtils.putLong(
            MMKV_NAME, key,
            proTemplateADConfig!!.getFinalEffectiveTimeMillis() + currentTimeMillis
        )
    }

    override fun getNoticeText(): String {
        val config = proTemplateADConfig ?: return ""
        return config.getNoticeText()
    }

    override fun getAdType(): String {
        val config = proTemplateADConfig ?: return ""
        // Returns the config's create text; empty when there is no config.
        return config.getCreateText()
    }

    override fun isAdShowing(): Boolean {
        return adShowing
    }

    /**
     * Reports an abandoned request with the client's current index and the start time of the
     * request being dropped. showAd calls this before it resets requestStartTime, so the cancel
     * matches the old request.
     */
    override fun reportCancel() {
        val map = HashMap<String, String>()
        map["ad_source"] = "admob"
        map["from"] = "pro"
        map["ad_format"] = "reward"
        map["action"] = "cancel"
        AdEventReporter.reportAdRequest(map, adClient?.getCurrentIndex(), requestStartTime, false, null, null)
    }

    override fun getProButtonText(): String {
        val config = proTemplateADConfig ?: return "Get Pro"
        return config.getGetProText()
    }

    /**
     * Starts a background load unless the config turns preloading off; a null config and a null
     * preLoadOpen both count as on. If a load is already running the listener is told at once with
     * a null item, if an ad is already loaded nothing happens, and otherwise listeners are
     * installed and the load begins.
     */
    override fun preloadAd(activity: Activity, listener: AdLoadListener?, ttid: String) {
        val config: BaseChannelAdConfig? = proTemplateADConfig
        if (config?.preLoadOpen != false) {
            initAdClient()
            if (adClient == null) {
                Logger.debug(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
                return
            }
            if (adClient!!.isAdLoading()) {
                Logger.debug(TAG, "AD: preloadAd not Start, isAdLoading already")
                // Notifies the listener straight away instead of waiting for the running load to
                // finish.
                listener?.onAdLoaded(null)
            } else if (!adClient!!.isAdLoaded()) {
                Logger.debug(TAG, "AD: preloadAd Start")
                // A single start time shared by every report of this preload, unlike showAd, which
                // keeps its start time in requestStartTime.
                val startTime = AdEventReporter.getCurrentTime()
                adClient!!.setAdLoadListener(object : AdLoadListener {
                    // Set when the client reports that loading has started; costTime is measured
                    // from it, and it equals the current epoch millis if no start event arrived
                    // first.
                    var loadStartTime = 0L

                    override fun onAdRewarded() {
                    }

                    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                // Nothing is reported without a revenue record; otherwise the record is sent
                // together with the request context held in AdConstants2.
                if (impressionRevenue == null) return
                        val map = HashMap<String, String>()
                        map["ad_value_support"] = impressionRevenue.adValueSupport.toString()
                        map["ad_unit_id"] = impressionRevenue.adUnitId
                        map["result_platform"] = impressionRevenue.adapterType
                        map["platform"] = impressionRevenue.realPlatform
                        map["display_type"] = "1"
                        map["placement"] = "pro"
                        map["value"] = impressionRevenue.revenueAmount
                        map["currencyCode"] = impressionRevenue.currencyCode
                        map["precisionType"] = impressionRevenue.precisionType
                        map["response_ad_id"] = impressionRevenue.responseAdId
                        map["template_id"] = AdConstants2.templateId.orEmpty()
                        map["category_id"] = AdConstants2.categoryId
                        map["traceId"] = AdConstants2.traceId
                        map["from"] = AdConstants2.from
                        AdEventReporter.reportAdImpressionRevenue(map, impressionRevenue)
                    }

                    override fun onAdReadyToShow(adItem: AdItem?) {
                    }

                    override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
                    }

                    override fun onAdFailedToLoad(
                        code: String,
                        errorMsg: String,
                        adItem: AdItem?,
                        curLevelRequestType: Int
                    ) {
                        Logger.debug(TAG, "AD: preloadAd onAdFailedToLoad = $code")
                        val costTime = System.currentTimeMillis() - loadStartTime
                        listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                        // For request type 4 the listener is still notified, but no request report
                        // is sent.
                        if (curLevelRequestType == 4) {
                            return
                        }
                        val map = HashMap<String, String>()
                        map["ad_source"] = "admob"
                        map["from"] = "pro"
                        map["ad_format"] = "reward"
                        map["action"] = "failed"
                        map["errorCode"] = code
                        map["errorMsg"] = errorMsg
                        map["costTime"] = costTime.toString()
                        // The preload path passes true as the fourth argument here and in its
                        // other request reports, while showAd passes false for its start, load and
                        // failure reports.
                        AdEventReporter.reportAdRequest(map, adItem, startTime, true, code, null)
                    }

                    override fun onSaasResult(
                        isSuccess: Boolean,
                        requestList: MutableList<SaasAdRequestResultItem>,
                        usedItem: SaasAdRequestResultItem?,
                        bidTiming: String?
                    ) {
                        super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                        // Forwards to the base handler first, then reports the whole bidding round
                        // with its request list and the item that was used.
                        AdEventReporter.reportBiddingResult("pro", "1", isSuccess, requestList, usedItem)
                    }

                    override fun onErrorCodeListReported(errorCodeList: String?) {
                    }

                    override fun onAdStartLoad(adItem: AdItem?) {
                        loadStartTime = System.currentTimeMillis()
                        val map = HashMap<String, String>()
                        map["ad_source"] = "admob"
                        map["from"] = "pro"
                        map["ad_format"] = "reward"
                        map["action"] = "start"
                        AdEventReporter.reportAdRequest(map, adItem, startTime, true, null, null)
                    }

                    override fun onSaasEachRequestResult(
                        isSuccess: Boolean,
                        adItem: AdItem?,
                        code: String?,
                        errorMsg: String?
                    ) {
                        // Each single request inside a bidding round is reported on its own as
                        // success or failure, apart from the final onAdLoaded or onAdFailedToLoad.
                        if (isSuccess) {
                            val map = HashMap<String, String>()
                            map["ad_source"] = "admob"
                            map["from"] = "pro"
                            map["ad_format"] = "reward"
                            map["action"] = "success"
                            AdEventReporter.reportAdRequest(map, adItem, startTime, true, code, null)
                            return
                        }
                        val map = HashMap<String, String>()
                        map["ad_source"] = "admob"
                        map["from"] = "pro"
                        map["ad_format"] = "reward"
                        map["action"] = "failed"
                        // A null code becomes the text null through toString(), and a null message
                        // becomes empty.
                        map["errorCode"] = code.toString()
                        map["errorMsg"] = errorMsg ?: ""
                        AdEventReporter.reportAdRequest(map, adItem, startTime, true, code, null)
                    }

                    override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                        Logger.debug(TAG, "AD: preloadAd onAdLoaded")
                        val costTime = System.currentTimeMillis() - loadStartTime
                        listener?.onAdLoaded(item, curLevelRequestType)
                        if (curLevelRequestType == 4) {
                            return
                        }
                        val map = HashMap<String, String>()
                        map["ad_source"] = "admob"
                        map["from"] = "pro"
                        map["ad_format"] = "reward"
                        map["action"] = "success"
                        map["costTime"] = costTime.toString()
                        AdEventReporter.reportAdRequest(map, item, startTime, true, null, null)
                    }
                })
                // This reward listener only records the template id and notifies no caller. If the
                // ad is later shown through showAd, showAd installs its own reward listener first.
                adClient!!.setOnAdRewardedListener {
                    Logger.debug(TAG, "AD: onAdRewarded ")
                    AdEventReporter.reportMiddleAdFinish()
                    watchedTtid = ttid
                }
                AdEventReporter.reportMiddleAdRequest("pro", "1")
                // Only starts the load; nothing is shown from this path.
                adClient!!.preloadAd(activity)
            }
        }
    }

    override fun needShowTemplateProIcon(): Boolean {
        val config = proTemplateADConfig
        // No config means no icon; otherwise the icon is shown unless the config hides it.
        val show = config != null && !config.isHideTemplateIcon()
        Logger.debug(TAG, "AD: needShowTemplateProIcon = $show")
        return show
    }

    override fun getAdIcon(): String {
        val config = proTemplateADConfig ?: return ""
        return config.getAdIcon()
    }

    override fun isProStyle1(): Boolean {
        // Defaults to true when there is no config.
        val config = proTemplateADConfig ?: return true
        return config.isProStyle1()
    }

    override fun needRearLocalPro(): Boolean {
        val config = proTemplateADConfig
        // False without config; otherwise the config decides.
        val need = config != null && config.needRearLocalPro()
        Logger.info(TAG, "AD: needRearLocalPro = $need")
        return need
    }

    override fun isOpen(): Boolean {
        val config: BaseChannelAdConfig? = proTemplateADConfig
        val open = config != null && config.isOpen
        Logger.debug(TAG, "AD: isOpen = $open")
        return open
    }

    /** True while an ad load of this placement is running. */
    fun isLoading(): Boolean = adClient?.isAdLoading() == true

    /** Whether templates can be unlocked by watching an ad: the same switch as isOpen. */
    fun isAdUnlockOpen(): Boolean = isOpen()

    override fun isEffectivePro(ttid: String): Boolean {
        val open = isOpen()
        // 广告未开启，或者该模板看完广告后仍在有效期内
        val hasWatchAd = !(open && (TextUtils.isEmpty(ttid)
                || PreferenceUtils.getLong(MMKV_NAME, SP_KEY_PREFIX + ttid, 0L) <= System.currentTimeMillis()))
        if (hasWatchAd) {
            Logger.debug(TAG, "AD: isEffectivePro = hasWatchAd $hasWatchAd")
            return true
        }
        val service = ModuleServiceMgr.getService(IModulePayService::class.java)
        // A missing pay service counts as not pro.
        val isVip = service != null && service.isPro()
        Logger.debug(TAG, "AD: isEffectivePro = isVIP $isVip")
        return isVip
    }

    /**
     * Always returns true. An ad that is already loaded is shown at once; otherwise any running
     * load is torn down and reported as cancelled, and a fresh load starts whose onAdClicked
     * handler shows the ad when it arrives.
     */
    override fun showAd(
        ttid: String,
        activity: Activity,
        onAdLoadedListener: AdLoadListener,
        listener: AdLifecycleCallback
    ): Boolean {
        initAdClient()
        if (adClient!!.isAdLoaded()) {
            Logger.info(TAG, "[showAd] prepare to show ad")
            // Installed before showLoadedAd, so the reward reaches both caller listeners and
            // records watchedTtid, which the close handler needs in order to store the expiry.
            adClient!!.setOnAdRewardedListener {
                Logger.debug(TAG, "AD: onAdRewarded ")
                AdEventReporter.reportMiddleAdFinish()
                watchedTtid = ttid
                onAdLoadedListener.onAdRewarded()
                listener.onAdRewarded(adClient?.getCurrentIndex())
            }
            showLoadedAd(activity, listener, ttid, onAdLoadedListener)
            return true
        }
        if (adClient!!.isAdLoading()) {
            Logger.info(TAG, "[loadAd] loading ad")
            // The running load is destroyed and reported as cancelled before requestStartTime is
            // overwritten, so the cancel report carries the old request's start time.
            adClient?.onDestroy()
            reportCancel()
        }
        requestStartTime = AdEventReporter.getCurrentTime()
        adClient!!.setAdLoadListener(object : AdLoadListener {
            var loadStartTime = 0L

            override fun onAdRewarded() {
            }

            override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                if (impressionRevenue == null) return
                val map = HashMap<String, String>()
                map["ad_value_support"] = impressionRevenue.adValueSupport.toString()
                map["ad_unit_id"] = impressionRevenue.adUnitId
                map["result_platform"] = impressionRevenue.adapterType
                map["platform"] = impressionRevenue.realPlatform
                map["display_type"] = "1"
                map["placement"] = "pro"
                map["value"] = impressionRevenue.revenueAmount
                map["currencyCode"] = impressionRevenue.currencyCode
                map["precisionType"] = impressionRevenue.precisionType
                map["response_ad_id"] = impressionRevenue.responseAdId
                map["template_id"] = AdConstants2.templateId.orEmpty()
                map["category_id"] = AdConstants2.categoryId
                map["traceId"] = AdConstants2.traceId
                map["from"] = AdConstants2.from
                AdEventReporter.reportAdImpressionRevenue(map, impressionRevenue)
            }

            // This path shows the ad as soon as it is ready (the client's ready event is onAdClicked).
            // The activity must still be alive, and nothing may already be showing, so a second
            // ready event cannot open a second ad.
            override fun onAdClicked(adItem: AdItem?) {
                if (!activity.isFinishing) {
                    if (!adShowing) {
                        showLoadedAd(activity, listener, ttid, onAdLoadedListener)
                    }
                }
            }

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
            }

            override fun onAdFailedToLoad(
                code: String,
                errorMsg: String,
                adItem: AdItem?,
                curLevelRequestType: Int
            ) {
                Logger.debug(TAG, "AD: onAdFailedToLoad = $code")
                val costTime = System.currentTimeMillis() - loadStartTime
                // The caller is notified before the type-4 check, so it hears of every failure
                // even when no report is sent.
                onAdLoadedListener.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
                if (curLevelRequestType == 4) {
                    return
                }
                val map = HashMap<String, String>()
                map["ad_source"] = "admob"
                map["from"] = "pro"
                map["ad_format"] = "reward"
                map["action"] = "failed"
                map["errorCode"] = code
                map["errorMsg"] = errorMsg
                map["costTime"] = costTime.toString()
                // This failure report passes false as the fourth argument, unlike the preload
                // path.
                AdEventReporter.reportAdRequest(map, adItem, requestStartTime, false, code, null)
            }

            override fun onSaasResult(
                isSuccess: Boolean,
                requestList: MutableList<SaasAdRequestResultItem>,
                usedItem: SaasAdRequestResultItem?,
                bidTiming: String?
            ) {
                super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
                AdEventReporter.reportBiddingResult("pro", "1", isSuccess, requestList, usedItem)
            }

            override fun onErrorCodeListReported(errorCodeList: String?) {
                // Only this path forwards the error code list to the caller; the preload listener
                // ignores it.
                onAdLoadedListener.onErrorCodeListReported(errorCodeList)
            }

            override fun onAdStartLoad(adItem: AdItem?) {
                loadStartTime = System.currentTimeMillis()
                Logger.debug(TAG, "AD: start loadAd")
                val map = HashMap<String, String>()
                map["ad_source"] = "admob"
                map["from"] = "pro"
                map["ad_format"] = "reward"
                map["action"] = "start"
                AdEventReporter.reportAdRequest(map, adItem, requestStartTime, false, null, null)
            }

            override fun onSaasEachRequestResult(
                isSuccess: Boolean,
                adItem: AdItem?,
                code: String?,
                errorMsg: String?
            ) {
                if (isSuccess) {
                    val map = HashMap<String, String>()
                    map["ad_source"] = "admob"
                    map["from"] = "pro"
                    map["ad_format"] = "reward"
                    map["action"] = "success"
                    // Per-request results pass true as the fourth argument even in this path,
                    // while the start, load and failure reports here pass false.
                    AdEventReporter.reportAdRequest(map, adItem, requestStartTime, true, code, null)
                    return
                }
                val map = HashMap<String, String>()
                map["ad_source"] = "admob"
                map["from"] = "pro"
                map["ad_format"] = "reward"
                map["action"] = "failed"
                map["errorCode"] = code.toString()
                map["errorMsg"] = errorMsg ?: ""
                AdEventReporter.reportAdRequest(map, adItem, requestStartTime, true, code, null)
            }

            override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                Logger.debug(TAG, "AD: onAdLoaded")
                val costTime = System.currentTimeMillis() - loadStartTime
                onAdLoadedListener.onAdLoaded(item, curLevelRequestType)
                if (curLevelRequestType == 4) {
                    return
                }
                val map = HashMap<String, String>()
                map["ad_source"] = "admob"
                map["from"] = "pro"
                map["ad_format"] = "reward"
                map["action"] = "success"
                map["costTime"] = costTime.toString()
                AdEventReporter.reportAdRequest(map, item, requestStartTime, false, null, null)
            }
        })
        // Installed again for the fresh load, with the same effect as the listener used for an
        // already-loaded ad.
        adClient!!.setOnAdRewardedListener {
            Logger.debug(TAG, "AD: onAdRewarded ")
            AdEventReporter.reportMiddleAdFinish()
            watchedTtid = ttid
            onAdLoadedListener.onAdRewarded()
            listener.onAdRewarded(adClient?.getCurrentIndex())
        }
        AdEventReporter.reportMiddleAdRequest("pro", "1")
        // The ad is not shown here; it is shown later from the load listener's onAdClicked
        // handler.
        adClient!!.loadAd(activity, false)
        return true
    }

    override fun isProTemplate(ttid: String?): Boolean {
        // True only when ttid is non-empty, the placement is open, and the config's template list
        // contains ttid; the !! relies on the config set by the init block.
        val need = if (!TextUtils.isEmpty(ttid) && isOpen()) {
            proTemplateADConfig!!.getTempList().contains(ttid)
        } else {
            false
        }
        Logger.debug(TAG, "AD: needPro = $need")
        return need
    }

    /**
     * 广告正在加载时，等待加载结束后再展示
     */
    override fun waitLoadingToShow(
        ttid: String,
        activity: FragmentActivity,
        onAdLoadedListener: AdLoadListener,
        listener: AdLifecycleCallback
    ): Job? {
        // Needs adClient to exist already. While a load runs, the client is polled every 500 ms on
        // the main thread inside the activity's lifecycle scope, so the wait stops if that scope
        // is cancelled; afterwards showAd either shows the loaded ad or starts a fresh load.
        if (adClient!!.isAdLoading()) {
            return activity.lifecycleScope.launch(Dispatchers.Main) {
                while (adClient!!.isAdLoading()) {
                    delay(500L)
                }
                showAd(ttid, activity, onAdLoadedListener, listener)
            }
        }
        // There is nothing to wait for, so showAd runs at once and null is returned, leaving the
        // caller no job to cancel.
        showAd(ttid, activity, onAdLoadedListener, listener)
        return null
    }

    override fun onDestroy() {
        // Destroys the client but keeps the reference, so later calls reuse the same client
        // object.
        adClient?.onDestroy()
    }

    companion object {
        const val TAG = "TemplateProAdPresenterHelperImpl"

        const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
        /**
         * Prefix of the preference key that holds each template's expiry; the full key is this
         * prefix plus the ttid, stored in the MMKV_NAME store.
         */
        const val SP_KEY_PREFIX = "sp_te_pro_t_"
        const val MMKV_NAME = "mmkv_pro_ad"

        private var instance: TemplateProAdPresenterHelperImpl? = null

        /**
         * Creates the instance on the first call and returns that same instance on later calls.
         */
        fun getInstance(): TemplateProAdPresenterHelperImpl {
            if (instance == null) {
                instance = TemplateProAdPresenterHelperImpl()
            }
            return instance!!
        }
    }
}
