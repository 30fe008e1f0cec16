/*
 * Turns string maps of ad event fields into analytics events: each report function writes ad
 * fields into the map, then hands it to AnalyticsHelper under a fixed event name. Impression
 * revenue is summed across calls in a lock-guarded total that is loaded once from preferences and
 * saved after every call, and a total is attached only once it reaches the threshold. A
 * middle-platform ad session lives in one shared map: startMiddleAd opens it with a start time,
 * and reportMiddleAdFinish later adds the shown duration and sends it. AdEventReporter copies
 * caller maps and forwards to these functions for Java callers.
 */
package com.dordeno.vivashow.ad

import appcontext.AppContextHolder
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.utils.AnalyticsHelper
import app.extensions.isNotEmpty
import app.extensions.isNotEmptyCollection
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONObject
import app.util.PreferenceUtils

/*
 * 广告相关事件上报工具
 */

private const val PENDING_REVENUE_KEY = "sp_key_pending_ad_impression_revenue_value"
/**
 * Sums below this stay pending; at 0.01 or more the whole sum is reported and reset.
 */
private val MIN_REVENUE_THRESHOLD = BigDecimal("0.01")
/**
 * Guards pendingRevenue and its loaded flag, which reportAdImpressionRevenue reads and writes in
 * one step.
 */
private val revenueLock = Any()
private var pendingRevenue: BigDecimal = BigDecimal.ZERO
/**
 * Set once the saved sum has been read, so preferences are read at most once per process.
 */
private var pendingRevenueLoaded = false
/**
 * Holds the one open middle-ad session; startMiddleAd replaces it and reportMiddleAdFinish sends
 * it.
 */
private var middleAdInfo: HashMap<String, String> = HashMap()

/**
 * Writes the ad fields into the receiver itself and then sends it as Ad_Request_V1_0_8; keys whose
 * source value is null or empty are left out.
 */
fun HashMap<String, String>.reportAdRequest(adItem: AdItem? = null, startLoadTime: Long?, isPreload: Boolean?, errorCode: String? = null, errorMsg: String? = null) {
    adItem?.let {
        it.key.let {value-> this["adunit"]= value}
        it.adhierarchy.let {value-> this["adhierarchy"]= value.toString() }
        // The code maps to a fixed source name, for example 9 gives max; codes not listed give
        // other.
        val adSourceName = when (it.code) {
            2 -> "admob"
            9 -> "max"
            36 -> "topon"
            12 -> "inmobi"
            101 -> "xyad_recommend"
            100 -> "xyad"
            else -> "other"
        }
        this["ad_source"] = adSourceName
        it.adNetwork?.takeIf { it.isNotEmpty() }?.let {this["ad_network"]= it}
        it.adSourceInstanceName?.takeIf { it.isNotEmpty() }?.let {this["ad_source_instance_name"]=it}
        it.adMaterialId?.takeIf { it.isNotEmpty() }?.let {this["ad_material_id"]=it}
        it.adTraceId?.takeIf { it.isNotEmpty() }?.let {this["adTraceId"]= it}
    }

    isPreload?.let{
        this["adload"] = isPreload.toString()
    }
    startLoadTime?.let {
        // reqtime is milliseconds since startLoadTime, which must come from the same wall clock,
        // such as getCurrentTime.
        val loadTime = System.currentTimeMillis() - startLoadTime
        this["reqtime"] = loadTime.toString()
    }
    // Only the part after the last colon is kept, trimmed: network: 1003 gives 1003, and a code
    // without a colon is kept whole.
    errorCode?.takeIf { !it.isEmpty() }?.let { this["error_code"] = it.split(":").last().trim() }
    errorMsg?.takeIf { it.isNotEmpty() }?.let { this["error_msg"] = errorMsg}

    AnalyticsHelper.getInstance().onKVEvent(AppContextHolder.context, "Ad_Request_V1_0_8", this)
}

fun currentTimeMillis(): Long = System.currentTimeMillis()

/**
 * 上报广告展示事件
 */
fun HashMap<String, String>.reportAdPlay(adItem: AdItem? = null) {
    // Same fields as a request but without adhierarchy; sent as Ad_Play_V1_0_8.
    adItem?.let {
        it.key.let {value-> this["adunit"]= value}
        val adSourceName = when (it.code) {
            2 -> "admob"
            9 -> "max"
            36 -> "topon"
            12 -> "inmobi"
            101 -> "xyad_recommend"
            100 -> "xyad"
            else -> "other"
        }
        this["ad_source"] = adSourceName
        it.adNetwork?.takeIf { it.isNotEmpty() }?.let {this["ad_network"]= it}
        it.adSourceInstanceName?.takeIf { it.isNotEmpty() }?.let {this["ad_source_instance_name"]=it}
        it.adMaterialId?.takeIf { it.isNotEmpty() }?.let {this["ad_material_id"]=it}
        it.adTraceId?.takeIf { it.isNotEmpty() }?.let {this["adTraceId"]= it}
    }

    AnalyticsHelper.getInstance().onKVEvent(AppContextHolder.context, "Ad_Play_V1_0_8", this)
}

