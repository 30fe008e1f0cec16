/*
 * Builds and caches the app's ad configuration. getAdAllConfig lazily loads an AdConfig from
 * ConfigCenter, using a key chosen by debug/test versus release build, and, when VCM is enabled,
 * overlays a JSON list read from preferences through applyVcmConfig. applyVcmConfig maps each
 * entry's display position to an AdConfig field name and reaches that field by reflection. It
 * fills the field's mix-key matrix and extend settings and opens it, then closes the mapped fields
 * that no entry claimed. The single allConfig holder is shared state: getAdAllConfig and the VCM
 * branch of refreshConfig replace its adConfig while holding the write lock, and clearConfig
 * empties it so the next read reloads.
 */
package com.dordeno.vivashow.ad

import app.extensions.findField
import app.extensions.isNotEmpty
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivashow.config.AdConfig
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.kotlinext.logError
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import com.dordeno.vivashow.lib.ad.MixKeyMatrixEntity
import com.dordeno.vivashow.lib.ad.MixKeyMatrixEntityFromVcm
import config.ConfigCenter
import json.JsonParser2
import org.json.JSONObject
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * <p>广告配置</p>
 */
internal object AdConfigMgr {

    /**
     * Only its adConfig is swapped, so every caller gets this same AdAllConfig instance back and
     * sees later reloads through it.
     */
    private val allConfig = AdAllConfig()
    val lock: ReadWriteLock = ReentrantReadWriteLock()

    /** The ad config as the remote config delivered it; the same as getAdAllConfig(). */
    fun getRemoteConfig(): AdAllConfig = getAdAllConfig()

