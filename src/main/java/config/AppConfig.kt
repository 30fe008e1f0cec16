package config

import appinfo.NaUtil
import deviceid.AppTimeUtil
import http.core.HttpCoreFacade

/**
 * The app's identity for reports: language, device id and app key, read from where the app keeps
 * them.
 */
class AppConfig private constructor() {

    fun language(): String = NaUtil.getLanguage()

    fun deviceId(): String = AppTimeUtil.getDeviceId()

    fun appKey(): String = HttpCoreFacade.getClientConfig()?.appKey ?: ""

    companion object {
        @JvmStatic
        val instance: AppConfig by lazy { AppConfig() }
    }
}
