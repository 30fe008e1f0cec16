/*
 * Fills brace-delimited placeholders in an ad URL with device and request values.
 * replaceUrlPlaceholders finds each {name}, lowercases the name and looks it up in the key arrays.
 * It then calls the private helpers, which read the advertising ID, the shared banner-query
 * request parameters or XYAds.adid. Any placeholder with an unknown name stays in the URL as
 * written.
 */
package com.dordeno.vivashow.utils

import android.text.TextUtils
import adid.AdvertisingIdUtils
import com.dordeno.xiaoying.ads.xyads.ads.XYAds
import http.core.HttpCoreFacade
import logging.Logger
import appcontext.AppContextHolder
import java.util.Locale

object AdUrlReplacer {

    fun replaceUrlPlaceholders(url: String?): String? {
        // Null or empty input gives null, not an empty string.
        if (url.isNullOrEmpty()) return null
        Logger.debug("TEST", "url replace before => $url")
        val regex = Regex("\\{([^}]+)\\}")
        var replacedUrl: String = url
        // If anything throws inside the replacement, the assignment never completes, so the
        // original URL is returned.
        try {
            replacedUrl = replacedUrl.replace(regex) { matchResult ->
                val placeholder = matchResult.groupValues[1].lowercase(Locale.ROOT)
                // Example: "a?g={GAID}&x={foo}" becomes "a?g=<id>&x={foo}", because "gaid" matches
                // and "foo" falls to the else branch.
                when (placeholder) {
                    in GAID_KEYS -> getDeviceId()
                    in ADID_KEYS -> XYAds.adid
                    in CLICK_ID_KEYS -> buildCacheKey()
                    in COUNTRY_ID_KEYS -> getRegionCode()
                    else -> matchResult.value
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        Logger.debug("TEST", "url replace after => $replacedUrl")
        return replacedUrl
    }

    private fun getDeviceId(): String {
        // An empty advertising ID is sent as "0".
        return AdvertisingIdUtils.getGaid(AppContextHolder.getContext()).takeIf { !TextUtils.isEmpty(it) } ?: "0"
    }

    private fun buildCacheKey(): String {
        val platform = HttpCoreFacade.getClientHooks().getRequestParams("/api/rest/support/advertise/v2/banner/query").deviceId
        // The millisecond suffix gives each call its own value, shaped as "<deviceId>_<millis>".
        return "${platform}_${System.currentTimeMillis()}"
    }

    private fun getRegionCode(): String {
        return HttpCoreFacade.getClientHooks().getRequestParams("/api/rest/support/advertise/v2/banner/query").regionCode
    }


    private val GAID_KEYS = arrayOf("gaid")
    private val ADID_KEYS = arrayOf("adid", "idfa")
    private val CLICK_ID_KEYS = arrayOf("click_id")
    private val COUNTRY_ID_KEYS = arrayOf("country_id")

}
