/*
 * Loads one native ad per request through AdMob, TopOn or the xy SDK. The SDK is chosen by the
 * code of the AdItem that selectAd returns after requestNativeAd has called initAd. Each path
 * reports a start event, a success or fail event, impressions, clicks and revenue to
 * AdEventReporter. It hands the loaded object to NativeAdListener with only the argument for that
 * SDK filled in. loadStartTime is shared instance state that loadNativeAd sets and the callbacks
 * read to compute cost, so overlapping requests on one instance overwrite each other's start time.
 * The reward-client overrides are fixed stubs.
 */
package com.dordeno.vivashow.ad

import ui.AdInfo
import listener.AdListener2
import listener.AdLoadListener
import android.app.Activity
import android.content.Context
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdItemCopier
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.admob.AbsRewardClient
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdExposeCleaner
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdHolder
import com.dordeno.xiaoying.ads.xyads.ads.natived.NativeAdLoader as XyNativeAdLoader
import com.dordeno.xiaoying.ads.xyads.ads.common.AdRevenue
import java.util.HashMap

class NativeAdLoader(
    val context: Context,
    val adConfig: BaseChannelAdConfig?,
    val logFrom: String,
    requestType: Int
) : AbsRewardClient() {
    /**
     * Stored in the inherited field so that requestNativeAd can pass it to initAd.
     */
    init {
        this.requestType = requestType
    }

    /**
     * This override and the ones below return fixed values or do nothing; load and show state for
     * native ads is not tracked through them.
     */
    override fun isAdLoaded(): Boolean = false

    override fun isLoading(): Boolean = false

    override fun setRewardListener(listener: (() -> Unit)?) = Unit

    override fun loadAd(activity: Activity?, retry: Boolean) = Unit

    override fun showAd(activity: Activity?) = Unit

    fun isAdShowing(): Boolean = false

    /**
     * On success exactly one argument is non-null: the AdMob path passes NativeAd, the TopOn path
     * ATNative and the xy path NativeAdHolder.
     */
    interface NativeAdListener {
        /** NativeAd加载成功回调 */
        fun onAdLoaded(
            admobNativeAd: NativeAd?,
            xyNativeAd: NativeAdHolder?,
            toponNativeAd: ATNative?
        )

        /** NativeAd加载失败回调 */
        fun onAdLoadFailed()
    }

    // 渠道编码对应的广告来源名
    private fun getAdSourceName(adItem: AdItem): String {
        // Unknown codes keep the "admob" default; for example, code 36 gives "topon" and code 7
        // gives "admob".
        var adSourceName: String = "admob"
        adSourceName = when (adItem.code) {
            2 -> "admob"
            36 -> "topon"
            12 -> "inmobi"
            100 -> "xyad"
            101 -> "xyad_recommend"
            else -> adSourceName
        }
        return adSourceName
    }

    /**
     * Set in loadNativeAd just before the SDK-specific load; the callbacks compute cost as now −
     * loadStartTime. This is separate from the AdEventReporter time passed as startLoadTime.
     */
    private var loadStartTime = 0L
    // admob
    private fun loadAdmobNative(
        curAdItem: AdItem,
        nativeAdListener: NativeAdListener,
        serialNumber: Int
    ) {
        // Captured before the request and passed to the success and fail events as their start
        // time.
        val currentTime = AdEventReporter.getCurrentTime()

        val builder: AdLoader.Builder = AdLoader.Builder(context, curAdItem.key)
        // On success, setupNativeAd registers the paid-event listener, notifies the listener and
        // reports both success and impression.
        builder.forNativeAd { admobNativeAd: NativeAd ->
            setupNativeAd(
                nativeAdListener,
                curAdItem,
                this,
                currentTime,
                serialNumber,
                admobNativeAd
            )
        }

        // Requests portrait media and muted video, with setReturnUrlsForImageAssets(false) passed
        // to the image-asset option.
        val mediaAspectRatio =
            NativeAdOptions.NativeMediaAspectRatio.PORTRAIT
        val videoOptions =
            VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setReturnUrlsForImageAssets(false)
            .setVideoOptions(videoOptions)
            .setMediaAspectRatio(mediaAspectRatio)
            .build()

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdClicked() {
                forwardClick(curAdItem)
            }

            // The error code is prefixed with the SDK name; for example, code 3 is reported as
            // "admob:3".
            override fun onAdFailedToLoad(error: LoadAdError) {
                val now = System.currentTimeMillis()
                val cost = now - loadStartTime
                forwardEvent(
                    "fail",
                    "admob:${error.code}",
                    error.message,
                    currentTime,
                    curAdItem,
                    cost
                )
                nativeAdListener.onAdLoadFailed()
            }

            // Adds nothing to the base call; success is reported from the forNativeAd callback
            // instead.
            override fun onAdLoaded() {
                super.onAdLoaded()
            }
        }).withNativeAdOptions(adOptions).build()

        // The start event has no start time and a cost of 0, so forwardEvent leaves out costTime.
        forwardEvent(
            "start",
            null,
            null,
            null,
            curAdItem,
            0L
        )
        AdEventReporter.reportMiddleAdRequest(logFrom, "0")
        adLoader.loadAd(AdRequest.Builder().build())
    }

    // 加载NativeAd
    fun requestNativeAd(
        serialNumber: Int,
        nativeAdListener: NativeAdListener
    ) {
        // initAd must run before selectAd; the tag includes the serial number, so serial 2 gives
        // "UnifiedNativeAdClient2".
        initAd(adConfig, requestType, "UnifiedNativeAdClient$serialNumber", adConfig?.mixKeyMatrix)
        loadNativeAd(serialNumber, nativeAdListener)
    }

    private fun loadNativeAd(serialNumber: Int, nativeAdListener: NativeAdListener) {
        // When selectAd returns null, nothing is loaded or reported and the listener is never
        // called.
        val curAdItem = selectAd() ?: return
        loadStartTime = System.currentTimeMillis()
        // 按渠道编码选择加载方式
        when (curAdItem.code) {
            // Code 2 and any unknown code use AdMob, 36 uses TopOn, and 100 or 101 use the xy
            // loader.
            2 -> {
                loadAdmobNative(
                    curAdItem,
                    nativeAdListener,
                    serialNumber
                )
            }
            36 -> {
                loadToponNative(
                    curAdItem,
                    nativeAdListener,
                    serialNumber
                )
            }
            100, 101 -> {
                loadXyNative(
                    curAdItem,
                    nativeAdListener,
                    serialNumber
                )
            }
            else -> {
                loadAdmobNative(
                    curAdItem,
                    nativeAdListener,
                    serialNumber
                )
            }
        }
    }

    private fun loadToponNative(
        adItem: AdItem,
        listener: NativeAdListener,
        serialNumber: Int
    ) {
        val currentTime = AdEventReporter.getCurrentTime()
        // Declared lateinit so the listener can hand out the ATNative it belongs to; it is
        // assigned before makeAdRequest, so the callbacks see it set.
        lateinit var nativeAd: ATNative
        nativeAd = ATNative(
            context, adItem.key,
            object : ATNativeNetworkListener {
                override fun onNativeAdLoaded() {
                    val now = System.currentTimeMillis()
                    val cost = now - loadStartTime
                    listener.onAdLoaded(null, null, nativeAd)
                    forwardEvent(
                        "success",
                        null,
                        null,
                        currentTime,
                        adItem,
                        cost
                    )
                    // TopOn's impression is reported as soon as the ad loads, not when it is
                    // shown.
                    forwardImpression(adItem, serialNumber)
                }

                override fun onNativeAdLoadFail(adError: AdError) {
                    val now: Long = System.currentTimeMillis()
                    val cost = now - loadStartTime
                    listener.onAdLoadFailed()
                    forwardEvent(
                        "fail",
                        "topon:${adError.code}",
                        adError.fullErrorInfo,
                        currentTime,
                        adItem,
                        cost
                    )
                }
            }
        )
        forwardEvent(
            "start",
            null,
            null,
            null,
            adItem,
            0L
        )
        AdEventReporter.reportMiddleAdRequest(logFrom, "0")
        nativeAd.makeAdRequest()
    }

    // 加载XyNativeAd
    private fun loadXyNative(
        adItem: AdItem,
        listener: NativeAdListener,
        serialNumber: Int
    ) {
        val currentTime = AdEventReporter.getCurrentTime()
        // Code 101 sets the recommend flag on the xy loader, and code 100 leaves it false.
        val isRecommend = adItem.code == 101
        val xyNative = XyNativeAdLoader(
            context,
            adItem.key,
            adItem.adPos,
            isRecommend,
            AdExposeCleaner.shouldCleanExpose(adItem.adPos)
        )
        forwardEvent(
            "start",
            null,
            null,
            null,
            adItem,
            0L
        )
        AdEventReporter.reportMiddleAdRequest(logFrom, "0")
        xyNative.loadAd(object : AdLoadListener {
            override fun onAdLoadFailed(errorCode: Int, errorMsg: String?) {
                val now: Long = System.currentTimeMillis()
                val cost: Long = now - loadStartTime
                listener.onAdLoadFailed()
                forwardEvent(
                    "fail",
                    "xyNative:$errorCode",
                    errorMsg,
                    currentTime,
                    adItem,
                    cost
                )
            }

            override fun onAdLoaded(xyAd: NativeAdHolder) {
                val now: Long = System.currentTimeMillis()
                val cost: Long = now - loadStartTime
                listener.onAdLoaded(null, xyAd, null)
                // The copied item may be null, and then the success event has no ad_source.
                val xyItem: AdItem? = AdItemCopier.applyXyAdInfo(adItem, xyAd.adInfo)
                forwardEvent(
                    "success",
                    null,
                    null,
                    currentTime,
                    xyItem,
                    cost
                )
            }
        }, object : AdListener2 {
            override fun onAdShown(adInfo: AdInfo?) {
                val xyItem: AdItem? = AdItemCopier.applyXyAdInfo(adItem, adInfo)
                // Falls back to the original item when applyXyAdInfo returns null, so ad_source is
                // always present.
                forwardImpression(xyItem ?: adItem, serialNumber)
            }

            override fun onAdClicked(adInfo: AdInfo?) {
                val xyItem: AdItem? = AdItemCopier.applyXyAdInfo(adItem, adInfo)
                forwardClick(xyItem ?: adItem)
            }

            override fun onAdClosed(adInfo: AdInfo?) {}
            override fun onAdRevenue(
                adInfo: AdInfo?,
                adRevenueInfo: AdRevenue
            ) {
                val revenueInfo = AdRevenueInfo()
                // Adapter type and platform are taken from the inherited currentAd rather than
                // adItem: 101 when its code is 101, otherwise 100, including when currentAd is
                // null.
                revenueInfo.setAdapterType(
                    if (currentAd?.code == 101) 101 else 100
                )
                revenueInfo.setRealPlatform(if (currentAd?.code == 101) 101 else 100)
                revenueInfo.applyAdInfo(adInfo)
                // Uses the same keys as the AdMob revenue report in reportAdRevenue, with
                // display_type fixed at "0".
                val value = HashMap<String, String>()
                value["ad_value_support"] = "${revenueInfo.adValueSupport}"
                value["ad_unit_id"] = revenueInfo.adUnitId
                value["result_platform"] = revenueInfo.adapterType
                value["platform"] = revenueInfo.realPlatform
                value["display_type"] = "0"
                value["placement"] = logFrom
                value["value"] = revenueInfo.revenueAmount
                value["currencyCode"] = revenueInfo.currencyCode
                value["precisionType"] = revenueInfo.precisionType
                value["response_ad_id"] = revenueInfo.responseAdId
                AdEventReporter.reportAdImpressionRevenue(value, revenueInfo)
            }
        })
    }

    // 上报点击
    private fun forwardClick(adItem: AdItem) {
        // Click events carry source, format and placement but no timing.
        val eventValue = HashMap<String, String?>()
        eventValue["ad_source"] = getAdSourceName(adItem)
        eventValue["ad_format"] = "native"
        eventValue["from"] = logFrom
        AdEventReporter.reportAdClick(eventValue, adItem)
    }

    // 埋点
    private fun forwardEvent(
        action: String,
        errorCode: String? = null,
        errMsg: String? = null,
        startLoadTime: Long?,
        adItem: AdItem? = null,
        costTime: Long = 0L,
    ) {
        // ad_source is added only for a non-null item, errorCode and errorMsg only when non-null,
        // and costTime only when positive; a start event with cost 0 therefore has no costTime.
        val eventValue = HashMap<String, String?>()
        if (adItem != null) {
            eventValue["ad_source"] = getAdSourceName(adItem)
        }
        eventValue["from"] = logFrom
        eventValue["ad_format"] = "native"
        eventValue["action"] = action
        if (errorCode != null) eventValue["errorCode"] = errorCode.toString()
        if (errMsg != null) eventValue["errorMsg"] = errMsg
        if (costTime > 0) eventValue["costTime"] = "$costTime"
        AdEventReporter.reportAdRequest(
            eventValue,
            adItem,
            startLoadTime,
            true,
            errorCode,
            null
        )
    }


    // 上报展示
    private fun forwardImpression(
        adItem: AdItem,
        serialNumber: Int
    ) {
        // serial_number lets reports tell apart the requests made through requestNativeAd.
        val eventValue = HashMap<String, String?>()
        eventValue["ad_source"] = getAdSourceName(adItem)
        eventValue["ad_format"] = "native"
        eventValue["from"] = logFrom
        eventValue["serial_number"] = serialNumber.toString()
        AdEventReporter.reportAdPlay(eventValue, adItem)
    }

    /**
     * Only delegates to the base client; this class releases nothing itself.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Lives in the companion, so it takes the loader explicitly to reach loadStartTime,
         * logFrom and the reporting methods. The paid-event listener is attached before the
         * listener sees the ad. adNetwork is set before the success event, so that report carries
         * the ad source.
         */
        private fun setupNativeAd(
            listener: NativeAdListener,
            adItem: AdItem,
            client: NativeAdLoader,
            startCalcCostTime: Long,
            serialNumber: Int,
            admobNativeAd: NativeAd
        ) {
            admobNativeAd.setOnPaidEventListener { adValue: AdValue ->
                reportAdRevenue(
                    admobNativeAd,
                    adItem,
                    client,
                    adValue
                )
            }
            listener.onAdLoaded(
                admobNativeAd,
                null,
                null
            )
            // Stays null when the response info or its loaded adapter info is missing.
            adItem.adNetwork = admobNativeAd.responseInfo?.loadedAdapterResponseInfo?.adSourceName
            val now = System.currentTimeMillis()
            val load = client.loadStartTime
            val cost = now - load
            client.forwardEvent(
                "success",
                null,
                null,
                startCalcCostTime,
                adItem,
                cost
            )
            // AdMob's impression is reported at load time, the same as TopOn's.
            client.forwardImpression(adItem, serialNumber)
        }

        private fun reportAdRevenue(
            nativeAd: NativeAd,
            curAdItem: AdItem,
            client: NativeAdLoader,
            adValue: AdValue
        ) {
            // valueMicros and currencyCode come straight from the paid event; realPlatform is
            // fixed at 2 and adValueSupport at 1.
            val adRevenueInfo = AdRevenueInfo().apply {
                setAdapterType(AdInfoConverter.getAdapterType(nativeAd.responseInfo))
                adValueSupport = 1
                adUnitId = curAdItem.key
                setRealPlatform(2)
                valueMicros = adValue.valueMicros
                currencyCode = adValue.currencyCode
                setPrecisionType(adValue.precisionType)
                // Becomes an empty string when the response info or its id is null.
                responseAdId = nativeAd.responseInfo?.responseId.orEmpty()
                networkName = nativeAd.responseInfo?.loadedAdapterResponseInfo?.adSourceName
            }
            // The totals are updated before the impression-revenue event is built from the same
            // adRevenueInfo.
            AdRevenueCalculator().handleTotalAdRevenue(
                adRevenueInfo,
                0
            )
            val value = HashMap<String, String>()
            value["ad_value_support"] = "${adRevenueInfo.adValueSupport}"
            value["ad_unit_id"] = adRevenueInfo.adUnitId
            value["result_platform"] = adRevenueInfo.adapterType
            value["platform"] = adRevenueInfo.realPlatform
            value["display_type"] = "0"
            value["placement"] = client.logFrom
            value["value"] = adRevenueInfo.revenueAmount
            value["currencyCode"] = adRevenueInfo.currencyCode
            value["precisionType"] = adRevenueInfo.precisionType
            value["response_ad_id"] = adRevenueInfo.responseAdId
            AdEventReporter.reportAdImpressionRevenue(value, adRevenueInfo)
        }
    }
}
