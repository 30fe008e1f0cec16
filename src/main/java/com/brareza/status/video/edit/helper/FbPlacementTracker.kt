/*
 * Counts how often selected analytics events occur within time windows measured from the server
 * time read on first use in each process, and reports a derived event when a count reaches a
 * configured threshold. onPlacementEvent maps an incoming event ID to one or more target names and
 * checks each target's expiry. It then increments a per-target counter kept in preferences and
 * matches the counter against thresholds from the remote config. The start time, expiries,
 * thresholds and event map are each computed once per process on first access, so a config change
 * or a new server time only takes effect in a new process.
 */
package com.brareza.status.video.edit.helper

import android.content.Context
import deviceid.AppTimeUtil
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.google.gson.reflect.TypeToken
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import config.ConfigCenter

object FbPlacementTracker {

  /**
   * Server time read on first access; the default expiries below are offsets from this value.
   */
  private val startTimeLazy = lazy {
    serverTime
  }

  /**
   * 目标埋点次数
   */
  private val countTargetsLazy = lazy {
    // Thresholds per target, each list sorted ascending; the result is null when the config entry
    // is absent, and then no target is counted.
    targetConfig?.mapValues{(k,v)-> v.sorted() }
  }

  /**
   * 事件与对应的目标事件列表映射
   */
  private val placementEventsLazy = lazy {
    getTargetEventMap()
  }
  /**
   * 目标事件的有效期
   */
  private val expiryTimesLazy = lazy {
    getDefaultExpiries().apply {
      currentTime.let { time ->
        if (time > 0) forEach { (k, _) ->
          this[k] = time + HOUR_MILLIS
        }
      }
    }
  }

  /**
   * 所有事件的有效期
   */
  private val validUntilLazy = lazy {
    firstExpiry
  }


  /**
   * Maps each source event ID to its targets. Both exposure events feed the same
   * Template_Exposure_1h counter, and one Ad_Play_V1_0_8 advances three counters.
   */
  private fun getTargetEventMap() = hashMapOf(
    Template_Exposure_V1_0_0 to listOf(Template_Exposure_1h),
    Template_Search_Template_Exposure_V1_0_0 to listOf(Template_Exposure_1h),
    Template_Export to listOf(
      Template_Export_1h, Template_Export_24h
    ),
    Ad_Play_V1_0_8 to listOf(Ad_Play_1h, Ad_Play_24h, Ad_Play_ExBanner_1h),
    Ad_Impression_Revenue to listOf(Ad_Impression_Revenue_1h),
    Pro_Template_Unlock_V_1_1_3 to listOf(Pro_Unlock_1h)
  )

  private fun getDefaultExpiries() = hashMapOf(
    Template_Exposure_1h to startTime + HOUR_MILLIS,
    Template_Export_1h to startTime + HOUR_MILLIS,
    Template_Export_24h to startTime + DAY_MILLIS,
    Ad_Play_1h to startTime + HOUR_MILLIS,
    Ad_Play_24h to startTime + DAY_MILLIS,
    Ad_Impression_Revenue_1h to startTime + HOUR_MILLIS,
    Ad_Play_ExBanner_1h to startTime + HOUR_MILLIS,
    Pro_Unlock_1h to startTime + HOUR_MILLIS,
  )

  private val serverTime: Long get() = AppTimeUtil.getServerTime()

  private const val Template_Exposure_V1_0_0 = "Template_Exposure_V1_0_0"
  private const val Template_Search_Template_Exposure_V1_0_0 = "Template_Search_Template_Exposure_V1_0_0"

  private const val Template_Exposure_1h = "Template_Exposure_1h"

  private const val Template_Export = "Template_Video_Export_Click"
  private const val Template_Export_1h = "Template_Export_1h"
  private const val Template_Export_24h = "Template_Export_24h"

  private const val Ad_Play_V1_0_8 = "Ad_Play_V1_0_8"
  private const val Ad_Play_1h = "Ad_Play_1h"
  private const val Ad_Play_24h = "Ad_Play_24h"
  private const val Ad_Play_ExBanner_1h = "Ad_Play_ExBanner_1h"
  private const val Pro_Template_Unlock_V_1_1_3 = "Pro_Template_Unlock_V_1_1_3"
  private const val Pro_Unlock_1h = "Pro_Unlock_1h"

