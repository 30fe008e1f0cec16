/*
 * Holds the feedback provider for the whole process in an instance created lazily under a lock;
 * until setProvider runs, getConfig gives a default ThemeStyle, getHandler gives null and
 * getServiceInfo builds a new AppSettings on each call.
 */
package com.dordeno.moblie.component.feedback

import app.settings.AppSettings
import app.settings.ThemeStyle

class FeedbackCoreSingleton {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FeedbackCoreSingleton() }
    }


    private var config = ThemeStyle()
    private var handler: WebLauncher? = null
    private var provider: FeedbackProvider? = null

    fun getHandler() = handler

    fun getServiceInfo() = provider?.getServiceInfo() ?: AppSettings()

    fun getConfig() = config

    /**
     * Config and handler are read from the provider once here, so later changes to them are not
     * seen; service info is fetched from the provider again on every getServiceInfo call.
     */
    fun setProvider(provider: FeedbackProvider) {
        this.provider = provider
        config = provider.getConfig()
        handler = provider.getHandler()
    }


}
