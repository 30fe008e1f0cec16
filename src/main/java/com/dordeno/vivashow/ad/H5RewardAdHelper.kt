/*
 * Manages one rewarded ad for H5 games: loading it, showing it, capping shows per day and
 * reporting ad events. obtainInstance hands out one shared object whose init reads the H5 game
 * config, falling back to a default when it is absent. preloadAd and showAd both pass through
 * shouldShowAd, then create the AdClient on first use in ensureAdClient. preloadAd installs a load
 * listener, plus a reward callback that sets the rewarded flag; showAd installs a lifecycle
 * callback that raises the daily show count in preferences when the ad opens. preloadAd clears the
 * rewarded flag, so isRewarded reflects only the latest load.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.H5GameAdConfig
import com.dordeno.vivashow.lib.ad.AdClient
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.lib.ad.Vendor
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.utils.DateUtils2
import logging.Logger
import app.util.BuildFlags
import app.util.PreferenceUtils

/**
 * H5 游戏激励广告 帮助类
 * 使用了单例模式
 */
class H5RewardAdHelper {

    /**
     * Also forms part of both preference key names below, so changing it starts a fresh daily
     * counter.
     */
    private val placement = "H5_REWARD"

    /**
     * -1 means the count has not been read from preferences yet; shouldShowAd then loads it
     * through refreshShowCount.
     */
    private var showCount: Int = -1
    private var lastShowTime: Long = -1

    /**
     * Lazily built keys, e.g. "SP_KEY_H5_REWARD_SHOW_AD_COUNT" and
     * "SP_KEY_H5_REWARD_LAST_SHOW_AD_TIME".
     */
    private val showCountKey: String by lazy { "SP_KEY_${placement}_SHOW_AD_COUNT" }
    private val lastShowTimeKey: String by lazy { "SP_KEY_${placement}_LAST_SHOW_AD_TIME" }

    /**
     * Created once by ensureAdClient and reused for every later load and show.
     */
    private var adClient: AdClient? = null

    // 激励视频结束
    private var rewarded = false
    /**
     * Non-null after init, but setH5GameConfig can replace it with null. The report methods,
     * shouldShowAd and ensureAdClient read it with !!, so it must be non-null before any of them
     * run.
     */
    private var h5GameConfig: H5GameAdConfig? = null

    init {
        h5GameConfig = AdConfigMgr.getAdAllConfig().adConfig?.h5GameRewardAdConfig
        if (h5GameConfig == null) {
            h5GameConfig = H5GameAdConfig()
        }
        Logger.info(TAG, "[init] FloatBannerAdConfig: $h5GameConfig")
    }

    companion object {
        const val TAG = "H5RewardAdPresenterHelperImpl"

        private var instance: H5RewardAdHelper? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun obtainInstance(): H5RewardAdHelper? {
            if (instance == null) {
                instance = H5RewardAdHelper()
            }
            return instance
        }
    }

    /**
     * Unlike the close and open reports, the click report carries no ad_source entry.
     */
    private fun reportAdClicked(adItem: AdItem) {
        val paramsMap = HashMap<String, String>()
        paramsMap["from"] = "h5Game"
        paramsMap["ad_format"] = "reward"
        AdEventReporter.reportAdClick(paramsMap, adItem)
    }

    private fun reportAdClosed(adItem: AdItem?) {
        val paramsMap = HashMap<String, String>()
        paramsMap["ad_source"] = h5GameConfig!!.adChannelForUserBehavior
        paramsMap["from"] = "h5Game"
        paramsMap["ad_format"] = "reward"
        AdEventReporter.reportAdClose(paramsMap, adItem)
    }

    private fun reportAdOpened(adItem: AdItem) {
        val paramsMap = HashMap<String, String>()
        paramsMap["ad_source"] = h5GameConfig!!.adChannelForUserBehavior
        paramsMap["from"] = "h5Game"
        paramsMap["ad_format"] = "reward"
        AdEventReporter.reportAdPlay(paramsMap, adItem)
    }

