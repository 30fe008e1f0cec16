/*
 * Loads, shows and reports one rewarded ad for the video_generate_queue placement, and keeps a
 * per-day count of its displays in preferences. Construction restores today's count, loads the
 * face-fusion reward config (or a default) and configures the ad client from it. loadAd attaches a
 * RewardAdListener, which sets adReady when a load succeeds; showAd only does something once that
 * flag is set. showAd then attaches a SharePageAdListener, which saves the display count and time
 * and records when the ad closed. Each callback forwards to the caller's listener and sends
 * analytics events tagged with the placement.
 */
package com.garvotia.mast.studio

import android.app.Activity
import appcontext.AppContextHolder
import com.anythink.basead.exoplayer.d.q
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdCycleHelper
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdLogUtils
import com.dordeno.vivashow.ad.AdMapUtils
import com.dordeno.vivashow.ad.AdValueMapFactory
import com.dordeno.vivashow.config.AdConfig
import com.dordeno.vivashow.config.FaceFusionAdConfig
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.utils.DateUtils2
import java.lang.ref.WeakReference
import kotlin.math.abs
import logging.Logger
import maputil.HashMapBuilder
import app.util.BuildFlags
import app.util.PreferenceUtils

class SharePageAdManager {
    /**
     * Number of displays on the current day. validateDate reloads it from preferences, and
     * SharePageAdListener.onAdDisplayed increments it and writes it back.
     */
    private var shareAdCount = 0
    /**
     * Time of the last display, saved under KEY_LAST_SHARE_PAGE_AD_MILLIS; it decides whether the
     * saved count still belongs to today.
     */
    private var lastShareAdMillis:Long = 0

    /**
     * If the saved last-display time falls on today, the saved count is loaded. Otherwise the
     * saved count is removed and the field keeps its starting 0, since init calls this on a fresh
     * instance. Example: last display yesterday, so the key is removed and the next display writes
     * 1.
     */
    fun validateDate() {
        AppContextHolder.getApplicationContext()
        lastShareAdMillis = PreferenceUtils.getLong(
            KEY_LAST_SHARE_PAGE_AD_MILLIS,
            0L
        )
        if (DateUtils2.isToday(lastShareAdMillis)) {
            AdLogUtils.appendAndLog(StringBuilder("[validateDate] is today: "), lastShareAdMillis, "")
            val context1 = AppContextHolder.context
            shareAdCount = PreferenceUtils.getInt(
                KEY_SHARE_PAGE_AD_COUNT_DISPLAYED,
                0
            )
        } else {
            AdLogUtils.appendAndLog(StringBuilder("[validateDate] is not today "), lastShareAdMillis, "")
            val context1 = AppContextHolder.context
            PreferenceUtils.remove(KEY_SHARE_PAGE_AD_COUNT_DISPLAYED)
        }
    }

    /**
     * Set by loadFaceFusionConfig to the remote section or a default before init configures the
     * client. Later code relies on that and dereferences it with !!.
     */
    private var faceFusionAdConfig: FaceFusionAdConfig? = null
    /**
     * Single client created in init; loading, showing, cancelling and destroying all go through
     * it.
     */
    private var rewardAd: AdClient? = null
    /**
     * Set true only in RewardAdListener.onAdLoaded; showAd does nothing until it is true, and
     * nothing in this class sets it back to false.
     */
    var adReady = false
        private set
    /**
     * Stamped at the start of each loadAd. Every request, impression and cancel report sends it,
     * so durations are measured from the request.
     */
    var requestTimeMillis: Long = 0

    /**
     * The config must be loaded before initConfig, because initConfig reads its request mode and
     * key list.
     */
    init {
        validateDate()
        loadFaceFusionConfig()
        if (rewardAd == null) {
            rewardAd = AdClient(AppContextHolder.context, Vendor.ADMOB, 0)
            rewardAd!!.initConfig(
                faceFusionAdConfig,
                faceFusionAdConfig?.userRequestMode,
                "faceFusionRewardAdConfig",
                faceFusionAdConfig!!.getAdmobKeyList(
                    if (!BuildFlags.isDebug && !BuildFlags.isTestBuild) "" else ""
                )
            )
        }
    }

    /**
     * Takes the face-fusion reward section of the combined config when it is present. A later call
     * whose config lacks that section keeps the value loaded earlier. The default is used only
     * when nothing has been set yet.
     */
    fun loadFaceFusionConfig() {
        val adConfig: AdConfig? = AdConfigMgr.getAdAllConfig().component1()
        if (adConfig?.faceFusionRewardAdConfig != null) {
            faceFusionAdConfig = adConfig.faceFusionRewardAdConfig
        }
        if (faceFusionAdConfig == null) {
            faceFusionAdConfig = FaceFusionAdConfig.createDefault()
        }
    }

