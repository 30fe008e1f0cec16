/*
 * Fills {key} placeholders in ad URLs with runtime values: the ad id, a banner query URL, the
 * region code or the ad position. Keys match case-insensitively against fixed name lists, checked
 * in the order ad id, click id, country, position, and unknown keys stay as written. The banner
 * query URL and the region code both come from the same request info lookup in the HTTP client
 * provider.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import com.dordeno.xiaoying.ads.xyads.ads.XYAds
import http.core.HttpCoreFacade
import java.util.Locale
import kotlin.text.Regex

internal object XYAdUrlParser {

    private val adIdParams = arrayOf("gaid", "adid", "idfa")
    private val clickIdParams = arrayOf("click_id")
    private val countryIdParams = arrayOf("country_id")
    private val adPositionParams = arrayOf("adposition", "adpos", "ad_pos", "ad_position")

    fun buildBannerQueryUrl(): String {
        val requestUrl = HttpCoreFacade.getHttpClientProvider()
            .getRequestInfo("/api/rest/support/advertise/v2/banner/query").url
        // A millisecond timestamp is appended after an underscore, so each call yields a different
        // value.
        return "${requestUrl}_${System.currentTimeMillis()}"
    }

    fun getRegionCode(): String {
        return HttpCoreFacade.getHttpClientProvider()
            .getRequestInfo("/api/rest/support/advertise/v2/banner/query").regionCode
    }

    fun replaceUrlParams(url: String?, adPos: Int?): String? {
        if (url.isNullOrEmpty()) {
            return null
        }

        var newUrl: String? = url
        Logger.log("replace before => ${newUrl}")
        // Matches a brace pair with at least one non-brace character inside, and group 1 holds the
        // key.
        val regex = Regex("""\{([^}]+)\}""")

        // If replacement throws, newUrl still holds the original url, and that is what gets
        // returned.
        try {
            // For "t?g={GAID}&p={adpos}&z={foo}" with adPos 3, GAID becomes the adid, adpos
            // becomes 3 and {foo} is kept. A null adPos yields the text null.
            newUrl = regex.replace(url) { result ->
                val key = result.groupValues[1]

                adIdParams.forEach {
                    if (it == key.lowercase(Locale.ROOT)) {
                        return@replace   XYAds.adid
                    }
                }

                clickIdParams.forEach {
                    if (it == key.lowercase(Locale.ROOT)) {
                        return@replace  buildBannerQueryUrl()
                    }
                }

                countryIdParams.forEach {
                    if (it == key.lowercase(Locale.ROOT)) {
                        return@replace  getRegionCode()
                    }
                }

                adPositionParams.forEach {
                    if (it == key.lowercase(Locale.ROOT)) {
                        return@replace  adPos.toString()
                    }
                }
                // 不替换
                result.value
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        Logger.log("replace after => $newUrl")
        return newUrl
    }
}
