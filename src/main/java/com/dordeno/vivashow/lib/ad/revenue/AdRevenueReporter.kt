/*
 * Sends ad revenue figures as analytics events, each pushed in three forms to three services
 * fetched through ModuleServiceMgr. A USD value bundle goes to IBaseDeviceClassService as a string
 * map via toStringMap, a HashMap with af_-prefixed and plain keys goes to onAFKVEvent, and the raw
 * bundle goes to onFBKVEvent. A service lookup that returns null is skipped without error. Both
 * reporting methods log the value before sending.
 */
package com.dordeno.vivashow.lib.ad.revenue

import android.os.Bundle
import androidx.core.os.bundleOf
import appcontext.AppContextHolder
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService
import com.selterel.garvotia.module.service.IBaseDeviceClassService
import logging.Logger
import java.math.BigDecimal

object AdRevenueReporter {
    const val TOTAL_ADS_REVENUE_EVENT = "Total_Ads_Revenue_001"

    /**
     * Converts every bundle entry to a string; Double values go through BigDecimal of their own
     * string, so 1.0E-5 becomes 0.000010 rather than scientific notation, and a null entry becomes
     * the text null.
     */
    fun Bundle.toStringMap(): HashMap<String, String> {
        return HashMap<String, String>().let {
            for (key in keySet()) {
                when (val v = get(key)) {
                    is Double -> it[key] = BigDecimal(v.toString()).toString()
                    else -> it[key] = v.toString()
                }
            }
            it
        }
    }

    /**
     * 上报AdLTV数据
     * */
    fun logAdLtvEvent(index: Int, threshold: Double): String {
        val params = bundleOf("value" to threshold, "currency" to "USD")
        // Indices 0 to 3 select the 50 to 20 percent tiers; any other index, negative included,
        // falls to the 10 percent tier.
        val eventName = when (index) {
            0 -> "AdLTV_OneDay_Top50Percent"
            1 -> "AdLTV_OneDay_Top40Percent"
            2 -> "AdLTV_OneDay_Top30Percent"
            3 -> "AdLTV_OneDay_Top20Percent"
            else -> "AdLTV_OneDay_Top10Percent"
        }

        Logger.log("onEvent [$eventName] = ${BigDecimal(threshold.toString())}")

        ModuleServiceMgr.getService(IBaseDeviceClassService::class.java)?.onKVEvent(eventName, params.toStringMap())
        ModuleServiceMgr.getService(XYUserBehaviorService::class.java)?.onAFKVEvent(AppContextHolder.getContext(), eventName, HashMap<String, Any>().apply {
            put("af_revenue", threshold)
            put("af_currency", "USD")
            put("value", threshold)
            put("currency", "USD")
        })
        ModuleServiceMgr.getService(XYUserBehaviorService::class.java)?.onFBKVEvent(AppContextHolder.getContext(), eventName, params, null)
        return eventName
    }

    /**
     * 上报广告总营收数据
     * */
    fun logTotalAdsRevenue(taichiTroasCache: Double) {
        // Same three-way dispatch as logAdLtvEvent, but under the fixed TOTAL_ADS_REVENUE_EVENT
        // name.
        val params = bundleOf("value" to taichiTroasCache, "currency" to "USD")

        Logger.log("onEvent [$TOTAL_ADS_REVENUE_EVENT] = ${BigDecimal(taichiTroasCache.toString())}")

        ModuleServiceMgr.getService(IBaseDeviceClassService::class.java)?.onKVEvent(TOTAL_ADS_REVENUE_EVENT, params.toStringMap())
        ModuleServiceMgr.getService(XYUserBehaviorService::class.java)?.onAFKVEvent(AppContextHolder.getContext(), TOTAL_ADS_REVENUE_EVENT, HashMap<String, Any>().apply {
            put("af_revenue", taichiTroasCache)
            put("af_currency", "USD")
            put("value", taichiTroasCache)
            put("currency", "USD")
        })
        ModuleServiceMgr.getService(XYUserBehaviorService::class.java)?.onFBKVEvent(AppContextHolder.getContext(), TOTAL_ADS_REVENUE_EVENT, params, null)
    }
}
