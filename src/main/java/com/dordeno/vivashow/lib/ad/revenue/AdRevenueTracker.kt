/*
 * Keeps a running total of revenue and impressions for ads of type 1, stores it as Gson JSON in ad
 * preferences, and derives eCPM from it for a threshold check that can be configured remotely.
 * Every change to the stats runs on an IO coroutine while holding the object's monitor. Tracking
 * first loads the saved stats if no load has been attempted yet, so new impressions add to the
 * saved totals rather than replacing them.
 */
package com.dordeno.vivashow.lib.ad.revenue

import appcontext.AppContextHolder
import com.google.gson.Gson
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.IBaseDeviceClassService
import java.math.BigDecimal
import java.math.MathContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.AdPreferences

object AdRevenueTracker {
    const val STATS_KEY = "ad_revenue_stats"
    /**
     * Mutable totals. loadStats and resetStats replace the whole object, and trackRevenue changes
     * its fields in place.
     */
    private var stats = AdRevenueStats()
    /**
     * Set once a load has been attempted, even if it failed, so a bad stored value is not reread
     * on every call.
     */
    private var isLoaded = false

    init {
        // Starts loading when the object is first accessed. The isLoaded check under the lock
        // stops this and a concurrent trackRevenue from both loading.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                synchronized(this@AdRevenueTracker) {
                    if (!isLoaded) {
                        loadStats()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 跟踪广告收益（仅统计类型为 1 的广告）
     */
    fun trackRevenue(adType: Int, value: Double) {
        // Other ad types return without touching the stats or launching a coroutine.
        if (adType != 1) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                synchronized(this@AdRevenueTracker) {
                    if (!isLoaded) {
                        loadStats()
                    }
                    // BigDecimal.valueOf adds the shortest decimal forms of the doubles, so 0.1
                    // plus 0.2 is stored as 0.3 rather than 0.30000000000000004.
                    stats.totalRevenue = BigDecimal.valueOf(stats.totalRevenue)
                        .add(BigDecimal.valueOf(value)).toDouble()
                    stats.totalImpressions += 1
                    // Saved after every impression while the lock is still held, so the stored
                    // JSON reflects each increment.
                    saveStats()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Revenue per thousand impressions; 0.0025 over 5 impressions gives 0.5.
     */
    fun getEcpm(): Double {
        // The divisor is clamped to at least 1, so with no impressions this returns totalRevenue
        // times 1000 (0.0 if nothing was tracked) instead of dividing by zero.
        return BigDecimal.valueOf(stats.totalRevenue)
            .multiply(BigDecimal(1000))
            .divide(BigDecimal(stats.totalImpressions.coerceAtLeast(1)), MathContext.DECIMAL64)
            .toDouble()
    }

    fun meetsMinEcpm(): Boolean {
        // 默认值
        var ecpmThresholdUsd = 1.0
        try {
            val value = ModuleServiceMgr.getService(IBaseDeviceClassService::class.java)
                ?.getRemoteString("generate_min_reward_ecpm")
            // 如果配置是纯数字（如 "10"），toDoubleOrNull 返回 10.0
            // 如果配置是 "1.0" 或 "10.5"，同样解析
            // 如果配置是 "1,0"（欧洲/俄语区格式），这里需要确保后台传的是 "1.0" 或 "1"
            if (value != null) {
                // Text that does not parse, such as "1,0", gives null here and leaves the 1.0
                // default in place.
                val intValue = value.toDoubleOrNull()
                if (intValue != null) {
                    ecpmThresholdUsd = intValue
                }
            }
        } catch (e: Exception) {
            // 配置服务未找到或解析异常，使用默认值 1.0
        }
        // 判断逻辑
        // 如果 ecpmThresholdUsd 解析失败，判断 ecpm >= 1.0，而不是 ecpm > 1
        return getEcpm() >= ecpmThresholdUsd
    }

    /**
     * The caller must hold the object's monitor. A missing or empty entry keeps the current stats,
     * and a null result from Gson falls back to new defaults.
     */
    private fun loadStats() {
        try {
            val prefs =
                AdPreferences.getPreferences(AppContextHolder.getContext())
            val statsJson = prefs.getString(STATS_KEY, "")
            if (!statsJson.isNullOrEmpty()) {
                stats = Gson().fromJson(statsJson, AdRevenueStats::class.java) ?: AdRevenueStats()
            }
            isLoaded = true
        } catch (e: Exception) {
            e.printStackTrace()
            isLoaded = true
        }
    }

    /**
     * Sets the totals to zero and saves them on an IO coroutine, under the same lock as tracking,
     * so a reset and a track never interleave.
     */
    fun resetStats() {
        CoroutineScope(Dispatchers.IO).launch {
            synchronized(this@AdRevenueTracker) {
                stats = AdRevenueStats()
                saveStats()
            }
        }
    }

    /**
     * Serializes the whole stats object with Gson and writes it with apply, which returns before
     * the write reaches disk. Failures are only printed.
     */
    private fun saveStats() {
        try {
            val prefs =
                AdPreferences.getPreferences(AppContextHolder.getContext())
            val editor = prefs.edit()
            editor.putString(STATS_KEY, Gson().toJson(stats))
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The property names set the stored JSON keys, so if a property is renamed, its previously
     * saved value loads as zero.
     */
    data class AdRevenueStats(
        var totalRevenue: Double = 0.0,
        var totalImpressions: Int = 0
    )

}