    /**
     * Read from the loaded config's isOpen flag on every access, so a reloaded config takes effect
     * at once.
     */
    val isShareAdEnabled: Boolean
        get() {
            Logger.info("", "[shouldShowSharePageAd] config.isOpen(): " + faceFusionAdConfig!!.isOpen)
            return faceFusionAdConfig!!.isOpen
        }

    /**
     * Starts a load on the shared client. Each call attaches a new map and listener, which replace
     * the previous ones. The request time is stamped before the load so that later reports measure
     * from it. The caller's listener learns of success or failure through RewardAdListener.
     */
    fun loadAd(activity: Activity, onAdLoadedListener: AdLoadListener?) {
        val map: java.util.HashMap<String, String> = HashMap()
        val adChannelForUserBehavior = faceFusionAdConfig!!.adChannelForUserBehavior
        // RewardAdListener gets this manager both directly and through this weak reference;
        // onAdLoaded sets adReady through the weak one.
        val weakThis = WeakReference(this@SharePageAdManager)
        val weakContext = WeakReference(activity)
        requestTimeMillis = System.currentTimeMillis()
        rewardAd!!.setAdLoadListener(RewardAdListener(map,
            adChannelForUserBehavior,
            this@SharePageAdManager,
            weakThis,
            onAdLoadedListener))
        AdEventReporter.reportMiddleAdRequest("video_generate_queue", "1")
        rewardAd!!.loadAd(activity, true)
    }

    /**
     * Releases the client. init is the only place that builds one, so this instance cannot load
     * again afterwards.
     */
    fun destroyAd() {
        if (rewardAd != null) {
            rewardAd!!.onDestroy()
        }
    }

    /**
     * Reports that the reward ad was abandoned, with the client's current index when a client
     * exists and the time of the last request.
     */
    fun cancelAd() {
        val map: HashMap<String, String> = HashMapBuilder.of(
            "from", "video_generate_queue",
            "ad_format", "reward"
        )
        map["action"] = "cancel"
        AdEventReporter.reportAdRequest(map,
            if (rewardAd == null) null else rewardAd!!.currentIndex,
            requestTimeMillis,
            false)
    }

    /**
     * True if a reward ad was closed less than [TIME_PASS_MILLIS] ago.
     */
    fun isAdRecentlyShown(): Boolean {
        // lastAdShownMillis lives in the companion, so a close on any instance counts. Example:
        // closed at 10,000 ms; at 12,500 the gap of 2,500 is under 3,000, so true; at 13,000 it is
        // false. abs also treats a close stamped up to 3 s in the future as recent.
        return abs(System.currentTimeMillis() - lastAdShownMillis) < TIME_PASS_MILLIS
    }

    /**
     * Returns true on every path, so the result does not tell whether an ad was shown. If the
     * activity is finishing or no ad has loaded, nothing is shown and neither callback fires.
     * Otherwise the dismiss action and lifecycle callback are installed before showAd, so events
     * from the display reach them.
     */
    fun showAd(
        activity: Activity,
        listener: AdLifecycleCallback?,
        onAdListener: AdLoadCallback
    ): Boolean {
        if (activity.isFinishing || !adReady) {
            activity.isFinishing
            return true
        }
        val weakThis = WeakReference(this@SharePageAdManager)
        val adChannelForUserBehavior = faceFusionAdConfig!!.adChannelForUserBehavior
        // When the ad is dismissed, notifyAdDismissed reports the finish and calls
        // onAdListener.onFinish.
        rewardAd!!.setOnDismissAction {
            notifyAdDismissed(onAdListener)
        }
        rewardAd!!.setAdLifecycleCallback(SharePageAdListener(weakThis,
            listener,
            adChannelForUserBehavior))
        rewardAd!!.showAd(activity)
        Logger.debug("", "AD: call showAd")
        return true
    }


