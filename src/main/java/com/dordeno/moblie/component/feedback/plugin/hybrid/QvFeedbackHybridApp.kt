/*
 * Opens feedback web pages through the hybrid framework and holds the configuration provider that
 * the plugins read. A single instance is created lazily under synchronization and reached through
 * instance. openPage builds a new HybridServiceImpl on every call and starts the page with the url
 * in its bundle params. It then registers on that same service any pluginConfigs from the
 * provider, a title provider wrapping a new FeedbackTitleView, and the two built-in plugins.
 */
package com.dordeno.moblie.component.feedback.plugin.hybrid

import android.content.Context
import android.os.Bundle
import com.elnerex.mobile.h5api.api.H5Bundle
import com.elnerex.mobile.h5api.api.H5Context
import com.elnerex.mobile.h5api.api.H5PluginConfig
import com.elnerex.mobile.h5api.provided.H5ViewProvider
import com.elnerex.mobile.h5api.service.HybridService
import com.elnerex.mobile.h5core.core.HybridServiceImpl

class QvFeedbackHybridApp {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            QvFeedbackHybridApp()
        }

        val instance: QvFeedbackHybridApp
            get() = lazyInstance.value
    }

    private fun registerPlugins(ctx: Context, h5Service: HybridService) {
        val titleView = FeedbackTitleView(ctx)
        // Host plugin configs are added first; nothing is added when no provider or list is set.
        provider?.run {
            val list = pluginConfigs
            list?.let {
                it.forEach {
                    h5Service.addPluginConfig(it)
                }
            }
        }
        // 注册H5ViewProvider提供器，提供标题接口
        h5Service.providerManager.setProvider(
            H5ViewProvider::class.java.name,
            TitleViewProvider(titleView)
        )
        val faqPluginConfig = H5PluginConfig().apply {
            className = FaqPlugin::class.java.name
        }
        val countryLanguagePluginConfig = H5PluginConfig().apply {
            className = CountryLanguagePlugin::class.java.name
        }
        // addPluginConfig returns an object that accepts another addPluginConfig, so the two
        // built-in plugins are chained.
        h5Service.addPluginConfig(faqPluginConfig)
            .addPluginConfig(countryLanguagePluginConfig)
    }

    /**
     * Null until setProvider runs; CountryLanguagePlugin then answers with empty objects.
     */
    private var provider: FeedbackConfigProvider? = null

    fun setProvider(configProvider: FeedbackConfigProvider) {
        provider = configProvider
    }

    fun getProvider() = provider

    fun openPage(ctx: Context, url: String) {
        val mService = HybridServiceImpl()
        val bundle = H5Bundle().apply {
            val params = Bundle()
            params.putString("url", url)
            setParams(params)
        }
        mService.startPage(H5Context(ctx.applicationContext), bundle)
        registerPlugins(ctx, mService)
    }
}
