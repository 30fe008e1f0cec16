/*
 * Holds one shared AdMob interstitial loader, created lazily on first use, and drives its load and
 * show cycle for the pro backup placement using settings from ProTemplateADConfig. The config is
 * read once when the object initialises, falls back to defaults, and can be replaced later through
 * setAdConfig. Callers load with showAd, which installs a ProInterstitialListener that forwards
 * results and reports request events. They then show with showTemplateAd, which installs a
 * ProInterstitialCallback that tracks the showing flag, reports play, click and close, and stores
 * a per-template timestamp on close. resetAd detaches both callbacks and destroys the loader.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.ProTemplateADConfig
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdLoader2
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.AdTemplateInfo
import com.dordeno.vivashow.lib.ad.MixKeyMatrixEntity
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import logging.Logger
import app.util.PreferenceUtils
import preload.AdPreloader

object ProBackupInterstitialAd {
    private val PLACEMENT = "PRO_BACKUP_INTERSTITIAL"

    private val AD_UNIT_ID: String = "ca-app-pub-0000000000000000/0000000000"
    var lastLoadTime: Long = -1


    /**
     * The loader is created only when a member first reads adLazy.value, and that same instance is
     * then kept for the object's lifetime, including after destroy.
     */
    private val adLazy = lazy {
        createAd()
    }

    private var adConfig: ProTemplateADConfig? = null

    init {
        // component1() takes the first destructured component of the result. A missing config, or
        // one without proTemplateADConfig, leaves adConfig null, and the default is used instead.
        val config = AdConfigMgr.getAdAllConfig().component1()
        if (config?.proTemplateADConfig != null) {
            adConfig = config.proTemplateADConfig
        }
        if (adConfig == null) {
            adConfig = ProTemplateADConfig.defaultValue()
        }
        Logger.log(
            TemplateProAdPresenterHelperImpl.javaClass.name,
            "[init] adConfig: $adConfig"
        )
    }

    fun createAd(): AdLoader2 {
        return AdLoader2(AppContextHolder.getContext(), Vendor.ADMOB, 0)
    }

    /**
     * Unlike getAd, this returns a new loader on each call rather than the shared instance, so
     * listeners or keys set on it do not affect showAd or showTemplateAd.
     */
    fun obtainAd(): AdLoader2 {
        return createAd()
    }

    /**
     * Reading adLazy.value here creates the shared loader if it does not exist yet.
     */
    fun isAdLoaded2(): Boolean {
        return adLazy.value.isAdLoaded
    }

    var loadLevel = -1

    private var showing = false

    var lastAdTime = -1L

    var requestCount = 0

    var lastImpressionTime = -1L

    fun showAd(activity: Activity?, onAdLoadedListener: AdLoadListener?) {
        // An ad that is already loaded is reported to the caller at once with a null item, and no
        // new load starts.
        if (adLazy.value.isAdLoaded) {
            onAdLoadedListener?.onAdLoaded(null)
        } else {
            // Without tad there is nothing to pass to setAdKeys, so the caller gets failure code
            // -99 with an empty message instead.
            if (adConfig?.tad != null) {
                adLazy.value
                    .setAdKeys(null, adConfig?.userRequestMode, PLACEMENT,
                        listOf(MixKeyMatrixEntity(adConfig?.tad))
                    )
                // This start time becomes both the listener's reporting timestamp and its initial
                // loadStartTime.
                val startTime = System.currentTimeMillis()
                adLazy.value.setAdLoadListener(
                    ProInterstitialListener(
                        startTime,
                        onAdLoadedListener
                    )
                )
                AdEventReporter.reportMiddleAdRequest(getFromTag(), "2")
                adLazy.value.loadAd(activity)
            } else {
                onAdLoadedListener?.onAdFailedToLoad("-99", "", null)
            }
        }
    }

    fun resetAd() {
        // Both callbacks are cleared before onDestroy. adLazy is not replaced, so the next showAd
        // reuses this same loader.
        adLazy.value.setAdLoadListener(null)
        adLazy.value.setAdLifecycleCallback(null)
        destroy()
    }

    fun destroy() {
        adLazy.value.onDestroy()
    }

    /**
     * A null config makes showAd fail with -99. ProInterstitialCallback.onAdClosed reads adConfig
     * with !!, so it must be non-null when a shown ad closes.
     */
    fun setAdConfig(adConfig: ProTemplateADConfig?) {
        this.adConfig = adConfig
    }

    /**
     * This class is nested but not inner, and it reaches adConfig and getFromTag through the
     * enclosing object. A config swapped in through setAdConfig therefore changes what later
     * reports contain.
     */
    class ProInterstitialListener(
        private val startTime: Long,
        private val listener: AdLoadListener?
    ) : AdLoadListener {
        override fun onAdClicked(adItem: AdItem?) {
            listener?.onAdClicked(adItem)
        }

        override fun onErrorCodeListReported(errorCodeList: String?) {}

        override fun onAdClosed() {

        }

        override fun onAdImpressed(item: AdItem?) {
            // Resets the timer, so a load result that arrives after an impression measures
            // costTime from the impression instead of from startTime.
            loadStartTime = System.currentTimeMillis()
            val extraMap = HashMap<String, String>()
            extraMap["ad_source"] = adConfig?.adChannelForUserBehavior ?: ""
            extraMap["from"] = getFromTag()
            extraMap["ad_format"] = "Interstitial"
            extraMap["action"] = "start"
            AdEventReporter.reportAdRequest(
                extraMap,
                item,
                startTime,
                true,
                null,
                null
            )
        }

        override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
            // For example, with startTime 1000 and no impression yet, a load at 1750 gives
            // costTime 750, sent as "750".
            val costTime = System.currentTimeMillis() - loadStartTime
            // The caller is notified before the type 4 check, so it hears every load even when the
            // report is skipped.
            listener?.onAdLoaded(item)
            if(curLevelRequestType == 4){
                return
            }
            val extra = HashMap<String, String>()
            extra["from"] = getFromTag()
            extra["ad_format"] = "Interstitial"
            extra["action"] = "success"
            extra["costTime"] = costTime.toString()
            AdEventReporter.reportAdRequest(
                extra,
                item,
                startTime,
                true,
                null,
                null
            )
        }

        override fun onSaasEachRequestResult(
            isSuccess: Boolean, adItem: AdItem?, code: String?, errorMsg: String?
        ) {
            if (isSuccess) {
                val extra = HashMap<String, String>()
                extra["from"] = getFromTag()
                extra["ad_format"] = "Interstitial"
                extra["action"] = "success"
                AdEventReporter.reportAdRequest(
                    extra,
                    adItem,
                    startTime,
                    true,
                    null,
                    null
                )
            } else {
                // Unlike the success branch, failure reports carry ad_source. A null code or
                // message becomes an empty string because the map takes only non-null values.
                val extra = HashMap<String, String>()
                extra["ad_source"] = adConfig?.adChannelForUserBehavior ?: ""
                extra["from"] = getFromTag()
                extra["ad_format"] = "Interstitial"
                extra["action"] = "failed"
                extra["errorCode"] = code ?: ""
                extra["errorMsg"] = errorMsg ?: ""
                AdEventReporter.reportAdRequest(
                    extra,
                    adItem,
                    startTime,
                    true,
                    code,
                    null
                )
            }
        }

        // Set when the load request starts; used to measure the load duration.
        var loadStartTime = startTime

        override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
            val costTime = System.currentTimeMillis() - loadStartTime
            // As in onAdLoaded, the result is forwarded before the type 4 check.
            listener?.onAdFailedToLoad(code, errorMsg, adItem, curLevelRequestType)
            if(curLevelRequestType == 4) {
                return
            }
            val extra = HashMap<String, String>()
            extra["ad_source"] = adConfig?.adChannelForUserBehavior ?: ""
            extra["from"] = getFromTag()
            extra["ad_format"] = "Interstitial"
            extra["action"] = "failed"
            extra["errorCode"] = code
            extra["errorMsg"] = errorMsg
            extra["costTime"] = costTime.toString()
            AdEventReporter.reportAdRequest(
                extra,
                adItem,
                startTime,
                true,
                code,
                null
            )
        }

        override fun onAdRevenueUpdated(adRevenueInfo: AdRevenueInfo?) {

        }

        override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
            val extra = HashMap<String, String>()
            // Nothing is reported when the revenue info is null.
            if (impressionRevenue != null) {
                extra["ad_value_support"] = impressionRevenue.adValueSupport.toString()
                extra["ad_unit_id"] = impressionRevenue.adUnitId
                extra["result_platform"] = impressionRevenue.resultPlatform
                extra["platform"] = impressionRevenue.platform
                extra["display_type"] = "2"
                extra["placement"] = getFromTag()
                extra["adValue"] = impressionRevenue.formatAdValue()
                extra["value"] = impressionRevenue.formatAdValue()
                extra["currencyCode"] = impressionRevenue.currencyCode
                extra["precisionType"] = impressionRevenue.precisionType
                extra["response_ad_id"] = impressionRevenue.responseId
                // With this object's tag "pro_backup_interstitial", the template, category, trace
                // and from fields are copied from the shared AdTemplateInfo.
                if ("search_cancel" != getFromTag()) {
                    extra["template_id"] = AdTemplateInfo.templateId
                    extra["category_id"] = AdTemplateInfo.categoryId
                    extra["traceId"] = AdTemplateInfo.traceId
                    extra["from"] = AdTemplateInfo.from
                }
                AdEventReporter.reportAdImpressionRevenue(extra, impressionRevenue)
            }
        }

        override fun onSaasResult(
            isSuccess: Boolean,
            requestList: MutableList<SaasAdRequestResultItem>,
            usedItem: SaasAdRequestResultItem?,
            bidTiming: String?
        ) {
            super.onSaasResult(isSuccess, requestList, usedItem, bidTiming)
            // The bidding report uses the value "2" here, where the banner listener uses "4".
            AdEventReporter.reportBiddingResult(
                getFromTag(),
                "2",
                isSuccess,
                requestList,
                usedItem,
                bidTiming
            )
        }
    }

    /**
     * Wraps the caller's lifecycle callback, and ttid forms the preference key written when the ad
     * closes.
     */
    class ProInterstitialCallback(
        private val listener: AdLifecycleCallback?,
        private val ttid: String
    ) : AdLifecycleCallback() {
        override fun onAdShowFailed(code: Int) {
            listener?.onAdShowFailed(code)
        }

        override fun onAdShown(adItem: AdItem) {
            AdStatusHolder.statusMessage = getFromTag()
            // showing stays true until onAdClosed, and a failed show leaves it unchanged.
            showing = true
            val extra = HashMap<String, String>()
            extra["ad_source"] = adConfig?.adChannelForUserBehavior ?: ""
            extra["ad_format"] = "Interstitial"
            extra["from"] = getFromTag()
            AdEventReporter.reportAdPlay(extra, adItem)
            listener?.onAdShown(adItem)
            AdPreloader.notifyAdShown()
        }

        override fun onAdClosed(adItem: AdItem?) {
            showing = false
            val key = "sp_te_pro_t_${ttid}"
            // For example, ttid "t1", a current time of 1000000 and a finalEffectiveTimeMillis of
            // 600000 store 1600000 under "sp_te_pro_t_t1".
            val baseLineTime: Long = adConfig!!.finalEffectiveTimeMillis
            PreferenceUtils.putLong(
                "mmkv_pro_ad", key, (System.currentTimeMillis() + baseLineTime)
            )
            listener?.onAdClosed(adItem)
            val extra = HashMap<String, String>()
            extra["ad_source"] = adConfig?.adChannelForUserBehavior ?: ""
            extra["ad_format"] = "Interstitial"
            extra["from"] = getFromTag()
            AdEventReporter.reportAdClose(extra, adItem)
        }

        override fun onAdClicked(adItem: AdItem) {
            listener?.onAdClicked(adItem)
            val extra = hashMapOf("ad_format" to "Interstitial")
            extra["from"] = getFromTag()
            AdEventReporter.reportAdClick(extra, adItem)
        }
    }

    fun showTemplateAd(
        ttid: String,
        activity: Activity?,
        listener: AdLifecycleCallback?
    ): Boolean {
        // A blocked show takes precedence over a loaded ad. Only the branch that calls showAd
        // returns true, while the blocked and not-loaded cases both return false.
        if (adLazy.value.isShowBlocked()) {
            listener?.onShowBlocked()
        } else if (adLazy.value.isAdLoaded) {
            // The callback is set before showAd so that the show's lifecycle events reach the
            // wrapper for this ttid.
            adLazy.value.setAdLifecycleCallback(ProInterstitialCallback(listener, ttid))
            adLazy.value.showAd(activity)
            return true
        } else {
            listener?.onAdShowFailed(-99)
        }
        return false
    }

    fun isShowing(): Boolean {
        return showing
    }

    fun getAd(): AdLoader2 {
        return adLazy.value
    }

    fun getAdConfig(): ProTemplateADConfig? {
        return adConfig
    }

    fun getAdUnitId(): String {
        return AD_UNIT_ID
    }

    /**
     * Lowercases the placement, giving "pro_backup_interstitial" as the tag for every report.
     */
    fun getFromTag(): String {
        return PLACEMENT.lowercase()
    }

    fun getPlacement(): String {
        return PLACEMENT
    }

    /**
     * Lets outside code override the flag that onAdShown and onAdClosed otherwise manage.
     */
    fun setShowing(showing: Boolean) {
        this.showing = showing
    }
}