  private const val Ad_Impression_Revenue = "Ad_Impression_Revenue"
  private const val Ad_Impression_Revenue_1h = "${Ad_Impression_Revenue}_1h"

  private const val HOUR_MILLIS = 60 * 60 * 1000L
  private const val DAY_MILLIS = 24 * HOUR_MILLIS

  private val startTime get() = startTimeLazy.value

  private val countTargets get() = countTargetsLazy.value

  private val placementEvents get() = placementEventsLazy.value

  private val expiryTimes get() = expiryTimesLazy.value

  /**
   * 所有事件的有效期，超过这个时间不再统计
   */
  private val validUntil get() = validUntilLazy.value

  private val firstExpiry get() = expiryTimes.values.first()

  fun onPlacementEvent(ctx: Context?, eventID: String, map: HashMap<String, String>?) {
    if (serverTime < 0) return // 没有获取到服务器时间，不做统计
    val currentTime = System.currentTimeMillis()
    // 超过有效期不再统计
    if (currentTime > validUntil) return

    // Only IDs that are keys of the map are counted. The derived "<target>_<n>" names reported
    // below are not keys, so if they come back through UserBehaviorImpl.onKVEvent they stop here.
    val events = placementEvents[eventID] ?: return
    // 如果有多个目标事件，都触发了
    events.forEach { event ->
      val expiryTime = expiryTimes[event] ?: 0L
      if (currentTime <= expiryTime) {
        val countTargets = countTargets?.get(event)
        // A target with no thresholds in the config is skipped, and its counter is not
        // incremented.
        if (!countTargets.isNullOrEmpty()) {
          //event有数据的才进行统计
          //单独判断banner,对banner不统计
          val eventCount = if (event == Ad_Play_ExBanner_1h && "banner" == map?.get("ad_format")) {
            0
          } else {
            val key = "${event}_count_key"
            // The counter persists across launches and keeps rising past the largest threshold.
            // Example: with thresholds [1, 3, 5] for Ad_Play_1h, the third qualifying
            // Ad_Play_V1_0_8 before expiry stores 3 and reports "Ad_Play_1h_3"; the fourth stores
            // 4 and reports nothing.
            val eventCountRecord = PreferenceUtils.getInt(FB_PLACEMENT_SP_NAME, key, 0) + 1
            PreferenceUtils.putInt(FB_PLACEMENT_SP_NAME, key, eventCountRecord)
            eventCountRecord
          }
          countTargets.find { count ->
            count == eventCount
          }?.also { count ->

            //统计所有的事件被消费
            UserBehaviorServiceHolder.getUserBehaviorService()
              .onKVEvent(ctx, "${event}_${count}", null)
            // 需要额外上报的事件
            val reportEvents = setOf(
              Ad_Play_1h,
              Pro_Unlock_1h,
              Ad_Play_ExBanner_1h
            )
            // These three targets are also sent through onAppPlacementEvent, with no map, bundle
            // or value.
            if (reportEvents.contains(event)) {
              UserBehaviorServiceHolder.getUserBehaviorService().onAppPlacementEvent(
                AppContextHolder.getContext(),
                "${event}_${count}", null, null, null
              )
            }
          }
        }
      }
    }
  }


  private val targetConfig: Map<String,List<Int>>?
    get(){
      // Debug and test builds read a different config key from release builds.
      val key = if(BuildFlags.isDebugBuild || BuildFlags.isTestBuild)
        "debug_fb_placement_target_event_list_config"
      else
        "RELEASE_FB_PLACEMENT_TARGET_EVENT_LIST_CONFIG"
      val typeToken = object : TypeToken<Map<String,List<Int>>>(){}
      return ConfigCenter.getInstance().getTypedConfig(key, typeToken)
    }

  private const val FB_PLACEMENT_SP_NAME = "fb_placement_target_event_count_sp"
  private val currentTime get() = AppTimeUtil.getServerTime()
}
