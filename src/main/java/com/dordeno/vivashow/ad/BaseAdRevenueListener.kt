/*
 * Turns a paid banner event into one impression revenue report. Each subclass passes in the
 * placement name, the revenue fields are copied into a string map, and the map goes to
 * AdEventReporter along with the revenue object.
 */
package com.dordeno.vivashow.ad

import com.google.android.gms.ads.AdValue
import com.dordeno.vivashow.lib.ad.AdBannerListener
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.AdRevenueInfo

abstract class BaseAdRevenueListener(private val logFrom: String) : AdBannerListener {
    override fun onBannerPaidEvent(adValue: AdValue?, adImpressionRevenue: AdRevenueInfo) {
        val params: HashMap<String, String> = HashMap()
        params["ad_value_support"] = adImpressionRevenue.adValueSupport.toString()
        params["ad_unit_id"] = adImpressionRevenue.adUnitId
        params["platform"] = adImpressionRevenue.realPlatform
        params["result_platform"] = adImpressionRevenue.adapterType
        params["display_type"] = "4"
        // putAdParams gets the map with the entries added so far, plus the placement key, logFrom,
        // the revenue object and the adValue key. Whatever it returns is stored as value.
        params["value"] = AdMapUtils.putAdParams(
            params,
            "placement",
            logFrom,
            adImpressionRevenue,
            "adValue"
        )
        params["currencyCode"] = adImpressionRevenue.currencyCode
        params["precisionType"] = adImpressionRevenue.precisionType
        params["response_ad_id"] = adImpressionRevenue.responseAdId
        params["ad_source_instance_name"] = adImpressionRevenue.adSourceName.orEmpty()
        // Only search_banner leaves out the shared page context from AdConstants2. Every other
        // logFrom adds the template, category, trace and from entries.
        if (logFrom != "search_banner") {
            params["template_id"] = AdConstants2.templateId.orEmpty()
            params["category_id"] = AdConstants2.categoryId
            params["traceId"] = AdConstants2.traceId
            params["from"] = AdConstants2.from
        }
        AdEventReporter.reportAdImpressionRevenue(params, adImpressionRevenue)
    }
}