    /**
     * The unlocked null check is the fast path for a cached config; the second check after taking
     * the lock stops a thread that waited from loading again. lockInterruptibly throws
     * InterruptedException if the thread is interrupted while waiting.
     */
    fun getAdAllConfig(): AdAllConfig {
        if (allConfig.adConfig == null) {
            lock.writeLock().lockInterruptibly()
            if (allConfig.adConfig != null) {
                lock.writeLock().unlock()
                return allConfig
            } else {
                // A null from the store falls back to an empty AdConfig, which is why the later
                // loaded!! holds.
                var loaded: AdConfig? = ConfigCenter.getStore().getConfig(
                    if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) "debug_ad_config_v1_0_8" else "RELEASE_AD_CONFIG_V_1_0_8",
                    AdConfig::class.java
                ) ?: AdConfig()
                // applyVcmConfig mutates the AdConfig in place, so if it fails partway, fields
                // already changed stay changed and the failure is only logged.
                kotlin.runCatching {
                    if (AdSettings.isVcmEnabled()) {
                        AppContextHolder.init()
                        val configJson = PreferenceUtils.getString(
                            if (BuildFlags.isTestBuild || BuildFlags.isDebugBuild) "debug_ad_vcm_config_v1_4_8" else "RELEASE_AD_VCM_CONFIG_V_1_4_8",
                            ""
                        )
                        // The empty default means nothing is stored, and the base config is used
                        // as loaded.
                        if (configJson.isNotEmpty()) {
                            var adConfig = loaded!!
                            // The TypeToken subclass carries the generic
                            // List<MixKeyMatrixEntityFromVcm> type for parsing.
                            val vcmArray = JsonParser2.parseDataT(configJson, MixKeyMatrixTypeToken())
                            adConfig = applyVcmConfig(adConfig, vcmArray)
                            loaded = adConfig
                        }
                    }
                }.onFailure {
                    logError(it.message, "AdMobMgr")
                }
                allConfig.adConfig = loaded
                lock.writeLock().unlock()
            }
        }
        return allConfig
    }

    /**
     * Declared because of the reflective field.get calls on the looked-up AdConfig fields.
     */
    @Throws(IllegalAccessException::class)
    fun applyVcmConfig(
        adConfig: AdConfig,
        vcmConfig: List<MixKeyMatrixEntityFromVcm>
    ): AdConfig {
        // 每次需要刷新 admob 预加载控制
        AdmobPreloadManager.clearCounts()
        // Works on a copy so removals leave AdConfig.AdPosMap intact; the keys left over at the
        // end are the positions no VCM entry claimed.
        val cloneAdPosMap = AdConfig.AdPosMap.clone() as HashMap<String, String>
        vcmConfig.forEach {
            // The mapped value is the name of an AdConfig field, not a config object.
            var matchKey = cloneAdPosMap[it.dispPos]
            // 移除所有映射到同一配置字段的广告位
            cloneAdPosMap.filterValues { value -> value == matchKey }.mapKeys { entry ->
                cloneAdPosMap.remove(entry.key)
            }
            // Because the removal above drops every key sharing a field, a later entry can miss
            // here. For example, with "1" and "2" both mapped to one field, an entry for "1"
            // removes both, and a later entry for "2" applies only if specialAdPosMap has "2".
            if (matchKey.isNullOrEmpty()) {
                matchKey = AdConfig.specialAdPosMap[it.dispPos]
            }
            val mixKeyMatrix = ArrayList<MixKeyMatrixEntity>()
            // With no field name the entry is skipped and changes nothing.
            if (matchKey.isNotEmpty()) {
                adConfig.findField(matchKey!!)?.let { field ->
                    val config = field.get(adConfig)
                    if (config != null) {
                        // Each inner list of adMatrix becomes one MixKeyMatrixEntity, in order.
                        for (matrixList in it.adMatrix) {
                            val adList = ArrayList<AdItem>()
                            // The group takes the last item's requestType: items with 2 then 3
                            // give 3, and a null or empty list keeps 1.
                            var requestType = 1
                            for (e in matrixList.adlist ?: emptyList()) {
                                requestType = e.requestType
                                adList.add(
                                    AdItem(
                                        e.code,
                                        e.blockNumber,
                                        adPos = it.dispPos.toInt(),
                                        showCloseBtnTime = e.showCloseBtnTime,
                                        autoSkipTime = e.autoSkipTime,
                                        isOperate = e.isOperate,
                                        requestType = e.requestType,
                                        percentage = e.percentage,
                                        isFirstBidding = e.isFirstBidding
                                    )
                                )
                                // Requests are recorded only for code 2 with a block number, and
                                // counts were cleared at the start of this call.
                                if (AdSettings.isRecordRequestEnabled() && e.code == 2 && e.blockNumber.isNotEmpty()) {
                                    AdmobPreloadManager.recordAdRequest(it.dispPos, e.blockNumber)
                                }
                            }
                            val mixKey = MixKeyMatrixEntity(adList)
                            mixKey.requestType = requestType
                            mixKeyMatrix.add(mixKey)
                        }
                        // Throws ClassCastException if the named field is not a
                        // BaseChannelAdConfig.
                        val channelConfig = config as BaseChannelAdConfig
                        channelConfig.mixKeyMatrix = mixKeyMatrix
                        if (AdConfig.specialAdPosMap.containsKey(it.dispPos)) {
                            // Special positions also keep the matrix per groupCode; a null
                            // groupCode throws.
                            channelConfig.mixKeyMatrixMap[it.groupCode!!] = mixKeyMatrix
                        }
                        // Any matched entry opens the slot, even when its matrix is empty.
                        channelConfig.adSwitch = "open"

                        // Parse errors are swallowed, so keys read before the bad one keep their
                        // new values. If "show" is "abc", waittime and hourNewUserProtection
                        // change while the last three keep their old values.
                        kotlin.runCatching {
                            if (!it.extend.isNullOrEmpty()) {
                                var extend = it.extend?.let { json -> JSONObject(json) }
                                if (extend != null) {
                                    // A missing key gives the default: waittime 30.0,
                                    // activationtime 0, startFromN 1 and pageStayTimeForAd 1.
                                    channelConfig.waittime =
                                        extend.opt("waittime")?.toString()?.toDouble() ?: 30.0

                                    channelConfig.hourNewUserProtection =
                                        extend.opt("activationtime")?.toString()?.toInt() ?: 0

                                    // A missing "show" or 0 becomes 100; "show": 5 gives 5.
                                    channelConfig.maxAdDisplayed =
                                        (extend.opt("show")?.toString()?.toInt() ?: 100)
                                            .let { count ->
                                                if (count == 0) 100 else count
                                            }

                                    channelConfig.startFromN =
                                        extend.opt("startFromN")?.toString()?.toInt() ?: 1

                                    channelConfig.pageStayTimeForAd =
                                        extend.opt("pageStayTimeForAd")?.toString()
                                            ?.toInt() ?: 1
                                }
                            }
                        }
                    }
                }
            }

        }
        // 未被 vcm 配置覆盖的广告位全部关闭
        val clone = cloneAdPosMap.mapKeys { entry ->
            if (entry.value.isNotEmpty()) {
                // Closes the fields of positions no entry claimed; values that are empty or name
                // no field are passed over.
                adConfig.findField(entry.value)?.let { field ->
                    val config = field.get(adConfig)
                    if (config != null) {
                        val channelConfig = config as BaseChannelAdConfig
                        channelConfig.adSwitch = "close"
                    }
                }
            }
        }
        // Returns the same instance it was given, now modified.
        return adConfig
    }

    /**
     * 清空缓存。
     * 下一次 getAdAllConfig 会触发读取新的配置文件
     */
    fun clearConfig() {
        // Takes no lock; the next getAdAllConfig sees null and reloads under the write lock.
        allConfig.adConfig = null
    }

    /**
     * 刷新配置
     */
    fun refreshConfig() {
        // Without VCM, the base config is stored directly with no lock and no AdConfig() fallback,
        // so a null from the store leaves the cache empty and the next getAdAllConfig reloads it.
        if (!AdSettings.isVcmEnabled()) {
            allConfig.adConfig = ConfigCenter.getStore().getConfig(
                if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) "debug_ad_config_v1_0_8" else "RELEASE_AD_CONFIG_V_1_0_8",
                AdConfig::class.java
            )
            kotlin.runCatching {
                AppContextHolder.init()
                val configJson = PreferenceUtils.getString(
                    if (BuildFlags.isTestBuild || BuildFlags.isDebugBuild) "debug_ad_vcm_config_v1_4_8" else "RELEASE_AD_VCM_CONFIG_V_1_4_8",
                    ""
                )
            }
            return
        }
        // Unlike getAdAllConfig this always reloads, replacing any cached config.
        lock.writeLock().lockInterruptibly()

        var loaded: AdConfig? = ConfigCenter.getStore().getConfig(
            if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) "debug_ad_config_v1_0_8" else "RELEASE_AD_CONFIG_V_1_0_8",
            AdConfig::class.java
        ) ?: AdConfig()
        kotlin.runCatching {
            if (AdSettings.isVcmEnabled()) {
                AppContextHolder.init()
                val configJson = PreferenceUtils.getString(
                    if (BuildFlags.isTestBuild || BuildFlags.isDebugBuild) "debug_ad_vcm_config_v1_4_8" else "RELEASE_AD_VCM_CONFIG_V_1_4_8",
                    ""
                )
                if (configJson.isNotEmpty()) {
                    val vcmArray =
                        JsonParser2.parseDataT(configJson, MixKeyMatrixTypeTokenAlt())
                    loaded = applyVcmConfig(loaded!!, vcmArray)
                }
            }
        }.onFailure {
            logError(it.message, "AdMobMgr")
        }
        allConfig.adConfig = loaded
        lock.writeLock().unlock()
    }
}
