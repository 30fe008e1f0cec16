package com.dordeno.vivashow.config

import androidx.annotation.Keep
import app.util.BuildFlags
import com.google.gson.annotations.SerializedName
import config.ConfigCenter

/**
 * Remote config of what the export failure dialog says for an engine or server error code.
 */
@Keep
class ExportErrorConfig {

    @SerializedName("errorConfigs")
    var errorConfigs: List<ConfigBean>? = null

    /**
     * The entry for the error code given as a decimal string, or null when none is configured.
     */
    fun handleErrorConfig(errorCode: String): ConfigBean? {
        return errorConfigs?.firstOrNull { it.errorCode == errorCode }
    }

    @Keep
    class ConfigBean(
        @SerializedName("errorCode")
        val errorCode: String = "",
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("message")
        val message: String? = null
    )

    companion object {
        /**
         * An error code the editors report as their export's failure when above 0 (for trying the
         * failure dialog); 0 means none.
         */
        @JvmField
        var mockErrCode: Int = 0

        /**
         * A missing config gives an empty one, so the result is never null.
         */
        @JvmStatic
        fun getRemoteValue(): ExportErrorConfig {
            val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_export_error_config"
                else "RELEASE_EXPORT_ERROR_CONFIG"
            return ConfigCenter.getInstance().getObject(key, ExportErrorConfig::class.java) ?: ExportErrorConfig()
        }
    }
}
