/*
 * A singleton holding three LiveData streams of home-page configuration, filled by ConfigRequester
 * requests and partly backed by preferences. startRequestBanner and startRequestTopBanner post
 * each non-null result to their LiveData and also save it under a preference key. Because of that
 * saved copy, getBanner and getTopBanner can return a value before any response arrives in the
 * current process. requestFeedTopic only posts to feedTopicData and saves nothing. The top banner
 * is gated by a remote switch read from ConfigCenter: when that switch equals "close", ignoring
 * case, both the request and the getter do nothing.
 */
package com.dordeno.vivashow.home.manager

import androidx.lifecycle.MutableLiveData
import app.util.BuildFlags
import app.util.PreferenceUtils
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.selterel.garvotia.module.service.model.AppModelConfig
import config.ConfigCenter
import template.recommend.ConfigRequester

object HomeBannerModel {
    var bannerData: MutableLiveData<AppModelConfig> = MutableLiveData()
    var topBannerData: MutableLiveData<AppModelConfig> = MutableLiveData()
    var feedTopicData: MutableLiveData<AppModelConfig> = MutableLiveData()
    const val topBannerKey = "sp_home_top_banner_v130"

    fun getBanner(): AppModelConfig? {
        return bannerData.value ?: loadCachedBanner()
    }

    /**
     * Set to the current time in milliseconds when a banner request starts, and stays null until
     * startRequestBanner is first called.
     */
    var lastRequestTime: Long? = null


    fun getTopBanner(): AppModelConfig? {
        // Debug and test builds read a different switch key from release builds, and a value of
        // "Close" or "CLOSE" also counts as closed.
        val closed = "close".equals(
            ConfigCenter.getInstance().getString(
                if (BuildFlags.isDebug || BuildFlags.isTestMode) "debug_home_topic_card_switch" else "RELEASE_HOME_TOPIC_CARD_SWITCH"
            ), true
        )
        if (closed) {
            return null
        }
        return topBannerData.value ?: loadCachedTopBanner()
    }

    /**
     * The result may be null, in which case getBanner returns null too.
     */
    fun loadCachedBanner(): AppModelConfig? {
        return PreferenceUtils.getObject(
            "sp_home_banner_v130",
            AppModelConfig::class.java
        )
    }

    fun loadCachedTopBanner(): AppModelConfig? {
        return PreferenceUtils.getObject(
            topBannerKey,
            AppModelConfig::class.java
        )
    }

    fun requestFeedTopic() {
        // postValue accepts the response from any thread, and LiveData delivers it to observers on
        // the main thread.
        val uiCallback: RetrofitCallback<AppModelConfig> = object : RetrofitCallback<AppModelConfig>() {
            override fun onSuccess(appModelConfig: AppModelConfig?) {
                appModelConfig?.let {
                    feedTopicData.postValue(it)
                }
            }
        }

        val localStorageCallback: RetrofitCallback<AppModelConfig> = object : RetrofitCallback<AppModelConfig>() {
            override fun onSuccess(appModelConfig: AppModelConfig?) {
            }
        }
        ConfigRequester.requestConfig(
            "840",
            uiCallback,
            localStorageCallback
        )


    }

    fun startRequestBanner() {
        lastRequestTime = System.currentTimeMillis()
        val uiCallback: RetrofitCallback<AppModelConfig> = object : RetrofitCallback<AppModelConfig>() {
            override fun onSuccess(appModelConfig: AppModelConfig?) {
                appModelConfig?.let {
                    bannerData.postValue(it)
                }
            }
        }

        // The second callback writes the result to preferences, and getBanner reads that copy
        // while bannerData is still empty.
        val localStorageCallback: RetrofitCallback<AppModelConfig> = object : RetrofitCallback<AppModelConfig>() {
            override fun onSuccess(appModelConfig: AppModelConfig?) {
                appModelConfig?.let {
                    PreferenceUtils.putObject(
                        "sp_home_banner_v130",
                        appModelConfig
                    )
                }
            }
        }
        ConfigRequester.requestConfig(
            "660",
            uiCallback,
            localStorageCallback
        )


    }

    fun startRequestTopBanner() {
        val closed = "close".equals(
            ConfigCenter.getInstance().getString(
                if (BuildFlags.isDebug || BuildFlags.isTestMode) "debug_home_topic_card_switch" else "RELEASE_HOME_TOPIC_CARD_SWITCH"
            ), true
        )
        // Nothing is requested while the switch is closed, so topBannerData and its cached copy
        // keep their earlier values.
        if (closed){
            return
        }
        val uiCallback: RetrofitCallback<AppModelConfig> = object : RetrofitCallback<AppModelConfig>() {
            override fun onSuccess(appModelConfig: AppModelConfig?) {
                appModelConfig?.let {
                    topBannerData.postValue(it)
                }
            }
        }

        val localStorageCallback: RetrofitCallback<AppModelConfig> = object : RetrofitCallback<AppModelConfig>() {
            override fun onSuccess(appModelConfig: AppModelConfig?) {
                appModelConfig?.let {
                    PreferenceUtils.putObject(
                        topBannerKey,
                        appModelConfig
                    )
                }
            }
        }
        ConfigRequester.requestConfig(
            "690",
            uiCallback,
            localStorageCallback
        )


    }
}
