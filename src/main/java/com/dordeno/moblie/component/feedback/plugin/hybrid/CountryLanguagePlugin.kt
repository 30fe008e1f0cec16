/*
 * Answers the country-code and language actions from hybrid pages by reading the provider stored
 * on the shared QvFeedbackHybridApp instance. The answer is sent back as a JSON object.
 * handleEvent picks a builder by the event action. Each builder makes a fresh JSONObject and fills
 * its one key only when a provider is set, so before setProvider runs the page gets an empty
 * object.
 */
package com.dordeno.moblie.component.feedback.plugin.hybrid

import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation
import com.elnerex.mobile.h5api.api.H5ActionFilter
import com.elnerex.mobile.h5api.api.H5Event
import com.elnerex.mobile.h5api.api.H5Plugin
import org.json.JSONObject

@H5ActionFilterAnnotation(actions = [FeedbackActions.COUNTRY_CODE_ACTION, FeedbackActions.LANGUAGE_ACTION])
class CountryLanguagePlugin : H5Plugin {
    override fun onRelease() {
    }

    override fun interceptEvent(event: H5Event?): Boolean {
        return false
    }

    override fun getFilter(filter: H5ActionFilter?) {
    }

    /**
     * Returns true only for the two listed actions; a null event or any other action returns false
     * and sends nothing.
     */
    override fun handleEvent(h5Event: H5Event?): Boolean {
        if (h5Event == null) {
            return false
        }
        val action = h5Event.action
        if (FeedbackActions.LANGUAGE_ACTION == action) {
            val result = buildLanguage()
            result.toString()
            h5Event.sendBack(result)
            return true
        }
        if (FeedbackActions.COUNTRY_CODE_ACTION == action) {
            val result = buildCountryCode()
            result.toString()
            h5Event.sendBack(result)
            return true
        }
        return false
    }

    private fun buildCountryCode(): JSONObject {
        val result = JSONObject()
        val provider = QvFeedbackHybridApp.instance.getProvider()
        provider?.run {
            // JSONObject.put with a null value removes the key, so a provider whose countryCode is
            // null still yields an empty object.
            result.put("countryCode", countryCode)
        }
        return result
    }

    private fun buildLanguage(): JSONObject {
        val result = JSONObject()
        val provider = QvFeedbackHybridApp.instance.getProvider()
        provider?.run {
            result.put("language", language)
        }
        return result
    }
}