    /**
     * Turns load-phase events from one loadAd call into caller notifications and analytics. The
     * map passed in is shared and filled by onAdImpressed; the other events build their own maps.
     */
    internal class RewardAdListener(
        private val map: HashMap<String, String>,
        private val adSource: String,
        private val shareAdManager: SharePageAdManager,
        private val reference: WeakReference<SharePageAdManager>,
        private val onAdLoadedListener: AdLoadListener?,
    ) : AdLoadListener {
        /**
         * Set only when an impression arrives, and costTime in onAdLoaded and onAdFailedToLoad is
         * measured from it. Before any impression it is 0, so costTime equals the current epoch
         * time.
         */
        var lastRequestMillis: Long = 0

        override fun onAdClicked(item: AdItem?) {}
        /**
         * Stamps the impression time, then reports a start event, writing source, format,
         * placement and action into the shared map.
         */
        override fun onAdImpressed(adItem: AdItem?) {
            lastRequestMillis = System.currentTimeMillis()
            map["ad_source"] = adSource
            map["ad_format"] = "reward"
            map["from"] = "video_generate_queue"
            map["action"] = "start"
            AdEventReporter.reportAdRequest(map,
                adItem,
                shareAdManager.requestTimeMillis,
                false)
        }

        /**
         * Builds the revenue map from the info, adds unit, platform, currency, precision and
         * response details, plus the global template, trace and source values, and reports it.
         * putAdParams also supplies the amount that is stored under value.
         */
        override fun onAdImpressionRevenue(info: AdRevenueInfo) {
            val extParams = AdValueMapFactory.createAdValueMap(info)
            extParams.put("ad_value_support", info.adValueSupport.toString())
            extParams.put("ad_unit_id", info.adUnitId)
            extParams.put("result_platform", info.adapterType)
            extParams.put("platform", info.realPlatform)
            extParams.put("display_type", "1")
            val value = AdMapUtils.putAdParams(extParams,
                "placement",
                "video_generate_queue",
                info,
                "adValue")
            extParams.put("value", value)
            extParams.put("currencyCode", info.currencyCode)
            extParams.put("precisionType", info.precisionType)
            extParams.put("response_ad_id", info.responseAdId)
            extParams.put("template_id", AdConstants2.templateId)
            extParams.put("traceId", AdConstants2.traceId)
            extParams.put("from", AdConstants2.from)
            AdEventReporter.reportAdImpressionRevenue(extParams, info)
        }

        override fun onAdRevenueUpdated(info: AdRevenueInfo) {}
        /**
         * Marks the manager ready and forwards success to the caller before any reporting. For
         * request type 4 the caller is still told, but no success event is sent.
         */
        override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
            val costTime = System.currentTimeMillis() - lastRequestMillis
            val thisObject = reference.get()!!
            thisObject.adReady = true
            onAdLoadedListener?.onAdLoaded(item, curLevelRequestType)
            if (curLevelRequestType == 4) {
                return
            }
            val map: HashMap<String, String> =
                q.a("action", "success")
            map["ad_source"] = adSource
            map["ad_format"] = "reward"
            map["from"] = "video_generate_queue"
            map["costTime"] = costTime.toString()
            AdEventReporter.reportAdRequest(map,
                item,
                shareAdManager.requestTimeMillis,
                false)
        }

        /**
         * Reports each single request attempt as success or failed. A failure carries its code
         * both in the map and as a separate argument. code.toString() turns a null code into the
         * text null.
         */
        override fun onSaasEachRequestResult(
            isSuccess: Boolean,
            item: AdItem?,
            code: String?,
            errorMsg: String?
        ) {
            if (isSuccess) {
                val map: HashMap<String, String> = q.a("action", "success")
                map["ad_source"] = adSource
                map["ad_format"] = "reward"
                map["from"] = "video_generate_queue"
                AdEventReporter.reportAdRequest(map,
                    item,
                    shareAdManager.requestTimeMillis,
                    false)
            } else {
                val map: HashMap<String, String> =
                    q.a("action", "failed")
                map["ad_source"] = adSource
                map["ad_format"] = "reward"
                map["from"] = "video_generate_queue"
                map["errorCode"] = code.toString()
                AdEventReporter.reportAdRequest(map,
                    item,
                    shareAdManager.requestTimeMillis,
                    false,
                    code)
            }
        }

        /**
         * Forwards the failure to the caller first. Then, except for request type 4, it reports
         * the failure with its code, message and costTime.
         */
        override fun onAdFailedToLoad(
            errorCode: String,
            errorMsg: String,
            item: AdItem?,
            curLevelRequestType: Int
        ) {
            Logger.debug("", "" + errorCode)
            val costTime = System.currentTimeMillis() - lastRequestMillis
            onAdLoadedListener?.onAdFailedToLoad(errorCode,
                errorMsg,
                item,
                curLevelRequestType)
            if (curLevelRequestType == 4) {
                return
            }
            val map: HashMap<String, String> =
                q.a("action", "failed")
            map["ad_source"] = adSource
            map["ad_format"] = "reward"
            map["from"] = "video_generate_queue"
            map["errorCode"] = errorCode
            map["errorMsg"] = errorMsg
            map["costTime"] = costTime.toString()
            AdEventReporter.reportAdRequest(map,
                item,
                shareAdManager.requestTimeMillis,
                false,
                errorCode)
        }

