/*
 * Tracks ad impression revenue in micros. Each impression is processed in a new MainScope
 * coroutine, in order: a lifetime running total that is reported and reset once it reaches a
 * threshold, then a per-day running sum whose before and after values go to AdTopRevenueMgr. For
 * ad types 1 and 2 an average-eCPM check follows, and every impression then goes to a per-type
 * tracker. The running values sit in fields, are loaded from AdPreferences while still zero, and
 * are written back with commit on the IO dispatcher. The eCPM statistics are stored as JSON
 * through PreferenceUtils.
 */
package com.dordeno.vivashow.lib.ad.revenue

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import appcontext.AppContextHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService
import com.selterel.garvotia.module.service.IBaseDeviceClassService
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.jetbrains.annotations.TestOnly
import app.util.PreferenceUtils
import storage.AdPreferences

class AdRevenueCalculator {

    private val totalRevenueCacheKey = "TaichiTroasCache"
    // 累计广告收入门槛（即 0.01美元）
    private val totalRevenueThreshold: Long = 10000
    private val dailyRevenueCacheKey = "TaichitCPAOnedayAdRevenueCache"
    private val dailyTimeCacheKey = "TaichitCPAOnedayTimeCache"

    private val avgReportInfoKey = "new_user_ad_revenue_avg_report_info" //广告eCPM上报信息

    private var revenueStats: AdRevenueAvgReportInfo? = null //广告eCPM上报实例
    /**
     * Zero doubles as "not loaded yet": a zero field triggers a read from preferences, so after a
     * reset to zero the next call reads the stored value again.
     */
    private var totalRevenueMicros: Long = 0
    private var dailyTopRevenueMicros: Long = 0
    private var dailyTopRevenueTime: Long = 0

    fun handleTotalAdRevenue(revenue: AdRevenueInfo?, adType: Int) {
        revenue ?: return
        // Throwables from any step are caught and dropped. A failure in an earlier step therefore
        // skips the later steps for that impression.
        MainScope().launch {
            val context = AppContextHolder.getContext().applicationContext
            try {
                Logger.log("ad impression revenue = ${revenue.revenueAmount}")
                handleTotalAdRevenueInternal(context, revenue.valueMicros)
                handleAdTopRevenueInternal(context, revenue.valueMicros)
                val costPrice = BigDecimal((revenue.valueMicros / 1000.0).toString()).toPlainString()
                if (adType == 1 || adType == 2) {
                    checkAndReportAdEcpm(context, revenue.valueMicros)
                }
                // 按广告类型统计次数和收入
                AdRevenueTracker.trackRevenue(adType, revenue.valueMicros / 1_000_000.0)
            } catch (e: Throwable) {
            }
        }
    }

    class RevenueListTypeToken : TypeToken<List<Double>>()

    /**
     * Runs only within one hour of the stored first-splash time. It adds the impression in dollars
     * to a persisted sum and count. From the fourth impression on, it reports each configured eCPM
     * threshold that the average newly reaches.
     */
    fun checkAndReportAdEcpm(context: Context, adValueMicros: Long) {
        // 判断 app 启动时间超过一小时
        val lastSplashTime = PreferenceUtils.getPreferences("sp_key_app_first_enter_splash_time")
            .getLong("sp_key_app_first_enter_splash_time", -1)
        /**
         * With no stored splash time, now is used as the start, so the one-hour window is always
         * still open.
         */
        val t = if(lastSplashTime == -1L) System.currentTimeMillis() else lastSplashTime
        val end = t + 60 * 60 * 1000
        if (System.currentTimeMillis() > end) {
            return
        }

        if (revenueStats == null) {
            var stats: AdRevenueAvgReportInfo? = null
            try {
                stats = Gson().fromJson(
                    PreferenceUtils.getString(avgReportInfoKey, ""),
                    AdRevenueAvgReportInfo::class.java
                )
            } catch (e: Throwable) {

            }
            revenueStats = stats ?: AdRevenueAvgReportInfo()
        }
        revenueStats!!.totalRevenue += (adValueMicros / 1000000.0)
        revenueStats!!.totalCount++
        if (revenueStats!!.totalCount <= 3) {
            PreferenceUtils.putString(avgReportInfoKey, Gson().toJson(revenueStats!!))
            return
        }
        /**
         * Average eCPM means dollars per thousand impressions, truncated to two decimals. For
         * example, a total of 0.0048 dollars over 4 ads gives 4.8 / 4 = 1.20.
         */
        val bigDecimal =
            BigDecimal(revenueStats!!.totalRevenue)
                .multiply(BigDecimal(1000))
                .divide(
                    BigDecimal(revenueStats!!.totalCount),
                    2,
                    RoundingMode.DOWN
                )
        // 从远端配置获取结果，有风险，可能导致 json 转换一维列表崩溃
        val testDoubleList = try {
            val service = ModuleServiceMgr.getService(IBaseDeviceClassService::class.java)
            Gson().fromJson<List<Double>>(service?.getRemoteString("ad_ecpm_target_above"),
                RevenueListTypeToken().type)
        } catch (e: Throwable) {
            null
        } ?: listOf<Double>()
        /**
         * Remote thresholds are merged with the defaults 1.5, 0.9 and 0.5, deduplicated and sorted
         * ascending. With an average of 1.20 and a reportedAvgValue of 0, the loop reports 0.5,
         * then 0.9, and skips 1.5. Because reportedAvgValue only rises, each threshold fires at
         * most once per stored stats object.
         */
        val sortedDoubles = (testDoubleList + listOf(1.5, 0.9, 0.5)).distinct().sorted()
        for (ad in sortedDoubles) {
            if (revenueStats!!.reportedAvgValue < ad && bigDecimal.toDouble() >= ad) {
                revenueStats!!.reportedAvgValue = ad
                val eventKey =
                    "ad_ecpm_target_above_${ad.toString().replace('.', '_')}"
                val parameters =
                    hashMapOf(
                        "avgValue" to bigDecimal.toPlainString(),
                        "countTimes" to revenueStats!!.totalCount.toString()
                    )
                // The same key and values go out as both a KV event and a placement event. If the
                // service is null, reportedAvgValue has still advanced, so that threshold is not
                // retried.
                ModuleServiceMgr
                    .getService(XYUserBehaviorService::class.java)
                    ?.let {
                        it.onKVEvent(AppContextHolder.getContext(), eventKey, parameters)
                        val bundle = Bundle()
                        bundle.putString("countTimes", revenueStats!!.totalCount.toString())
                        bundle.putString("avgValue", bigDecimal.toPlainString())
                        it.onAppPlacementEvent(
                            AppContextHolder.appContext,
                            eventKey,
                            HashMap<String, Any>(parameters),
                            bundle,
                            null
                        )
                    }
            }
        }
        /**
         * Saving after the loop keeps the raised reportedAvgValue together with the new sum and
         * count.
         */
        PreferenceUtils.putString(avgReportInfoKey, Gson().toJson(revenueStats!!))
    }