fun HashMap<String, String>.reportAdClick(adItem: AdItem? = null) {
    // Unlike the other reports, adds adRespId as response_ad_id and leaves out
    // ad_source_instance_name.
    adItem?.let {
        it.key.let {value-> this["adunit"]= value}
        val adSourceName = when (it.code) {
            2 -> "admob"
            9 -> "max"
            36 -> "topon"
            12 -> "inmobi"
            101 -> "xyad_recommend"
            100 -> "xyad"
            else -> "other"
        }
        this["ad_source"] = adSourceName
        it.adNetwork?.takeIf { it.isNotEmpty() }?.let {this["ad_network"]= it}
        it.adMaterialId?.takeIf { it.isNotEmpty() }?.let {this["ad_material_id"]=it}
        it.adTraceId?.takeIf { it.isNotEmpty() }?.let {this["adTraceId"]= it}
        it.adRespId?.takeIf { it.isNotEmpty() }?.let {this["response_ad_id"]= it}
    }

    AnalyticsHelper.getInstance().onKVEvent(AppContextHolder.context, "Ad_Click_V1_0_8", this)
}

/**
 * Same fields as the play report, sent as Ad_Close.
 */
fun HashMap<String, String>.reportAdClose(adItem: AdItem? = null) {
    adItem?.let {
        it.key.let {values-> this["adunit"] = values}
        val adSourceName = when (it.code) {
            2 -> "admob"
            9 -> "max"
            36 -> "topon"
            12 -> "inmobi"
            101 -> "xyad_recommend"
            100 -> "xyad"
            else -> "other"
        }
        this["ad_source"] = adSourceName
        it.adNetwork?.takeIf { it.isNotEmpty() }?.let { this["ad_network"] = it }
        it.adSourceInstanceName?.takeIf { it.isNotEmpty() }
            ?.let { this["ad_source_instance_name"] = it }
        it.adMaterialId?.takeIf { it.isNotEmpty() }?.let { this["ad_material_id"] = it }
        it.adTraceId?.takeIf { it.isNotEmpty() }?.let{this["adTraceId"]= it}
    }
    AnalyticsHelper.getInstance().onKVEvent(AppContextHolder.context, "Ad_Close", this)
}

/**
 * Always sends Ad_Impression_Revenue; the value entry feeds the pending sum, while adValue and
 * currencyCode feed a separate af_ad_revenue event.
 */
