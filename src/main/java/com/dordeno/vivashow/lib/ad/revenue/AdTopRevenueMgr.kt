/*
 * Detects when a user's accumulated ad LTV, given in micro units, crosses any threshold in a list,
 * and returns the resulting event payloads. The thresholds are loaded once and cached in the
 * object. They come from a remote JSON config chosen by build type, or otherwise from built-in
 * per-region lists. Each call checks the previous and current totals against every threshold, so
 * one jump can cross several.
 */
package com.dordeno.vivashow.lib.ad.revenue

import logging.Logger
import app.util.BuildFlags
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.IBaseDeviceClassService
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AdTopRevenueMgr {

    const val CONFIG_KEY = "AdLTV_OneDay_TopXXXPercent"

    /**
     * Stays null until a parse returns a list. A failed parse or a lookup with no result is
     * retried on the next call.
     */
    private var thresholds: List<Double>? = null

    suspend fun handleAdTopRevenue(previousAdsLTV: Long, currentAdsLTV: Long): String? {
        if (thresholds == null) {
            // Debug and test builds read a different config key from release builds.
            val config = ModuleServiceMgr.getService(IBaseDeviceClassService::class.java)?.getRemoteString(if (BuildFlags.IS_DEBUG || BuildFlags.IS_TEST_BUILD) {
                    "debug_ad_oneday_toprevenue_config"
                } else {
                    "RELEASE_AD_ONEDAY_TOPREVENUE_CONFIG"
                })
            try {
                thresholds = parseAdsLTVThreshold(config)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Logger.log("previousAdsLTV = ${(previousAdsLTV / 1_000_000.0).toBigDecimal()}")
        Logger.log("currentAdsLTV = ${(currentAdsLTV / 1_000_000.0).toBigDecimal()}")
        var data: String? = null
        val list: MutableList<String> = ArrayList()
        // Example: threshold 0.0342 gives a cutoff of 34200 micros. Going from 30000 to 35000
        // crosses it, but going from 35000 to 40000 does not, so each threshold fires only on the
        // call that crosses it.
        thresholds?.forEachIndexed { index, adLTVThreshold ->
            //微元
            val micaRevenue: Double = 1_000_000 * adLTVThreshold
            //之前未达到该值，当前达到或超过该值
            if (previousAdsLTV < micaRevenue && currentAdsLTV >= micaRevenue) {
                val event = AdRevenueReporter.logAdLtvEvent(index, adLTVThreshold)
                list.add(event)
            }
        }
        if (list.isNotEmpty()) {
            // A single event is returned as its own string. Several events are wrapped in a Gson
            // JSON array of strings.
            data = if (list.size == 1) {
                list[0]
            } else {
                val gson = Gson()
                gson.toJson(list)
            }
        }
        return data
    }

    /**
     * Malformed JSON throws out of here and is caught by the caller. The CONFIG_KEY value is read
     * as text and parsed by Gson as a list of doubles.
     */
    private suspend fun parseAdsLTVThreshold(strConfigJson: String?): List<Double>? {
        return withContext(Dispatchers.Default) {
            if (!strConfigJson.isNullOrEmpty()) {
                val jsonObject = JSONObject(strConfigJson)
                if (jsonObject.has(CONFIG_KEY)) {
                    val thresholdsJson = jsonObject.getString(CONFIG_KEY)
                    val gson = Gson()
                    val type = object : TypeToken<List<Double>>() {}.type
                    return@withContext gson.fromJson(thresholdsJson, type)
                }
            }
            //使用内置阈值

            val countryCode = ModuleServiceMgr.getService(IBaseDeviceClassService::class.java)?.getCountryCode()
            val isEM = ModuleServiceMgr.getService(IBaseDeviceClassService::class.java)?.isMiddleEastern()
            // The Middle East flag takes precedence over the country code. A null code, or a code
            // with no entry, yields null.
            val code = if (isEM==true){
                "EASTERN"
            }else{
                countryCode
            }

            return@withContext  CountryLtvThresholds.THRESHOLDS_BY_COUNTRY[code]
        }
    }
}
