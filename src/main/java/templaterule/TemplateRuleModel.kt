package templaterule

import org.json.JSONException
import org.json.JSONObject

/**
 * A template's rule (its templateRule JSON); compositeConfig is set when the template can be
 * composited on the device.
 */
class TemplateRuleModel(val compositeConfig: JSONObject?) {
    companion object {
        /** Null for a missing or malformed rule. */
        @JvmStatic
        fun parse(rule: String?): TemplateRuleModel? {
            if (rule.isNullOrEmpty()) return null
            return try {
                TemplateRuleModel(JSONObject(rule).optJSONObject("compositeConfig"))
            } catch (e: JSONException) {
                null
            }
        }
    }
}
