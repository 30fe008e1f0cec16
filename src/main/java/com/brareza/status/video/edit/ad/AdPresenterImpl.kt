/*
 * Picks and shows one splash ad per launch, rotating through the list from the config service and
 * limiting how many full passes through that list happen in a day. The constructor loads the last
 * shown ad ID, today's pass count and the last reset date from preferences, and reads the pass
 * limit from the ad config JSON. request resets the daily state when the day has changed, fetches
 * the list, chooses the entry after the last one shown and calls showBanner. Once the view reports
 * the image as loaded, a once-a-second countdown updates the skip text and finally skips. When no
 * ad can be shown, proceedIfActive sends the view to its empty page.
 */
package com.brareza.status.video.edit.ad

import android.text.TextUtils
import appcontext.AppContextHolder
import app.util.BuildFlags
import storage.DataCenter
import app.util.PreferenceUtils
import com.dordeno.vivashow.task.TaskExecutors
import com.dordeno.vivashow.utils.DateUtils2
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.selterel.garvotia.module.service.model.AppModelConfig
import com.selterel.garvotia.module.service.model.ModelConfig
import com.brareza.status.video.edit.R
import com.brareza.status.video.edit.ad.AdPresenter.AdView
import config.ConfigCenter
import json.JsonParser2
import logging.Logger
import template.recommend.ConfigRequester
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class AdPresenterImpl(private val mIAdView: AdView) : AdPresenter {
    private val curIdKey = "SP_AD_OPEN_CUR_ID"
    private val dateKey = "SP_AD_OPEN_CURRENT_DATE"
    private val countKey = "SP_AD_OPEN_CURRENT_COUNT"

    private var currentAd: ModelConfig? = null

    /**
     * -1 means no ad is recorded for the current day, so the next pick starts at the first entry.
     */
    private var startAdId: Long
    /**
     * Counts how many times today the rotation wrapped past the last entry, not how many ads were
     * shown.
     */
    private var repeatCount: Int
    /**
     * Stays at 2 only if the ad config fails to parse as JSON.
     */
    private var repeatLimit = 2
    private var lastShowDate: Long


    init {

        AppContextHolder.getContext()
        startAdId = PreferenceUtils.getLong(curIdKey, -1L)
        repeatCount =
            PreferenceUtils.getInt(countKey, 0)
        lastShowDate = PreferenceUtils.getLong(
            dateKey,
            0L
        )
        // Release builds read the release key, while debug and test builds read the debug key.
        val adConfig: String = if (!BuildFlags.isDebugBuild && !BuildFlags.isTestBuild) {
            ConfigCenter.getInstance().getString("RELEASE_AD_CONFIG_V_1_0_8")
        }else{
            ConfigCenter.getInstance().getString("debug_ad_config_v1_0_8")
        }

        // 获取广告重复次数限制
        try {
            // optInt gives 0 when the key is absent. With a limit of 0, request skips the ad on
            // every call made while the stored reset date is today.
            repeatLimit = JSONObject(adConfig).optInt("splashRepeatCount")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // 打印日志
        Logger.log("SplashActivity", "startAdId: $startAdId")
        Logger.log("SplashActivity", "adRepeatCount: $repeatCount")
        Logger.log("SplashActivity", "adLastShowDate: $lastShowDate")

        // 避免日志过长
        if (adConfig.length >= 4000) {
            Logger.log("SplashActivity", "adConfig: ${adConfig.substring(0, 4000)}")
            Logger.log("SplashActivity", "adConfig: ${adConfig.substring(4000, adConfig.length)}")
        } else {
            Logger.log("SplashActivity", "adConfig: $adConfig")
        }

        Logger.log("SplashActivity", "adRepeatCountConfig: $repeatLimit")
    }

    private val skipSeconds = 3

    /**
     * 开启倒计时
     */
    private fun scheduleCountdown() {
        // 用于记录剩余的秒数
        val remainingSeconds = Ref.IntRef().apply {
            element = skipSeconds
        }

        val scheduledExecutor = TaskExecutors.getScheduledExecutor()
        // The first tick runs at once and then one runs every second. With skipSeconds at 3, the
        // text shows 3, 2, 1 and 0, and skip fires on the fourth tick, about three seconds in. The
        // counter lives in an IntRef so the scheduled lambda can decrement it across runs.
        scheduledExecutor.scheduleAtFixedRate(
            { onCountdownTick(scheduledExecutor, remainingSeconds) }, 0, 1, TimeUnit.SECONDS
        )
    }

    /**
     * 每次倒计时的逻辑
     */
    private fun onCountdownTick(
        scheduledExecutor: ScheduledExecutorService,
        remainingSeconds: Ref.IntRef
    ) {
        // Once the activity is gone, the ticks stop and no view is touched, so a closed screen
        // gets no further text or skip.
        if (mIAdView.isDestroyed()) {
            scheduledExecutor.shutdownNow()
            return
        }

        mIAdView.showTimeout(
            String.format(
                AppContextHolder.getContext().resources.getString(R.string.str_splash_skip)!!,
                remainingSeconds.element
            )
        )

        // Skip fires on the tick that shows 0, and the executor is shut down right after it so no
        // further tick runs.
        if (remainingSeconds.element <= 0) {
            mIAdView.skip()
            scheduledExecutor.shutdownNow()
        } else {
            remainingSeconds.element -= 1
        }
    }

    override fun onBannerClick() {
        // The chosen ad is saved as JSON under a shared DataCenter key before skipping, so it
        // stays available after the splash closes.
        DataCenter.put(
            "DC_KEY_SPLASH_AD_DATA",
            JsonParser2.toJson(currentAd)
        )
        mIAdView.skip()
        trackEvent("Startup_Banner_Click_V1_0_0")
    }

    private fun proceedIfActive() {
        if (mIAdView != null && !mIAdView.isDestroyed()) {
            mIAdView.showEmpty()
        }
    }

    private fun trackEvent(key: String) {
        val value: HashMap<String, String> =
            HashMap()
        // With no ad chosen, toString on the null id records the text "null".
        value["banner_id"] = currentAd?.id.toString()
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), key, value)
    }

    // 显示Banner
    private fun showBanner() {
        // The load callback starts the countdown, so the timer runs only after AdImageTarget has
        // put the bitmap on screen. The exposure event, however, is sent as soon as loading
        // starts.
        if (currentAd != null && !TextUtils.isEmpty(currentAd?.image)) {
            mIAdView.loadImage(
                currentAd!!.image,
            ) {
                scheduleCountdown()
            }
            trackEvent("Startup_Banner_Exposure_V1_0_0")
        } else {
            proceedIfActive()
        }
    }

    override fun request() {
        // isToday compares the reset date, loaded in the constructor, with the current day.
        val currentDate = DateUtils2.isToday(lastShowDate)
        // Today's passes have reached the limit, so no config request is made and the empty page
        // is shown.
        if (currentDate && repeatCount >= repeatLimit) {
            proceedIfActive()
            return
        }

        // The first request on a new day stores now as the reset date and clears the pass count
        // and the last ad ID. It does this both in preferences and in memory, so the rotation
        // restarts from the first entry.
        if (!currentDate) {
            AppContextHolder.getContext()
            PreferenceUtils.putLong(
                dateKey,
                Calendar.getInstance().timeInMillis
            )
            PreferenceUtils.putInt(
                countKey,
                0
            )
            PreferenceUtils.putLong(
                curIdKey,
                -1L
            )
            repeatCount = 0
            startAdId = -1L
        }

        ConfigRequester.requestConfig("62008", object :
            RetrofitCallback<AppModelConfig>() {
            override fun onSuccess(ad: AppModelConfig?) {
                // The response can arrive after the splash has closed, and in that case nothing is
                // done.
                if (mIAdView.isDestroyed()) {
                    return
                }

                if (ad == null || ad.toolsConfig == null || ad.toolsConfig.isEmpty()) {
                    proceedIfActive()
                } else {
                    // 从上次展示的广告的下一条开始
                    var i = 0
                    // Scans for the last shown ID and stops one index past it. If that ID is
                    // missing from the new list, the pick falls back to the first entry.
                    if (startAdId != -1L) {
                        var find = false
                        while (i < ad.toolsConfig.size) {
                            if (ad.toolsConfig[i].id == startAdId) {
                                i++
                                find = true
                                break
                            }
                            i++
                        }

                        if (!find) {
                            i = 0
                        }
                    }
                    // Example with IDs 10, 20 and 30. A last ID of 20 gives i = 2 and picks ad 30.
                    // A last ID of 30 gives i = 3, which wraps to index 0 (ad 10) and counts as
                    // one more pass.
                    currentAd = ad.toolsConfig[i % ad.toolsConfig.size]
                    Logger.log("SplashActivity", "getAdvertisements onSuccess advertisement: $currentAd")
                    Logger.log("SplashActivity", "getAdvertisements onSuccess startAdId: $startAdId")
                    Logger.log("SplashActivity", "getAdvertisements onSuccess i: $i")

                    AppContextHolder.getContext()
                    // Saved right away, so the next launch continues after this ad even if its
                    // image never loads.
                    PreferenceUtils.putLong(
                        curIdKey,
                        currentAd!!.id
                    )

                    // i equals the list size only when the last shown ad was the final entry, so
                    // each wrap raises the stored pass count by one.
                    if (i >= ad.toolsConfig.size) {
                        Logger.log("SplashActivity","adRepeatCount ++++++++ because $i , ad.config.size =${ad.toolsConfig.size}")
                        PreferenceUtils.putInt(
                            countKey,
                            ++repeatCount
                        )
                    }

                    //显示
                    showBanner()
                }
            }
        }, null)
    }
}
