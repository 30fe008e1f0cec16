/*
 * Counts custom ad events in a preference file during the first hour after first launch, and
 * reports one Mix_Ad_Event_Priority event once an event reaches its configured count.
 * recordEventTrigger bumps per-event counters and reports at once only for topEventId.
 * checkPendingEvents runs its scan at most once and reports the first event in config order whose
 * count is met. The event table is read from stored preferences, then the config center, then
 * built-in defaults, and is cached. Once reportTriggered sets TRIGGERED_KEY, every counting and
 * reporting path returns early.
 */
package com.dordeno.vivashow.home.utils

import androidx.core.os.bundleOf
import app.util.BuildFlags
import app.util.PreferenceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import appcontext.AppContextHolder
import deviceid.AppTimeUtil
import config.ConfigCenter

/**
 * 通过sp记录需要监测的自定义事件触发次数
 * 自定义事件触发后累加触发次数，达到事件次数后上报，上报完标记
 */
object MixAdEventTracker {

    const val SP_FILE = "ad_placement_mix_events_sp"
    const val TRIGGERED_KEY = "ad_placement_mix_event_triggered_key"
    const val CHECK_STATUS_KEY = "ad_placement_mix_event_check_status_key"
    const val CONFIG_KEY = "user_config_json_str_key"

    /**
     * 86,400,000 ms, used by shouldCheckEvents for its one-day window.
     */
    const val DAY_MS = 24 * 60 * 60 * 1000L // 天
    const val HOUR_MS = 60 * 60 * 1000L // 小时 1 小时 = 3600000 毫秒

    /** 事件配置列表：<事件 ID, 触发次数 > times */
    private var cachedEvents: ReadWriteMap<String, Int>? = null
    /**
     * Stays false when defaults are returned before parsing, so the next getEventConfig call loads
     * again. This lets the remote config be picked up once AdSettings reports it ready.
     */
    private var configLoaded = false

    private val defaultEvents = ReadWriteMap<String, Int>().apply {
        putAll(
            mapOf(
                "Total_Ads_Revenue_001" to 2,
                "ad_ecpm_target_above_0_9" to 1,
                "Ad_Play_1h_10" to 1
            )
        )
    }

    /** 启动时间 */
    private val startTimeLazy = lazy { AppTimeUtil.getFirstLaunchTime() }

    /**
     * Replaced by the first key of a parsed config. Only this event can report straight from
     * recordEventTrigger.
     */
    private var topEventId = "Total_Ads_Revenue_001"


    fun getStartTime(): Long {
        return startTimeLazy.value
    }

    /**
     * Returns the first-launch time plus one hour, or -1 if there is no launch time, the hour has
     * passed or a report was already sent. For example, a start of 1,000,000 gives 4,600,000.
     */
    fun getReportDeadline(): Long {
        if (AppTimeUtil.getFirstLaunchTime() < 0) {
            return -1
        }
        if (System.currentTimeMillis() > getStartTime() + HOUR_MS) {
            return -1
        }
        if (PreferenceUtils.getBoolean(SP_FILE, TRIGGERED_KEY, false)) {
            return -1
        }
        return getStartTime() + HOUR_MS
    }


    @JvmStatic
    fun readFirstLaunchTime(): Long {
        return AppTimeUtil.getFirstLaunchTime()
    }

    @JvmStatic
    fun getFirstLaunchTime(): Long {
        return AppTimeUtil.getFirstLaunchTime()
    }

    /**
     * 自定义埋点事件触发时记录
     */
    fun recordEventTrigger(eventId: String) {
        if (AppTimeUtil.getFirstLaunchTime() < 0 ||
            System.currentTimeMillis() > getStartTime() + HOUR_MS
        ) {
            return
        }

        if (PreferenceUtils.getBoolean(SP_FILE, TRIGGERED_KEY, false)) return
        if (!getEventConfig().containsKey(eventId)) {
            return
        }

        // Each event has its own counter in the same preference file, for example
        // "Ad_Play_1h_10-trigger-count".
        val key = "$eventId-trigger-count"
        val eventIdCount = PreferenceUtils.getInt(SP_FILE, key, 0) + 1
        PreferenceUtils.putInt(SP_FILE, key, eventIdCount)
        // With the defaults, Total_Ads_Revenue_001 needs 2: the first call stores 1 and does
        // nothing, and the second stores 2 and reports. Other events are only counted here and
        // wait for checkPendingEvents.
        if (eventId == topEventId) {
            val times = getEventConfig().get(eventId) ?: 0
            if (eventIdCount >= times) {
                logDebug("eventId: $eventId, eventIdCount: $eventIdCount")
                reportTriggered(eventId)
            }
        }
    }