        override fun onErrorCodeListReported(adEcpmDTO: String?) {}

        override fun onAdClosed() {}
        /**
         * After the default handling, reports whether the ad filled, together with every bidder
         * result and the filled one, for this placement.
         */
        override fun onSaasResult(
            isFillAd: Boolean,
            list: MutableList<SaasAdRequestResultItem>,
            filledItem: SaasAdRequestResultItem?,
            lastPreBidTime: String?
        ) {
            super.onSaasResult(isFillAd, list, filledItem, lastPreBidTime)
            AdEventReporter.reportBiddingResult(
                "video_generate_queue",
                "1",
                isFillAd,
                list,
                filledItem
            )

        }
    }

    /**
     * Handles display-phase events for showAd, forwarding each to the caller's callback and
     * reporting it. It holds the manager weakly, so the display count and time are not saved once
     * the manager has been collected.
     */
    internal class SharePageAdListener(
        private val reference: WeakReference<SharePageAdManager>,
        private val listener: AdLifecycleCallback?,
        private val adSource: String,
    ) : AdLifecycleCallback() {
        override fun onAdClicked(adItem: AdItem) {
            Logger.debug("", "")
            if (listener != null) {
                listener.onAdClicked(adItem)
            }
            val map: HashMap<String, String> = HashMap()
            map["ad_format"] = "reward"
            map["from"] = "video_generate_queue"
            AdEventReporter.reportAdClick(map, adItem)
        }

        override fun onAdClosed(adItem: AdItem?) {
            // Stored in the companion, so isAdRecentlyShown on any instance sees this close time.
            lastAdShownMillis = System.currentTimeMillis()
            Logger.debug("", "")
            listener?.onAdClosed(adItem)
            val map: HashMap<String, String> = HashMap()
            map["ad_source"] = adSource
            map["ad_format"] = "reward"
            map["from"] = "video_generate_queue"
            AdEventReporter.reportAdClose(map, adItem)
        }

        /**
         * Each display increments the daily count and saves it with the display time. Example: a
         * saved count of 2 becomes 3, and validateDate reloads 3 later that day.
         */
        override fun onAdDisplayed(param: AdItem) {
            AdStatusHolder.placement = "video_generate_queue"
            Logger.debug("", "")
            AdEventReporter.startMiddleAd("video_generate_queue", param)
            val thisObject = reference.get()
            if (thisObject != null) {
                AppContextHolder.getApplicationContext()
                PreferenceUtils.putInt(
                    KEY_SHARE_PAGE_AD_COUNT_DISPLAYED,
                    ++thisObject.shareAdCount
                )
                thisObject.lastShareAdMillis = System.currentTimeMillis()
                val context = AppContextHolder.context
                PreferenceUtils.putLong(KEY_LAST_SHARE_PAGE_AD_MILLIS,
                    thisObject.lastShareAdMillis)
            }
            if (listener != null) {
                listener.onAdDisplayed(param)
            }
            val extParams: HashMap<String, String> = HashMap()
            extParams["ad_source"] = adSource
            extParams["ad_format"] = "reward"
            extParams["from"] = "video_generate_queue"
            AdEventReporter.reportAdPlay(extParams, param)
            AdCycleHelper.onAdDisplayed()
        }
    }


    companion object {
        const val TAG: String = ""

        /**
         * These two keys must stay in step: validateDate trusts the count only while the time
         * under the other key is today.
         */
        const val KEY_SHARE_PAGE_AD_COUNT_DISPLAYED
                = "SP_KEY_SHARE_PAGE_AD_COUNT_DISPLAYED"
        const val KEY_LAST_SHARE_PAGE_AD_MILLIS
                = "SP_KEY_LAST_SHARE_PAGE_AD_MILLIS"

        const val AD_LOG_TAG = ""
        /**
         * Shared by all instances; onAdClosed writes it and isAdRecentlyShown reads it.
         */
        private var lastAdShownMillis: kotlin.Long = 0
        /**
         * Window of 3,000 ms used by isAdRecentlyShown.
         */
        private const val TIME_PASS_MILLIS: kotlin.Long = 3000

        @JvmStatic
        fun notifyAdDismissed(onAdListener: AdLoadCallback) {
            AdEventReporter.reportMiddleAdFinish()
            onAdListener.onFinish()
        }
    }
}