    fun getPlacement() = placement

    fun setH5GameConfig(h5GameConfig: H5GameAdConfig?) {
        this.h5GameConfig = h5GameConfig
    }

    fun getH5GameConfig() = h5GameConfig

    fun isRewarded() = rewarded

    /**
     * Reads the last show time, defaulting to 0. If that time falls today, the stored count is
     * kept; otherwise the stored count is removed and the count restarts. Example: last show
     * yesterday with 3 stored gives showCount 0 and no stored count.
     */
    private fun refreshShowCount() {
        AppContextHolder.getAppContext()
        lastShowTime = PreferenceUtils.getLong(lastShowTimeKey, 0L)
        showCount = if (DateUtils2.isToday(lastShowTime)) {
            PreferenceUtils.getInt(showCountKey, 0)
        } else {
            PreferenceUtils.remove(showCountKey)
            0
        }
    }

    /**
     * Returns false when the config is switched off or today's count has reached maxAdDisplayed,
     * for example 5 shows against a maximum of 5. It also returns false while HomeRewardAdHelper
     * reports a ready ad, so the two rewarded ads never compete.
     */
    private fun shouldShowAd(): Boolean {
        if (h5GameConfig?.isOpen == false) {
            Logger.debug("H5InterstitialAdPresenterHelperImpl shouldShowAd", "open is close")
            return false
        }
        // 需要进行次数和时间的判断
        if (showCount == -1 || !DateUtils2.isToday(lastShowTime)) {
            refreshShowCount()
        }
        // 大于最大展示数
        if (showCount >= h5GameConfig?.maxAdDisplayed!!) {
            Logger.debug("H5InterstitialAdPresenterHelperImpl shouldShowAd", "show count max")
            return false
        }
        return !HomeRewardAdHelper.obtain().isReady()
    }

    /**
     * Release builds take the unit id from the config; test and debug builds use a fixed unit id.
     * A null or empty configured id falls back to defaultKey, which is passed to getAdmobKeyList
     * to build the unit list given to init.
     */
    private fun ensureAdClient() {
        if (adClient == null) {
            adClient = AdClient(AppContextHolder.getAppContext(), Vendor.ADMOB, 0)
            val defaultKey = "YOUR_ADMOB_REWARD_AD_UNIT_ID"
            val admobKey = if (!BuildFlags.isTestEnv && !BuildFlags.isDebugEnv) {
                h5GameConfig!!.getAdmobKey("YOUR_ADMOB_REWARD_AD_UNIT_ID")
            } else {
                "ca-app-pub-3940256099942544/5224354917"
            }
            val adKey = if (admobKey != null && admobKey.length != 0) admobKey else defaultKey
            adClient!!.init(
                h5GameConfig, h5GameConfig?.userRequestMode,
                "h5GameRewardAdConfig",
                h5GameConfig!!.getAdmobKeyList(adKey)
            )
        }
    }

    fun isAdLoaded(): Boolean {
        return adClient?.isAdLoaded() ?: false
    }

    fun isH5GameOpen() = h5GameConfig?.isOpen ?: false

