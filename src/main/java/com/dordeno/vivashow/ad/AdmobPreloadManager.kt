/*
 * Counts ad requests per key for three ad formats and then asks the AdMob SDK to preload ads for
 * those keys. recordAdRequest sorts a request into the interstitial, rewarded or app-open map by
 * checking which AdConfig position list holds its adPos. preloadAds later reads only the keys of
 * these maps, not their counts, and uses each key as an ad unit id. recordAdRequest must therefore
 * run before preloadAds, and clearCounts empties all three maps. The three maps live in this
 * singleton for the life of the process.
 */
package com.dordeno.vivashow.ad

import android.content.Context
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.preload.PreloadCallback
import com.google.android.gms.ads.preload.PreloadConfiguration
import com.dordeno.vivashow.config.AdConfig
import com.dordeno.vivashow.config.AdSettings
import java.util.Objects

object AdmobPreloadManager {

    private const val TAG = "AdmobPreloadMgr"

    /**
     * 记录不同 key 的广告类型次数
     */
    private val interstitialCounts: MutableMap<String, Int> = mutableMapOf()
    /**
     * Key → number of recorded requests whose adPos is in AdConfig.rewAdPosList; appOpenCounts
     * below does the same for AdConfig.openAdPosList.
     */
    private val rewardedCounts: MutableMap<String, Int> = mutableMapOf()
    private val appOpenCounts: MutableMap<String, Int> = mutableMapOf()

    /**
     * 记录广告请求的 key 和对应的广告类型计数
     */
    fun recordAdRequest(adPos: String, key: String) {
        // The checks run in order, so an adPos found in several lists is counted only as
        // interstitial (or rewarded before app-open); an adPos found in no list changes nothing.
        when {
            AdConfig.intAdPosList.contains(adPos) -> {
                // A key's first request stores 1 and the second stores 2, since getOrDefault
                // supplies 0 for an unseen key.
                interstitialCounts[key] = interstitialCounts.getOrDefault(key, 0) + 1
            }
            AdConfig.rewAdPosList.contains(adPos) -> {
                rewardedCounts[key] = rewardedCounts.getOrDefault(key, 0) + 1
            }
            AdConfig.openAdPosList.contains(adPos) -> {
                appOpenCounts[key] = appOpenCounts.getOrDefault(key, 0) + 1
            }
        }
    }

    /**
     * After this call, preloadAds builds no configuration until new requests are recorded.
     */
    fun clearCounts() {
        interstitialCounts.clear()
        rewardedCounts.clear()
        appOpenCounts.clear()
    }

    /**
     * 预加载广告
     */
    fun preloadAds(context: Context) {

        // Both AdSettings gates must pass; if either fails, no configuration is built and the SDK
        // is not called.
        if (!AdSettings.isAdMobPreloadOpen) {
            return
        }

        if (!AdSettings.preloadReady) {
            return
        }

        val preloadConfigs = mutableListOf<PreloadConfiguration>()
        // A value of 0 or less skips setBufferSize, so the builder keeps its default buffer size.
        val preloadNum = AdSettings.adMobPreloadConfig.preloadNum

        // 预加载 AppOpenAd
        if (AdSettings.isAdMobPreloadAdType(5)) {
            (appOpenCounts.takeIf { it.isNotEmpty() }?.keys)?.forEach { adUnitId ->
                PreloadConfiguration.Builder(adUnitId, AdFormat.APP_OPEN_AD).run {
                    if (preloadNum > 0) setBufferSize(preloadNum)
                    preloadConfigs.add(build())
                }
            }
        }

        // 预加载 Interstitial
        if (AdSettings.isAdMobPreloadAdType(2)) {
            (interstitialCounts.takeIf { it.isNotEmpty() }?.keys)?.forEach { adUnitId ->
                PreloadConfiguration.Builder(adUnitId, AdFormat.INTERSTITIAL).run {
                    if (preloadNum > 0) setBufferSize(preloadNum)
                    preloadConfigs.add(build())
                }
            }
        }

        // 预加载 Rewarded
        if (AdSettings.isAdMobPreloadAdType(1)) {
            (rewardedCounts.takeIf { it.isNotEmpty() }?.keys)?.forEach { adUnitId ->
                PreloadConfiguration.Builder(adUnitId, AdFormat.REWARDED).run {
                    if (preloadNum > 0) setBufferSize(preloadNum)
                    preloadConfigs.add(build())
                }
            }
        }

        // 启动预加载并设置回调处理广告可用性事件
        try {
            // Every enabled format goes in one call; the list can be empty when no keys were
            // recorded or no format is enabled.
            MobileAds.startPreload(context, preloadConfigs, PreloadCallbackLogger())
        } catch (t: Throwable) {
            t.printStackTrace()
            // Any Throwable from the SDK is printed and rethrown as IllegalStateException, so
            // callers of preloadAds must handle it.
            throw IllegalStateException("GMS Flags.initialize() was not called! need delay then reinit")
        }
    }

    /**
     * PreloadCallback 是一个回调处理广告可用性事件的接口
     */
    class PreloadCallbackLogger : PreloadCallback {
        /**
         * Both callbacks only read the configuration's format and unit id; they neither change the
         * counts nor start another preload.
         */
        override fun onAdsAvailable(preloadConfig: PreloadConfiguration) {
            Objects.toString(preloadConfig.adFormat)
            preloadConfig.adUnitId
        }

        override fun onAdsExhausted(preloadConfig: PreloadConfiguration) {
            Objects.toString(preloadConfig.adFormat)
            preloadConfig.adUnitId
        }
    }
}