    /**
     * 检查已记录的事件次数，首个达到次数的事件会被上报
     */
    fun checkPendingEvents() {
        if (PreferenceUtils.getBoolean(SP_FILE, TRIGGERED_KEY, false)) return
        if (PreferenceUtils.getBoolean(SP_FILE, CHECK_STATUS_KEY, false)) {
            return
        }
        // Set before the loop so the scan never repeats, even when no event has met its count.
        PreferenceUtils.putBoolean(SP_FILE, CHECK_STATUS_KEY, true)
        for ((eventId, times) in getEventConfig().toPairList()) {
            val key = "$eventId-trigger-count"
            val eventIdCount = PreferenceUtils.getInt(SP_FILE, key, 0)
            logDebug("eventId: $eventId, eventIdCount: $eventIdCount")
            if (eventIdCount >= times) {
                reportTriggered(eventId)
                break
            }
        }
    }

    private fun loadEventConfig(): ReadWriteMap<String, Int> {
        // A stored string wins over the config center, so once a config is saved this code never
        // reads the center again.
        var config = PreferenceUtils.getString(SP_FILE, CONFIG_KEY, "")
        if (config.isNullOrEmpty()) {
            if (!AdSettings.isAdConfigReady) {
                return defaultEvents
            }

            config = if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) {
                ConfigCenter.getInstance().getString("debug_ad_placement_mix_events_config")
            } else {
                ConfigCenter.getInstance().getString("RELEASE_AD_PLACEMENT_MIX_EVENTS_CONFIG")
            }

            // 如果配置中心获取不到配置，使用默认值
            if (config.isNullOrEmpty()) {
                logDebug("config = default")
                val defaultConfig = Gson().toJson(defaultEvents.map)
                PreferenceUtils.putString(SP_FILE, CONFIG_KEY, defaultConfig)
                return defaultEvents
            }

            logDebug("config = $config")
            PreferenceUtils.putString(SP_FILE, CONFIG_KEY, config)
        }
        configLoaded = true

        // Malformed JSON and an empty object, where first() throws, both land in the catch. The
        // catch saves and returns the defaults while configLoaded stays true.
        return try {
            val map = Gson().fromJson<LinkedHashMap<String, Int>>(
                config,
                object : TypeToken<LinkedHashMap<String, Int>>() {}.type
            )
            val events = ReadWriteMap<String, Int>()
            topEventId = map.keys.first()
            events.putAll(map)
            events
        } catch (e: Throwable) {
            e.printStackTrace()
            val defaultConfig = Gson().toJson(defaultEvents.map)
            PreferenceUtils.putString(SP_FILE, CONFIG_KEY, defaultConfig)
            return defaultEvents
        }
    }

    private fun getEventConfig(): ReadWriteMap<String, Int> {
        if (!configLoaded || cachedEvents == null) {
            cachedEvents = loadEventConfig()
        }
        return cachedEvents!!
    }

    private fun logDebug(msg: String) {
        // Logging is disabled.
    }

    /**
     * Uses a one-day window, longer than the one-hour counting window. Returns true only while
     * nothing has been reported and the scan has not yet run.
     */
    fun shouldCheckEvents(): Boolean {
        // 超过24 小时后，不再检查
        if (System.currentTimeMillis() > AppTimeUtil.getFirstLaunchTime() + DAY_MS) {
            logDebug("已超过 1 天检查时间")
            return false
        }
        val haveTrigger = PreferenceUtils.getBoolean(SP_FILE, TRIGGERED_KEY, false)
        logDebug("是否上报过 haveTrigger = $haveTrigger")
        if (haveTrigger) {
            return false
        }
        val haveCheck = PreferenceUtils.getBoolean(SP_FILE, CHECK_STATUS_KEY, false)
        logDebug("是否检查过 haveCheck = $haveCheck")
        return !haveCheck
    }

    private fun reportTriggered(eventId: String) {
        logDebug("reportTrigger eventId = $eventId")

        // Marked first so every later record or check call returns early, even if a send below
        // throws.
        PreferenceUtils.putBoolean(SP_FILE, TRIGGERED_KEY, true)
        val eventName = "Mix_Ad_Event_Priority"
        val eventMap = mapOf("source_event" to eventId)
        // The same event name and source_event go to both the KV event channel and the placement
        // event channel.
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), eventName, HashMap(eventMap))
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onAppPlacementEvent(AppContextHolder.appContext, eventName, eventMap, bundleOf("source_event" to eventId), null)
    }
}