    /**
     * Returns without calling the listener when gating fails or a load is already running, so
     * callers get no result in those cases.
     */
    fun preloadAd(activity: Activity, listener: AdLoadListener?) {
        if (!shouldShowAd()) {
            return
        }
        setRewarded(false)
        ensureAdClient()
        if (adClient != null) {
            // startLoadTime is fixed for this load and goes into every request report. The
            // listener's startTime starts equal to it but is reset on impression, so costTime is
            // measured from the last impression once one has happened.
            var startLoadTime = System.currentTimeMillis()
            if (adClient!!.isLoading()) {
                Logger.debug(TAG, "AD: preloadAd not Start, isAdLoading already")
                return
            }
            Logger.debug(TAG, "AD: preloadAd Start")
            adClient!!.setAdLoadListener(object : AdLoadListener {
                var startTime: Long = startLoadTime
                override fun onAdImpressionRevenue(adValue: AdRevenueInfo?) {
                    if (adValue == null) return
                    // Copies the factory map into a mutable map so the fields below can be added.
                    // "value" is set from the return value of AdMapUtils.putAdParams.
                    val paramsMap: HashMap<String, String?> = HashMap(AdValueMapFactory.createAdValueMap(
                        adValue
                    ))
                    paramsMap["ad_value_support"] = adValue.adValueSupport.toString()
                    paramsMap["ad_unit_id"] = adValue.adUnitId
                    paramsMap["result_platform"] = adValue.adapterType
                    paramsMap["platform"] = adValue.realPlatform
                    paramsMap["display_type"] = "1"
                    paramsMap["value"] = AdMapUtils.putAdParams(
                        paramsMap,
                        "placement",
                        "h5Game",
                        adValue,
                        "adValue"
                    )
                    paramsMap["currencyCode"] = adValue.currencyCode
                    paramsMap["precisionType"] = adValue.precisionType
                    paramsMap["response_ad_id"] = adValue.responseAdId
                    paramsMap["from"] = AdConstants2.from
                    AdEventReporter.reportAdImpressionRevenue(paramsMap, adValue)
                }

                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestList: MutableList<SaasAdRequestResultItem>,
                    usedItem: SaasAdRequestResultItem?,
                    bidTimeOut: String?
                ) {
                    super.onSaasResult(isSuccess, requestList, usedItem, bidTimeOut)
                    AdEventReporter.reportBiddingResult(
                        "h5Game", "1",
                        isSuccess, requestList, usedItem
                    )
                }

                override fun onAdImpressed(item: AdItem?) {
                    startTime = System.currentTimeMillis()
                    // Reported with no costTime, so reportAdResult leaves that key out.
                    reportAdResult("start", null, null, item, startLoadTime, true)
                }

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    item: AdItem?,
                    curLevelReqestType: Int
                ) {
                    Logger.debug(TAG, "AD: preloadAd onAdFailedToLoad = $code")
                    val costTime = System.currentTimeMillis() - startTime
                    // The caller's listener is notified before the type check, so type-4 results
                    // still reach the caller even though they are not reported.
                    listener?.onAdFailedToLoad(code, errorMsg, item, curLevelReqestType)
                    // 请求类型为 4 时不上报
                    if (curLevelReqestType == 4) return
                    reportAdResult("failed", code, errorMsg, item, startLoadTime, true, costTime)
                }

                override fun onAdLoaded(item: AdItem?, curLevelReqestType: Int) {
                    Logger.debug(TAG, "AD: preloadAd onAdLoaded")
                    val costTime = System.currentTimeMillis() - startTime
                    listener?.onAdLoaded(item, curLevelReqestType)
                    // 请求类型为 4 时不上报
                    if (curLevelReqestType == 4) return
                    reportAdResult("success", null, null, item, startLoadTime, true, costTime)
                }

                override fun onErrorCodeListReported(errorCodeListJson: String?) {
                    listener?.onErrorCodeListReported(errorCodeListJson)
                }

                override fun onAdClicked(item: AdItem?) {}

                override fun onAdClosed() {}

                // Each single request inside a bidding round is reported as its own success or
                // failure, without a costTime.
                override fun onSaasEachRequestResult(
                    isSuccess: Boolean, adItem: AdItem?,
                    errorCode: String?, errorMsg: String?,
                ) {
                    if (isSuccess) {
                        reportAdResult("success", null, null, adItem, startLoadTime, true)
                    } else {
                        reportAdResult("failed", errorCode, errorMsg, adItem, startLoadTime, true)
                    }
                }

                override fun onAdRevenueUpdated(adValue: AdRevenueInfo?) {}
            })
            // When the reward is earned, the flag is set and the load listener's onAdClosed fires,
            // even though the ad may still be on screen.
            adClient?.setRewardedCallback {
                Logger.debug(TAG, "AD: onAdRewarded")
                AdEventReporter.reportMiddleAdFinish()
                rewarded = true
                listener?.onAdClosed()
            }
            // The request event is reported before load, so it precedes any result event that the
            // listener reports.
            AdEventReporter.reportMiddleAdRequest("h5Game", "1")
            adClient!!.load(activity)
        } else {
            Logger.debug(TAG, "AD: preloadAd NOT, adClientProxy= NULL")
        }
    }

    /**
     * 取决于：config配置 && 当日展示次数限制
     */
    fun showAd(activity: Activity, listener: AdLifecycleCallback?): Boolean {
        // Returns true only when show was actually called; the same gating as preloadAd is applied
        // again, because the day or the home ad state may have changed since the preload.
        if (!shouldShowAd()) {
            listener?.onShowBlocked()
            return false
        }
        ensureAdClient()
        // A finishing activity gets false with no callback at all.
        if (!activity.isFinishing) {
            // A load in progress yields onAdStillLoading, and a client that is neither loading nor
            // loaded yields onAdFailed(-99). Only a loaded ad reaches show.
            if (adClient != null && adClient!!.isLoading()) {
                listener?.onAdStillLoading()
                return false
            } else if (adClient == null || adClient!!.isAdLoaded()) {
                adClient!!.setLifecycleCallback(
                    object : AdLifecycleCallback() {
                        override fun onAdOpened(adItem: AdItem) {
                            AdStatusHolder.statusMessage = "h5Game"
                            AppContextHolder.getAppContext()
                            // 记录结果
                            PreferenceUtils.setInt(
                                showCountKey,
                                ++showCount
                            ).also {
                                PreferenceUtils.setLong(
                                    lastShowTimeKey,
                                    System.currentTimeMillis()
                                        .also { lastShowTime = it })
                            }
                            Logger.debug(TAG, "AD: onAdOpened")
                            AdEventReporter.startMiddleAd(
                                "h5Game",
                                adItem
                            )
                            // The caller is notified before the open event is reported.
                            listener?.onAdOpened(adItem)
                            reportAdOpened(adItem)
                        }

                        override fun onAdClicked(adItem: AdItem) {
                            Logger.debug(TAG, "AD: onAdClicked")
                            listener?.onAdClicked(adItem)
                            reportAdClicked(adItem)
                        }

                        override fun onAdClosed(adItem: AdItem?) {
                            Logger.debug(TAG, "AD: onAdClosed")
                            listener?.onAdClosed(adItem)
                            reportAdClosed(adItem)
                        }
                    }
                )
                adClient!!.show(activity)
                Logger.debug(TAG, "AD: call showAd")
                return true
            } else {
                listener?.onAdFailed(-99)
            }
        }
        return false
    }

    fun setRewarded(rewarded: Boolean) {
        this.rewarded = rewarded
    }

    /**
     * Builds the shared request report. errorCode is added when it is non-null, errorMsg only when
     * it is non-empty, and costTime only when it is above 0, so the default of 0 omits it.
     */
    private fun reportAdResult(
        action: String,
        errCode: String?,
        errMsg: String?,
        adItem: AdItem?,
        startLoadTime: Long?,
        isPreload: Boolean?,
        costTime: Long = 0L
    ) {
        val paramsMap: HashMap<String, String> = HashMap<String, String>()
        paramsMap["ad_source"] = h5GameConfig!!.adChannelForUserBehavior
        paramsMap["from"] = "h5Game"
        paramsMap["ad_format"] = "reward"
        paramsMap["action"] = action
        errCode?.let { paramsMap["errorCode"] = it.toString() }
        errMsg?.let { if (it.isNotEmpty()) paramsMap["errorMsg"] = it }
        costTime.let { if (it > 0) paramsMap["costTime"] = it.toString() }
        AdEventReporter.reportAdRequest(paramsMap, adItem, startLoadTime, isPreload, errCode, null)
    }

    fun destroy() {
        // The adClient field is not cleared, so ensureAdClient reuses this same client object
        // afterwards.
        adClient?.onDestroy()
    }

}