fun HashMap<String, String>.reportAdImpressionRevenue(adItem: AdRevenueInfo? = null) {
    var totalRevenue = BigDecimal.ZERO
    var shouldReport: Boolean

    // 累计收益达到阈值后才附带总额上报，未达到的部分持久化保存
    synchronized(revenueLock) {
        // Loads the saved sum into pendingRevenue on the first call only; later calls keep the
        // in-memory sum.
        getPendingRevenue()
        // A missing, blank or non-numeric value counts as zero.
        val currentValue = parseRevenue(this["value"])
        pendingRevenue = pendingRevenue.add(currentValue)
        // Example: values 0.004, 0.004, 0.004 give sums 0.004, 0.008, 0.012; only the third call
        // reports 0.012 and resets to zero.
        if (pendingRevenue >= MIN_REVENUE_THRESHOLD) {
            shouldReport = true
            totalRevenue = pendingRevenue
            pendingRevenue = BigDecimal.ZERO
        } else {
            shouldReport = false
        }
        // Saved on every call, reported or not, so a pending sum outlives a restart.
        savePendingRevenue(pendingRevenue)
    }

    if (shouldReport) {
        this["valueTotal001"] = formatRevenue(totalRevenue)
    }
    // Revenue info fields are written under the same keys the other reports use for ad network,
    // instance name, material id and trace id.
    adItem?.let { item ->
        item.networkName?.takeIf { it.isNotEmpty() }?.let { this["ad_network"] = it }
        item.adPosition?.takeIf { it.isNotEmpty() }?.let { this["ad_source_instance_name"] = it }
        item.adSourceId?.takeIf { it.isNotEmpty() }?.let { this["ad_material_id"] = it }
        item.adSourceName?.takeIf { it.isNotEmpty() }?.let { this["adTraceId"] = it }

    }

    AnalyticsHelper.getInstance().onKVEvent(AppContextHolder.context, "Ad_Impression_Revenue", this)

    try {
        val afParams = mutableMapOf<String, Any>()
        // adValue defaults to 0.00 and currencyCode to USD; a non-numeric adValue throws here and
        // is caught, so the revenue event above is still sent.
        afParams["af_revenue"] = BigDecimal(this.getOrDefault("adValue", "0.00")).toDouble()
        afParams["af_currency"] = this.getOrDefault("currencyCode", "USD")
        AnalyticsHelper.getInstance().onAFKVEvent(AppContextHolder.appContext, "af_ad_revenue", afParams)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns the in-memory sum, reading it from preferences only before the first load; the only
 * caller holds revenueLock.
 */
private fun getPendingRevenue(): BigDecimal {
    if (pendingRevenueLoaded) {
        return pendingRevenue
    }
    val value = parseRevenue(
        PreferenceUtils.preferences(PENDING_REVENUE_KEY)
            .getString(PENDING_REVENUE_KEY, "0")
    )
    pendingRevenue = value
    pendingRevenueLoaded = true
    return value
}

private fun savePendingRevenue(value: BigDecimal) {
    PreferenceUtils.preferences(PENDING_REVENUE_KEY)
        .putString(PENDING_REVENUE_KEY, formatRevenue(value))
}

/**
 * Trailing zeros are dropped and no exponent is used: 0.0120 becomes 0.012 and 100.00 becomes 100.
 */
private fun formatRevenue(value: BigDecimal): String {
    return value.stripTrailingZeros().toPlainString()
}

private fun parseRevenue(value: String?): BigDecimal {
    if (value.isNullOrBlank()) return BigDecimal.ZERO
    return try {
        BigDecimal(value)
    } catch (e: Exception) {
        BigDecimal.ZERO
    }
}

/**
 * Sends one Ad_Bidding_Result event describing the candidates of an auction and, if given, the one
 * used.
 */
fun reportBiddingResult(
    placement: String,
    displayType: String,
    isSuccess: Boolean,
    requestResultList: List<SaasAdRequestResultItem>,
    usedItem: SaasAdRequestResultItem? = null,
    bidTiming: String? = "normal",
) {
    val map: HashMap<String, String> = hashMapOf()
    map["placement"] = placement
    map["display_type"] = displayType
    map["result"] = if (isSuccess) "1" else "0"
    // A null bidTiming still records normal.
    map["bid_timing"] = bidTiming ?: "normal"
    AdConstants2.traceId?.takeIf { it.isNotEmpty() }?.let {map["traceId"] = it}

    // Each candidate becomes a JSON object with ad unit, source, price and whether it was a
    // priority bid; the array is stored as one string.
    requestResultList.takeIf { it.isNotEmptyCollection() }?.let {
        val jsonArray = JSONArray()
        it.forEach {
            val item = JSONObject()
            item.put("adunit", it.adItem?.key?: "")
            // Only codes 9 and 36 get a source name here, all others an empty string.
            val sourcePlatform = when (it.adItem?.code) {
                9 -> "Max"
                36 -> "TopOn"
                else -> ""
            }
            item.put("source", sourcePlatform)
            // A missing revenue amount is recorded as 0.
            item.put("price", it.value?.revenueAmount?: "0")
            item.put("priority_bidding", (it.adItem?.isFirstBidding == true).toString())
            jsonArray.put(item)
        }
        map["ad_bidding_resource"] = jsonArray.toString()
    }
    // The used item gets the same fields minus priority_bidding, stored as win_resource.
    usedItem?.let {
        val result = JSONObject()
        result.put("adunit", it.adItem?.key?: "")
        val source = when (it.adItem?.code) {
            9 -> "Max"
            36 -> "TopOn"
            else -> ""
        }
        result.put("source", source)
        result.put("price", it.value?.revenueAmount?: "0")
        map["win_resource"] = result.toString()
    }

    AnalyticsHelper.getInstance().onKVEvent(AppContextHolder.context, "Ad_Bidding_Result", map)
}

fun reportMiddleAdRequest(placement: String, displayType: String) {
    val map = HashMap<String, String>()
    TemplateEventBuilder.fill(
        map,
        "placement",
        placement,
        "display_type", displayType
    ).onKVEvent(AppContextHolder.context, "Middle_Ad_request", map)
}

/**
 * Does nothing until startMiddleAd has filled the session.
 */
fun reportMiddleAdFinish() {
    if (middleAdInfo.isEmpty()) {
        return
    }
    // Example: a start of 10000 and now 12500 give 2500 ms, stored as show_time_period 2.5
    // seconds; a missing start gives -1 and skips the duration.
    val startTime = middleAdInfo.getOrDefault("start_time", "-1").toLong()
    if (startTime > 0) {
        val displayTime = System.currentTimeMillis() - startTime
        if (displayTime > 0) {
            middleAdInfo["show_time_period"] = (displayTime / 1000.0f).toString()
        }
    }
    // start_time is dropped before sending; the session map is not cleared, so a second call sends
    // the same entries again without a duration.
    middleAdInfo.remove("start_time")
    AnalyticsHelper.getInstance().onKVEvent(AppContextHolder.context, "Middle_Ad_finish", middleAdInfo)
}

fun startMiddleAd(placement: String, adItem: AdItem?) {
    val map = HashMap<String, String>()
    map["placement"] = placement
    map["display_type"] = "1"
    // The platform is the numeric ad code as text, for example 9 gives 9, and is left out when
    // adItem or its code is null.
    adItem?.code?.toString()?.takeIf { it.isNotEmpty() }?.let { map["platform"] = it }
    map["start_time"] = System.currentTimeMillis().toString()
    // Clearing first keeps fields of an earlier session out of this one.
    middleAdInfo.clear()
    middleAdInfo.putAll(map)
}

/**
 * The report calls above, taking the event map as their first argument.
 */
object AdEventReporter {

    /**
     * The callers build their event maps with nullable or non-null types; the report sends the
     * entries that have a key and a value.
     */
    private fun eventMap(map: Map<*, String?>): HashMap<String, String> {
        // Copying into a new map means the report writes its ad fields into this copy, not into
        // the caller's map; keys become strings via toString.
        val event = HashMap<String, String>()
        map.forEach { (key, value) -> if (key != null && value != null) event[key.toString()] = value }
        return event
    }

    /**
     * isMiddlePlatform is passed in the isPreload position, so it is recorded as adload.
     */
    @JvmStatic
    @JvmOverloads
    fun reportAdRequest(
        map: Map<*, String?>,
        adItem: AdItem? = null,
        startLoadTime: Long?,
        isMiddlePlatform: Boolean?,
        errorCode: String? = null,
        errorMsg: String? = null
    ) = eventMap(map).reportAdRequest(adItem, startLoadTime, isMiddlePlatform, errorCode, errorMsg)

    @JvmStatic
    fun reportAdPlay(mapToParam: Map<*, String?>, itemEnity: AdItem?) = eventMap(mapToParam).reportAdPlay(itemEnity)

    @JvmStatic
    fun reportAdClick(map: Map<*, String?>, adItem: AdItem?) = eventMap(map).reportAdClick(adItem)

    @JvmStatic
    fun reportAdClose(map: Map<*, String?>, adItem: AdItem?) = eventMap(map).reportAdClose(adItem)

    /**
     * The pending revenue total is shared by all calls, whichever map is passed.
     */
    @JvmStatic
    fun reportAdImpressionRevenue(mapToParam: Map<*, String?>, itemEnity: AdRevenueInfo?) =
        eventMap(mapToParam).reportAdImpressionRevenue(itemEnity)

    @JvmStatic
    @JvmOverloads
    fun reportBiddingResult(
        placement: String,
        displayType: String,
        isSuccess: Boolean,
        requestResultList: List<SaasAdRequestResultItem>,
        usedItem: SaasAdRequestResultItem? = null,
        bidTiming: String? = "normal",
    ) = com.dordeno.vivashow.ad.reportBiddingResult(placement, displayType, isSuccess, requestResultList, usedItem, bidTiming)

    @JvmStatic
    fun reportMiddleAdRequest(placement: String, displayType: String) =
        com.dordeno.vivashow.ad.reportMiddleAdRequest(placement, displayType)

    @JvmStatic
    fun reportMiddleAdFinish() = com.dordeno.vivashow.ad.reportMiddleAdFinish()

    /**
     * Sent when a rewarded ad grants its reward: the middle-platform ad has finished.
     */
    @JvmStatic
    fun reportAdRewardedStart() = com.dordeno.vivashow.ad.reportMiddleAdFinish()

    @JvmStatic
    fun startMiddleAd(placement: String, adItem: AdItem?) = com.dordeno.vivashow.ad.startMiddleAd(placement, adItem)

    /**
     * Wall-clock milliseconds, the clock reportAdRequest subtracts startLoadTime from.
     */
    @JvmStatic
    fun getCurrentTime(): Long = currentTimeMillis()
}
