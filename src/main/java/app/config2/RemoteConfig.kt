/*
 * Reads remote configuration from ConfigCenter through extension functions called on key strings.
 * Every lookup first maps the key with toConfigKey(), whose prefix and letter case depend on the
 * build flags. The default helpers treat 0 and "" as missing, and the track functions have empty
 * bodies.
 */
package app.config2

import marker.FilePathMarker
import app.util.BuildFlags
import com.google.gson.reflect.TypeToken
import config.ConfigCenter
import java.util.Locale

object RemoteConfig {

    @FilePathMarker
    fun trackKeyRead(key: String?) {
    }

    @FilePathMarker
    fun String.getIntOrDefault(defaultVal: Int): Int {
        // A stored 0 cannot be told apart from a missing key: both return defaultVal.
        val intVal = this.getInt()
        if (intVal == 0) {
            return defaultVal
        }
        return intVal
    }

    @FilePathMarker
    fun String.getStringOrDefault(defaultVal: String): String {
        val stringVal = this.getString()
        // A stored empty string likewise falls back to defaultVal.
        if ("" == stringVal) {
            return defaultVal
        }
        return stringVal
    }

    @FilePathMarker
    fun trackKeyLoad(key: String?) {
    }

    @FilePathMarker
    fun trackKey(key: String?) {
    }

    @FilePathMarker
    fun trackKeyChange(key: String?) {
    }

    const val DEBUG_PREFIX = "debug_"
    const val RELEASE_PREFIX = "RELEASE_"

    fun String.toConfigKey(): String {

        // Debug or internal builds use "debug_" plus the lowercased key, so "REQUEST_AD_SWITCH"
        // becomes "debug_request_ad_switch"; other builds use "RELEASE_REQUEST_AD_SWITCH".
        // Locale.ROOT keeps the case change independent of the device locale.
        return if (BuildFlags.isDebug || BuildFlags.isInternalBuild) {
            DEBUG_PREFIX + lowercase(Locale.ROOT)
        } else {
            RELEASE_PREFIX + uppercase(Locale.ROOT)
        }
    }

    fun String.getInt(): Int {
        return ConfigCenter.getInstance().getInt(this.toConfigKey())
    }

    fun String.getString(): String {
        return ConfigCenter.getInstance().getString(this.toConfigKey())
    }

    fun String.getBoolean(): Boolean {
        return ConfigCenter.getInstance().getBoolean(this.toConfigKey())
    }

    @FilePathMarker
    fun <T> String.getObject(cls: Class<T>): T? {
        return ConfigCenter.getInstance().getObject(this.toConfigKey(), cls)
    }

    @FilePathMarker
    fun <T> String.getObjectByType(cls: TypeToken<*>): T? {
        return ConfigCenter.getInstance().getObjectOfType(this.toConfigKey(), cls)
    }

    // Remote config keys
    const val VVC_UPDATE_CODE_KEY = "VVC_AI_FX_UPDATE_CODE"

    const val SHORT_LINK_TIMEOUT_KEY = "SHORT_LINK_REQUEST_TIMEOUT"

    const val SHORT_LINK_SWITCH_KEY = "SHORT_LINK_SWITCH_V153"

    const val REQUEST_AD_SWITCH_KEY = "REQUEST_AD_SWITCH"

    const val MAGIC_CONFIG_KEY = "MAGIC_CONFIG"

    const val DOWNLOAD_CONFIG_KEY = "DOWNLOAD_CONFIG"


    const val DEEPLINK_PAGE_SIZE_KEY = "DEEPLINK_TEMPLATE_PAGE_SIZE"

}