    @SuppressLint("ApplySharedPref")
    private suspend fun saveAdRevenueCache(
        context: Context,
        vararg spPairs: Pair<String, Long>
    ): Boolean {
        // commit writes synchronously on the IO dispatcher and returns whether the write
        // succeeded.
        return withContext(Dispatchers.IO) {
            val editor = AdPreferences.getPreferences(context).edit()
            spPairs.forEach {
                editor.putLong(it.first, it.second)
            }
            editor.commit()
        }
    }

    private suspend fun getAdRevenueCache(context: Context, spKey: String): Long {
        return withContext(Dispatchers.IO) {
            val p = AdPreferences.getPreferences(context)
            p.getLong(spKey, 0)
        }
    }

    internal suspend fun handleTotalAdRevenueInternal(
        context: Context,
        adRevenueMicros: Long
    ): Long {
        // Non-positive revenue is ignored without loading or saving anything.
        if (adRevenueMicros <= 0) return totalRevenueMicros

        // 累计广告收入
        if (totalRevenueMicros == 0L) {
            totalRevenueMicros = getAdRevenueCache(context, totalRevenueCacheKey)
        }
        Logger.log("pre total ad revenue = ${BigDecimal((totalRevenueMicros / 1_000_000.0).toString())}")
        totalRevenueMicros += adRevenueMicros
        // Example: a stored 9000 plus 1500 gives 10500, which is at least 10000. So 0.0105 dollars
        // is reported, and the saved total becomes 0.
        if (totalRevenueMicros >= totalRevenueThreshold) {
            // 广告总收益上报事件
            AdRevenueReporter.logTotalAdsRevenue(totalRevenueMicros / 1_000_000.0)
            totalRevenueMicros = 0
        }
        Logger.log("after total ad revenue = ${BigDecimal((totalRevenueMicros / 1_000_000.0).toString())}")
        saveAdRevenueCache(context, totalRevenueCacheKey to totalRevenueMicros)
        return totalRevenueMicros
    }

    internal suspend fun handleAdTopRevenueInternal(
        context: Context,
        adRevenueMicros: Long
    ): String? {
        if (adRevenueMicros <= 0) return null
        if (dailyTopRevenueTime == 0L) {
            dailyTopRevenueTime = getAdRevenueCache(context, dailyTimeCacheKey)
        }
        // A last-update time that is not today, including 0 for never updated, clears both the
        // daily sum and its time in memory and in storage.
        if (!DateUtils.isToday(dailyTopRevenueTime)) {
            dailyTopRevenueMicros = 0
            dailyTopRevenueTime = 0L
            saveAdRevenueCache(
                context,
                dailyRevenueCacheKey to 0L,
                dailyTimeCacheKey to 0L
            )
        }
        // topBeforeMicros is the day's sum before this impression. A zero field reloads it from
        // storage, which just after a rollover reads the freshly saved 0.
        val topBeforeMicros = if (dailyTopRevenueMicros == 0L) {
            dailyTopRevenueMicros = getAdRevenueCache(context, dailyRevenueCacheKey)
            dailyTopRevenueMicros
        } else {
            dailyTopRevenueMicros
        }
        dailyTopRevenueMicros += adRevenueMicros
        dailyTopRevenueTime = System.currentTimeMillis()
        saveAdRevenueCache(
            context,
            dailyRevenueCacheKey to dailyTopRevenueMicros,
            dailyTimeCacheKey to dailyTopRevenueTime
        )
        // Receives the day's sum before and after this impression and returns its String result
        // unchanged.
        return AdTopRevenueMgr.handleAdTopRevenue(
            topBeforeMicros, dailyTopRevenueMicros
        )
    }

    @TestOnly
    fun resetForTest() {
        // Clears only the in-memory values. Preferences keep their data, so the next call reloads
        // them.
        totalRevenueMicros = 0
        dailyTopRevenueMicros = 0
        dailyTopRevenueTime = 0L
    }

    @TestOnly
    suspend fun setDailyRevenueTimeForTest(context: Context, timeMillis: Long) {
        // Sets both the field and the stored time, so tests can place the last update on another
        // day and trigger the daily rollover.
        this.dailyTopRevenueTime = timeMillis
        saveAdRevenueCache(context, dailyTimeCacheKey to timeMillis)
    }
}
