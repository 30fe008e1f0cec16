/*
 * Keeps one native ad slot per placement key in a concurrent map. Each slot holds an ATNative
 * loader, its load status, a "showing" flag and ready-state holders. preloadAd creates the slot
 * and sends the first request, but only when the remote config for that key is enabled and lists
 * an item with code 36 and a non-empty key. The load listener then marks the slot loaded or failed
 * and, if nothing is on screen, publishes readiness through the slot's LiveData and StateFlow.
 * showNativeAd and loadAndWaitForShow render a ready ad, tie its pause, resume and destroy to a
 * Lifecycle, and attach impression and click reporting. refreshAd, isAdReady and the getters all
 * return early or null until preloadAd has made the slot.
 */
package com.dordeno.vivashow.utils

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.coroutineScope
import appcontext.AppContextHolder
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.NativeAd
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.AdMapUtils
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.eventbus.ConsumableEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.MixKeyMatrixEntity
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueCalculator
import com.dordeno.vivashow.lib.ad.utils.AdInfoConverter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object TopOnNativeAdMgr {
    private const val TAG = "TopOnNativeAdMgr"
    private const val TOPON_PLACEMENT_ID = "n6916f0f6a48d2"

    /**
     * Values stored in each slot's loadStatus. Every request path sets IDLE just before
     * makeAdRequest, and only the load listener sets LOADED or FAILED, so IDLE means a request has
     * not finished yet.
     */
    private const val STATE_IDLE = 0
    private const val STATE_LOADED = 1
    private const val STATE_FAILED = 2

    /**
     * Entries are added only in preloadAd and removed only by destroyNativeAd and clearAll. UI
     * calls and SDK load callbacks all find a slot again by its key.
     */
    private val slots = ConcurrentHashMap<String, TopOnNativeAdConfigInfo>()

    /**
     * One instance is created per ATNative, in preloadAd. Each callback looks the slot up by key
     * instead of holding it, so once the slot has been removed a late callback updates nothing.
     */
    private class NativeAdLoadListener(
        private val adItem: AdItem,
        private val adPositionKey: String,
    ) : ATNativeNetworkListener {
        /**
         * Native 广告加载成功时，回调接口
         */
        override fun onNativeAdLoaded() {
            // Cost time counts from logAdRequestStartTime, which each request path resets just
            // before makeAdRequest. For example, a start at 1000 ms and this callback at 1800 ms
            // report 800.
            slots[adPositionKey]?.let { configInfo ->
                reportLoadEvent(
                    adPositionKey = adPositionKey,
                    action = "success",
                    startLoadTime = configInfo.logAdRequestStartTime,
                    adItem = configInfo.adItem,
                    costTime = System.currentTimeMillis() - configInfo.logAdRequestStartTime
                )
                configInfo.loadStatus.set(STATE_LOADED)
                // While an ad from this slot is on screen, a reload started by showNativeAd only
                // records LOADED and tells no observer. markAdHidden or refreshAd clears the flag,
                // so the next success is published.
                if (!configInfo.curIsShowAd.get()) {
                    // postValue hands the LiveData update to the main thread later, while the
                    // StateFlow value changes at once.
                    configInfo.mutableResult.postValue(ConsumableEvent(true))
                    configInfo.mutableAdState.value = true
                }
            }
        }

        /**
         * 加载失败，回调方法.
         * @param adError
         */
        override fun onNativeAdLoadFail(adError: AdError?) {
            // If the slot is gone, costTime is -1. reportLoadEvent then leaves it out, because it
            // only adds costTime when above zero, and startLoadTime and adItem are null as well.
            val costTime = slots[adPositionKey]?.let { System.currentTimeMillis() - (slots[adPositionKey]?.logAdRequestStartTime ?: 0L) } ?: -1L
            reportLoadEvent(
                adPositionKey = adPositionKey,
                action = "fail",
                errorCode = "topon:${adError?.code}",
                errMsg = adError?.fullErrorInfo,
                startLoadTime = slots[adPositionKey]?.logAdRequestStartTime,
                adItem = slots[adPositionKey]?.adItem,
                costTime = costTime
            )
            // FAILED lets a new request start: preloadAd retries on any status other than IDLE,
            // and refreshAd retries on FAILED or LOADED.
            slots[adPositionKey]?.loadStatus?.set(STATE_FAILED)
        }
    }

    /**
     * 检查广告位是否启用（已有广告实例，或后台配置 open 且有 TopOn native 广告 Key）
     */
    fun isAdEnabled(adPositionKey: String): Boolean {
        // An existing slot counts as enabled whatever the current remote switch says, so a
        // preloaded position keeps working after the config closes it.
        if (slots[adPositionKey] != null) return true
        val cfg = getPositionConfig(adPositionKey) ?: return false
        if (!cfg.isOpen) return false
        // Flattens every ad list in the config's key lists. The position is enabled only if one
        // entry has code 36 (reported as "topon" by getPlatformName) and a non-empty key.
        val allAds = cfg.getAdmobKeyList("").flatMap { it.ad.orEmpty() }
        return allAds.any { it.code == 36 && it.key.isNotEmpty() }
    }

    /**
     * Returns the remote config for a known placement key. It returns null for any other key, or
     * when the remote adConfig is missing.
     */
    private fun getPositionConfig(adPositionKey: String): BaseChannelAdConfig? {
        val config = BaseChannelAdConfig()
        config.adSwitch = "close" // open, close
        config.mixKeyMatrix = listOf(MixKeyMatrixEntity( listOf( AdItem(
            code= 36,
            key= TOPON_PLACEMENT_ID,
        ))))
        val tabAdConfig = BaseChannelAdConfig()
        tabAdConfig.adSwitch = "open" // open, close
        tabAdConfig.mixKeyMatrix = listOf(MixKeyMatrixEntity( listOf( AdItem(
            code= 36,
            key= TOPON_PLACEMENT_ID,
        ))))
        val splashCfg = BaseChannelAdConfig()
        splashCfg.adSwitch = "open" // open, close
        splashCfg.mixKeyMatrix = listOf(MixKeyMatrixEntity( listOf( AdItem(
            code= 36,
            key= TOPON_PLACEMENT_ID,
        ))))

        return when(adPositionKey) {
            "ad_guide_page_1_native" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.splash1NativeAdConfig
            }
            "ad_guide_page_2_native" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.splash2NativeAdConfig
            }
            "editor_loading_page_native" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.editorLoadingPageNativeAdConfig
            }
            "gallery_native" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.galleryNativeAdConfig
            }
            "app_open_cold" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.appOpenColdNativeAdConfig
            }
            "app_open_hot" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.appOpenHotNativeAdConfig
            }
            "back_ask_dialog" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.backAskDialogNativeAdConfig
            }
            "language_select_dlg_native" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.languageSelectDlgNativeAdConfig
            }
            "export_loading_native" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.exportingNativeAdConfig
            }
            "ad_guide_page_3_native" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.splash3NativeAdConfig
            }
            "ad_guide_page_community_native" -> {
                AdConfigMgr.getAdAllConfig().adConfig?.splashCommunityNativeAdConfig
            }
            else -> null
        }
    }

    /**
     * Gives the ad_source value used in events. Any code not listed here is reported as "admob".
     */
    private fun getPlatformName(adItem: AdItem): String {
        return when (adItem.code) {
            100 -> "xyad"
            101 -> "xyad_recommend"
            36 -> "topon"
            12 -> "inmobi"
            else -> "admob"
        }
    }

    /**
     * errorCode and errMsg are added only when non-null, and costTime only when positive. "start"
     * events keep the default 0, so they carry no costTime.
     */
    private fun reportLoadEvent(
        adPositionKey: String,
        action: String,
        errorCode: String? = null,
        errMsg: String? = null,
        startLoadTime: Long?,
        adItem: AdItem? = null,
        costTime: Long = 0
    ) {
        val eventMap = HashMap<String, String>().apply {
            adItem?.let {
                put("ad_source", getPlatformName(it))
            }
            put("from", adPositionKey)
            put("ad_format", "native")
            put("action", action)
            errorCode?.let { put("errorCode", it) }
            errMsg?.let { put("errorMsg", it) }
            if (costTime > 0) {
                put("costTime", costTime.toString())
            }
        }
        AdEventReporter.reportAdRequest(
            map = eventMap,
            adItem = adItem,
            startLoadTime = startLoadTime,
            isMiddlePlatform = true,
            errorCode = errorCode,
        )
    }

    /**
     * Called right after rendering succeeds, separate from the SDK impression callback in
     * NativeAdEventListener. Nothing is reported when adItem is null.
     */
    private fun reportAdImpression(adPositionKey: String, adItem: AdItem?) {
        adItem?.let {
            val impressionMap = HashMap<String, String>().apply {
                put("ad_source", getPlatformName(it))
                put("ad_format", "native")
                put("from", adPositionKey)
                put("serial_number","0")
            }
            AdEventReporter.reportAdPlay(mapToParam = impressionMap, itemEnity = it)
        }
    }

    /**
     * 预加载广告
     */
    fun preloadAd(adPositionKey: String) {
        // An unknown key returns here. isAdEnabled then repeats the config lookup and also accepts
        // an existing slot.
        val cfg = getPositionConfig(adPositionKey) ?: return

        if (!isAdEnabled(adPositionKey)) return

        // First call for this key: the first matching code-36 item supplies the placement key for
        // the ATNative and becomes the slot's adItem.
        if (slots[adPositionKey] == null) {
            val allAds = cfg.getAdmobKeyList("").flatMap { it.ad.orEmpty() }
            val toponConfig = allAds.firstOrNull {
                it.code == 36 && it.key.isNotEmpty()
            } ?: return

            val atNativeAd = ATNative(
                AppContextHolder.get(),
                toponConfig.key,
                NativeAdLoadListener( adItem = toponConfig,adPositionKey = adPositionKey)
            )
            reportLoadEvent(adPositionKey, "start", startLoadTime = null, adItem = toponConfig)
            AdEventReporter.reportMiddleAdRequest(adPositionKey, "0")
            // The start time is taken before the request and then stored in the new slot, as the
            // base for the listener's cost time.
            val currentTimeMillis = System.currentTimeMillis()
            atNativeAd.makeAdRequest()
            slots[adPositionKey] = TopOnNativeAdConfigInfo(
                adConfig = cfg,
                adItem = toponConfig,
                loadStatus = AtomicInteger(STATE_IDLE),
                curIsShowAd = AtomicBoolean(false),
                atNativeAd = atNativeAd,
                adPositionKey = adPositionKey,
                logAdRequestStartTime = currentTimeMillis
            )
            return
        }
        // For an existing slot, nothing happens while an ad is ready. Otherwise a request starts
        // only if the last one has finished, so repeated preloads during a request send no extra
        // ones.
        slots[adPositionKey]?.let { info ->
            if (info.atNativeAd.checkAdStatus()?.isReady == true) return
            if (info.loadStatus.get() != STATE_IDLE) {
                info.loadStatus.set(STATE_IDLE)
                reportLoadEvent(adPositionKey, "start", startLoadTime = null, adItem = info.adItem)
                AdEventReporter.reportMiddleAdRequest(adPositionKey, "0")
                info.logAdRequestStartTime = System.currentTimeMillis()
                info.atNativeAd.makeAdRequest()
            }
        }
    }

    /**
     * 展示 native 广告（广告就绪时 renderAdContainer + prepare）.
     */
    /**
     * Drops the placement's slot; the next preloadAd makes a new request.
     */
    fun destroyNativeAd(adPositionKey: String) {
        // Only removes the map entry. The ATNative is not destroyed here, and an ad already shown
        // is released by the lifecycle observer added when it was rendered.
        slots.remove(adPositionKey)
    }

    /**
     * Returns true only when a ready ad was rendered. It returns false if there is no slot, no
     * ready ad or NativeAd, no self-render material, or rendering throws; the last two cases also
     * clear curIsShowAd.
     */
    fun showNativeAd(
        adPositionKey: String,
        nativeAdView: ATNativeAdView,
        selfRenderView: View,
        lifecycle: Lifecycle,
        autoLoadNext: Boolean = true,
        onAdShow: (() -> Unit)? = null
    ): Boolean {
        val configInfo = slots[adPositionKey]

        if (configInfo?.atNativeAd?.checkAdStatus()?.isReady != true) return false

        // The ready NativeAd is held locally before any new request starts, so the observer and
        // rendering below keep using this ad.
        val nativeAd = slots[adPositionKey]?.atNativeAd?.nativeAd ?: return false

        slots[adPositionKey]?.let { info ->
            info.curIsShowAd.set(true)
            // The next request starts whatever loadStatus is. Since curIsShowAd is now true, its
            // success only sets LOADED and publishes nothing.
            if (autoLoadNext) {
                info.loadStatus.set(STATE_IDLE)
                reportLoadEvent(adPositionKey, "start", startLoadTime = null, adItem = info.adItem)
                AdEventReporter.reportMiddleAdRequest(adPositionKey, "0")
                info.logAdRequestStartTime = System.currentTimeMillis()
                info.atNativeAd.makeAdRequest()
            }
        }

        // The observer captures this NativeAd, so each show registers its own. The ad is then
        // paused, resumed and destroyed with the host lifecycle, not with the slot.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                nativeAd.destory()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                nativeAd.onPause()
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                nativeAd.onResume()
            }
        })

        // Bound before rendering so that the impression callback from prepare reaches
        // NativeAdEventListener with this show's onAdShow.
        bindEventListener(nativeAd, adPositionKey , onAdShow)

        try {
            if (nativeAd.isNativeExpress) {
                // 模板渲染：renderAdContainer 传 null，传 ATNativeAdView 做 prepare
                nativeAd.renderAdContainer(nativeAdView, null)
                nativeAd.prepare(nativeAdView, null)
            } else {
                // 自渲染：获取物料 → 自渲染绑定视图 → renderAdContainer 显示 → prepare 打点
                val adMaterial = nativeAd.adMaterial ?: run {
                    slots[adPositionKey]?.curIsShowAd?.set(false)
                    return false
                }
                val nativePrepareExInfo = ATNativePrepareExInfo()
                TopOnNativeSelfRenderUtil.bindSelfRenderView(
                    AppContextHolder.get(),
                    adMaterial,
                    selfRenderView,
                    nativePrepareExInfo
                )
                nativeAd.renderAdContainer(nativeAdView, selfRenderView)
                nativeAd.prepare(nativeAdView, nativePrepareExInfo)
            }
            // The impression is reported with the slot's adItem only after both render and prepare
            // returned without throwing.
            reportAdImpression(adPositionKey, slots[adPositionKey]?.adItem)
            return true
        } catch (_: Exception) {
            slots[adPositionKey]?.curIsShowAd?.set(false)
            return false
        }
    }
    /**
     * 等待广告加载完成后展示，并监听生命周期释放广告
     */
    fun loadAndWaitForShow(
        adPositionKey: String,
        nativeAdView: ATNativeAdView,
        selfRenderView: View,
        lifecycle: Lifecycle,
        onAdReady: () -> Unit,
        onAdShow: (() -> Unit)? = null
    ) {
        // Runs in the lifecycle's coroutine scope, which is cancelled on destroy and stops the
        // polling. refreshAd does nothing without a slot, so preloadAd must have run first.
        lifecycle.coroutineScope.launch{
            // 1. 如果广告未加载，先加载
            if (!isAdReady(adPositionKey)) {
                refreshAd(adPositionKey)
                // Checks readiness every 500 ms and has no limit of its own; only ad readiness or
                // scope cancellation ends the wait.
                while(!isAdReady(adPositionKey)) {
                    delay(500)
                }
            }
            // onAdReady runs before rendering, and even if the NativeAd or material then turns out
            // to be missing.
            onAdReady.invoke()

            // Unlike showNativeAd, this path neither sets curIsShowAd nor starts the next request.
            val nativeAd = slots[adPositionKey]?.atNativeAd?.nativeAd ?: return@launch

            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    nativeAd.destory()
                }

                override fun onPause(owner: LifecycleOwner) {
                    super.onPause(owner)
                    nativeAd.onPause()
                }

                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                    nativeAd.onResume()
                }
            })

            bindEventListener(nativeAd, adPositionKey , onAdShow)

            try {
                if (nativeAd.isNativeExpress) {
                    nativeAd.renderAdContainer(nativeAdView, null)
                    nativeAd.prepare(nativeAdView, null)
                } else {
                    // Missing material ends the coroutine after onAdReady without rendering or
                    // reporting; render errors below are also swallowed.
                    val adMaterial = nativeAd.adMaterial ?: return@launch
                    val nativePrepareExInfo = ATNativePrepareExInfo()
                    TopOnNativeSelfRenderUtil.bindSelfRenderView(
                        AppContextHolder.get(),
                        adMaterial,
                        selfRenderView,
                        nativePrepareExInfo
                    )
                    nativeAd.renderAdContainer(nativeAdView, selfRenderView)
                    nativeAd.prepare(nativeAdView, nativePrepareExInfo)
                }
                reportAdImpression(adPositionKey, slots[adPositionKey]?.adItem)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * 标记广告已隐藏，允许在广告关闭后重新加载
     */
    fun markAdHidden(adPositionKey: String) {
        // Clears the showing flag so load results are published again. The StateFlow goes to null
        // rather than false, and the LiveData gets a false event.
        slots[adPositionKey]?.let { info ->
            info.curIsShowAd.set(false)
            info.mutableAdState.value = null
            info.mutableResult.postValue(ConsumableEvent(false))
        }
    }

    /**
     * 检查广告是否已就绪
     */
    fun isAdReady(adPositionKey: String): Boolean {
        // Readiness comes from the SDK's checkAdStatus, not from loadStatus, so a LOADED slot
        // whose ad was already taken reads as not ready.
        return slots[adPositionKey]?.atNativeAd?.checkAdStatus()?.isReady == true
    }

    /**
     * 刷新广告请求
     */
    fun refreshAd(adPositionKey: String) {
        // Without a slot nothing is tracked or requested.
        if (slots[adPositionKey] == null) {
            return
        }
        // 记录刷新广告埋点
        AdSceneReporter.trackScene(adPositionKey, "0")

        // Clears the showing flag, then either republishes an ad that is already ready or starts a
        // new request if the last one finished. With IDLE, the request in flight publishes on
        // success because the flag is now false.
        slots[adPositionKey]?.let { tabAdConfig ->
            tabAdConfig.curIsShowAd.set(false)
            val isReady = tabAdConfig.atNativeAd.checkAdStatus()?.isReady == true
            if (isReady) {
                tabAdConfig.mutableResult.postValue(ConsumableEvent(true))
                tabAdConfig.mutableAdState.value = true
            } else if (tabAdConfig.loadStatus.get() == STATE_FAILED || tabAdConfig.loadStatus.get() == STATE_LOADED) {
                tabAdConfig.loadStatus.set(STATE_IDLE)
                reportLoadEvent(adPositionKey, "start", startLoadTime = null, adItem = tabAdConfig.adItem)
                AdEventReporter.reportMiddleAdRequest(adPositionKey, "0")
                tabAdConfig.logAdRequestStartTime = System.currentTimeMillis()
                tabAdConfig.atNativeAd.makeAdRequest()
            }
        }
    }

    /**
     * 获取广告是否已就绪的 LiveData
     */
    fun getLoadedLiveData(adPositionKey: String): LiveData<ConsumableEvent<Boolean>>? {
        // Null until preloadAd has created the slot for this key.
        return slots[adPositionKey]?.result
    }

    /**
     * 获取广告是否已就绪的 StateFlow
     */
    fun getLoadedStateFlow(adPositionKey: String): StateFlow<Boolean?>? {
        // Null until preloadAd has created the slot. A slot's value becomes true on load while not
        // showing and null after markAdHidden.
        return slots[adPositionKey]?.adState
    }

    /**
     * 清空所有广告资源
     */
    fun clearAll() {
        // Empties the map only. Later calls for any key behave as before the first preloadAd.
        slots.clear()
    }

    /**
     * Made per show by bindEventListener, carrying the placement key and that show's onAdShow
     * callback into click and impression reports.
     */
    class NativeAdEventListener(
        private val onAdShow: (() -> Unit)?,
        private val adPositionKey: String
    ) : ATNativeEventListener {
        /**
         * 广告被点击时，回调接口
         */
        override fun onAdClicked(atNativeAdView: ATNativeAdView?, adInfo: ATAdInfo?) {
            val eventMap = HashMap<String, String>().apply {
                put("ad_source", "topon")
                put("ad_format", "native")
                put("from", adPositionKey)
                // Missing ad info gives empty strings rather than leaving the keys out.
                put("adunit", adInfo?.placementId ?: "")
                put("response_ad_id", adInfo?.showId ?: "")
            }
            AdEventReporter.reportAdClick(eventMap, null)
        }

        /**
         * 广告展示时，回调接口
         */
        override fun onAdImpressed(atNativeAdView: ATNativeAdView?, adInfo: ATAdInfo?) {
            // Without ad info, neither onAdShow nor revenue handling runs.
            if (adInfo == null) return
            onAdShow?.invoke()

            val itemAdInfo = AdInfoConverter.convert(adInfo)
            AdRevenueCalculator().handleTotalAdRevenue(itemAdInfo, 0)

            val map = HashMap<String, String>().apply {
                put("ad_value_support", itemAdInfo.adValueSupport.toString())
                put("ad_unit_id", itemAdInfo.adUnitId)
                put("result_platform", itemAdInfo.adapterType)
                put("platform", itemAdInfo.realPlatform)
                put("display_type", "0")
                // putAdParams gets the map being built, so it sees the entries added above this
                // line.
                put("value", AdMapUtils.putAdParams(this , "placement" , adPositionKey , itemAdInfo , "adValue"))
                put("currencyCode", itemAdInfo.currencyCode)
                put("precisionType", itemAdInfo.precisionType)
                put("response_ad_id", itemAdInfo.responseAdId)
            }
            AdEventReporter.reportAdImpressionRevenue(mapToParam = map, itemEnity = itemAdInfo)
        }

        /**
         * Video progress callbacks are ignored.
         */
        override fun onAdVideoStart(atNativeAdView: ATNativeAdView?) {}
        override fun onAdVideoEnd(atNativeAdView: ATNativeAdView?) {}
        override fun onAdVideoProgress(atNativeAdView: ATNativeAdView?, progress: Int) {}
    }

    /**
     * Creates a fresh listener on each call, so every render gets the onAdShow passed to that
     * show.
     */
    private fun bindEventListener(nativeAd: NativeAd,adPositionKey: String ,  onAdShow: (() -> Unit)?) {
        nativeAd.setNativeEventListener(NativeAdEventListener(onAdShow, adPositionKey))
    }
}
