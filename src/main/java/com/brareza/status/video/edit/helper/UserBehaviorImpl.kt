/*
 * Implements the app's user-behavior service, registered through @ServiceModule, by forwarding
 * events to AppsFlyer, Firebase Analytics, the Facebook app-events logger and UserBehaviorLog.
 * onKVEvent is the main path: it samples the event, rewrites priced events into a Bundle with USD
 * currency, and then feeds FbPlacementTracker and MixAdEventTracker. onAppPlacementEvent sends a
 * single event to the three external SDKs. Debug and test builds skip the external SDK calls, but
 * onKVEvent still runs both trackers in those builds.
 */
package com.brareza.status.video.edit.helper

import android.content.Context
import android.os.Bundle
import app.util.BuildFlags
import appcontext.AppContextHolder
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.entity.SamplingRatioEntity
import com.dordeno.vivashow.home.utils.MixAdEventTracker
import com.dordeno.xiaoying.common.UserBehaviorLog
import com.lorlavia.lib.annotation.LeafType
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService
import java.util.concurrent.ConcurrentHashMap
import config.ConfigCenter
import routing.ModuleBranch
import routing.ServiceModule

@ServiceModule(
    branch = ModuleBranch(name = "com.selterel.module.app.fragment.RouterAppFramework"),
    leafType = LeafType.SERVICE
)
class UserBehaviorImpl : XYUserBehaviorService {

    /**
     * Per-event sampling ratios given as fractions and multiplied by 100 before comparison. An
     * entry here takes precedence over the global config ratio, and a ratioMap entry from config
     * overrides both.
     */
    private val defaultConfig = hashMapOf<String, Double>(
        "DEV_Event_API_Analysis" to 0.01,
        "Dev_Support_H265_Decoder" to 0.01,
        "Dev_ES_VVC_template_perf" to 0.01,
        "Dev_Device_Year_Class" to 0.01,
        "Dev_ViewDidAppear" to 0.01,
        "Dev_EVENT_APP_START_STEP_V1_1_8" to 0.01,
        "Dev_Trim_Memory" to 0.01,
        "EVENT_APP_INFO_V121" to 0.1,
        "EVENT_DEVICE_CLASS_V1_1_8" to 0.01,
        "Dev_On_Trim_Memory_V123" to 0.01,
        "Dev_EVENT_APP_START_COST_V1_2_1" to 0.01,
        "Dev_EVENT_APP_START_STEP_V1_1_8" to 0.01,
        "Dev_Appconfig_Size_V1_0_0" to 0.01,
        "Dev_RxJava_Call_Error_V1_0_0" to 0.01,

        "Music_Exposue_V1_0_0" to 0.01,
    )

    /**
     * Created on first use, by onFBKVEvent or by the revenue branch of onKVEvent, and reused
     * afterwards.
     */
    private var fbLogger: AppEventsLogger? = null

    private fun loadSamplingRatio() = ConfigCenter.getInstance().getConfig(
        if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) {
            "debug_sampling_ratio"
        } else {
            "RELEASE_SAMPLING_RATIO"
        },
        SamplingRatioEntity::class.java
    )

    /**
     * Loaded once per instance. When it is null, the ratio falls back to 1.0 unless defaultConfig
     * lists the event.
     */
    private val mSamplingRatio by lazy {
        loadSamplingRatio()
    }

    /**
     * Common parameters accumulated across addCommonParam calls; ConcurrentHashMap lets concurrent
     * callers add keys.
     */
    private val commonParam = ConcurrentHashMap<String, String>(10)

    override fun onAppPlacementEvent(
        ctx: Context?,
        eventId: String?,
        map: MutableMap<String, Any>?,
        bundle: Bundle?,
        fbValueToSum: Double?
    ){
        // AppsFlyer receives the map, while Firebase and Facebook receive the bundle, so a caller
        // that passes only one of them sends parameters to only some SDKs.
        onAFKVEvent(ctx, eventId, map)
        onFirebaseEvent(ctx, eventId, bundle)
        onFBKVEvent(ctx, eventId, bundle, fbValueToSum)
    }

    override fun onAFKVEvent(ctx: Context?, eventID: String?, map: Map<String, Any>?) {
        if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) {
            map.toString()
        } else {
            try {
                AppsFlyerLib.getInstance().logEvent(ctx, eventID, map)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFBKVEvent(ctx: Context?, eventID: String?, bundle: Bundle?, valueToSum: Double?) {
        if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) {
            bundle.toString()
        } else {
            try {
                if (fbLogger == null) {
                    fbLogger = AppEventsLogger.newLogger(AppContextHolder.getContext())
                }
                if (valueToSum == null) {
                    fbLogger?.logEvent(eventID, bundle)
                } else {
                    fbLogger?.logEvent(eventID, valueToSum, bundle)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onFirebaseEvent(ctx: Context?, eventId: String?, bundle: Bundle?) {
        if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) {
            bundle.toString()
        } else {
            if (eventId.isNullOrEmpty()) return
            try {
                FirebaseAnalytics.getInstance(AppContextHolder.getContext()).logEvent(eventId, bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onAliyunCustomHitEvent(
        ctx: Context,
        eventName: String,
        eventPage: String,
        durationOnEvent: Long,
        map: HashMap<String, String>
    ) {
        UserBehaviorLog.onAliEvent(eventName, map)
    }

    override fun addCommonParam(key: String, value: String) {
        commonParam[key] = value
        // Passes a fresh HashMap copy of every parameter added so far, so UserBehaviorLog receives
        // the whole set and not just the new key.
        HashMap<String, String>().apply {
            putAll(commonParam)
            UserBehaviorLog.addCommonMap(this)
        }
    }

    override fun onAliyunUpdateUserAccount(ctx: Context, userNick: String, deviceid: Long) {
        UserBehaviorLog.updateAccount("", deviceid)
    }

    override fun onKVEvent(ctx: Context?, eventID: String, map: HashMap<String, String>?) {
        // These two IDs are dropped entirely, with no sampling, logging or placement tracking.
        if (eventID != "Dev_Engine_Performance" &&
            eventID != "Ad_Trigger_V122"
        ) {
            map.toString()
            // Example: "Dev_Trim_Memory" is 0.01 in defaultConfig, so without a ratioMap entry the
            // comparison value is 1 and the event is kept only when getRandomValue returns at most
            // 1. An unlisted event with no config gets a comparison value of 100.
            val ratio = defaultConfig[eventID] ?: mSamplingRatio?.ratio ?: 1.0
            val comparisonRatio = (mSamplingRatio?.ratioMap?.get(eventID) ?: ratio) * 100
            // Events that are sampled out never reach FbPlacementTracker or MixAdEventTracker, so
            // sampling also reduces their counts.
            if (comparisonRatio >= BaseApp.getRandomValue()) {
                if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) {
                    commonParam.toString()
                    map.toString()
                    BaseApp.getRandomValue()
                    FbPlacementTracker.onPlacementEvent(ctx, eventID, map)
                    MixAdEventTracker.recordEventTrigger(eventID)
                } else {
                    var valueTotal001 = 0.0
                    if (map != null && map.containsKey("valueTotal001")) {
                        // valueTotal001 is read and then removed from the caller's map before any
                        // logging; a non-numeric value throws NumberFormatException out of this
                        // method.
                        valueTotal001 = map["valueTotal001"]!!.toDouble()
                    }
                    map?.remove("valueTotal001")
                    // Only maps with a "value" key take the priced path. "value" becomes a double
                    // alongside currency USD, other entries stay strings, and a non-numeric
                    // "value" throws here.
                    if (map != null && map.containsKey("value")) {
                        val bundle = Bundle()
                        for (s in map.keys) {
                            if (s == "value") {
                                bundle.putDouble(s, map[s]!!.toDouble())
                                bundle.putString("currency", "USD")
                            } else {
                                bundle.putString(s, map[s])
                            }
                        }
                        try {
                            FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                                .logEvent(eventID, bundle)
                        } catch (e: Exception) {
                        }
                        UserBehaviorLog.onAliEvent(eventID, map)
                        try {
                            // For Ad_Impression_Revenue, the Facebook "AdImpression" event carries
                            // valueTotal001 as its value to sum, or 0.0 when the map had no such
                            // key.
                            if (eventID == "Ad_Impression_Revenue") {
                                if (fbLogger == null) {
                                    fbLogger = AppEventsLogger.newLogger(AppContextHolder.getContext())
                                }
                                val bundleFb = Bundle()
                                bundleFb.putString("fb_currency", "USD")
                                fbLogger?.logEvent("AdImpression", valueTotal001, bundleFb)
                            }
                        } catch (e: Throwable) {

                        }
                    } else {
                        // Events without "value" go to UserBehaviorLog only, not to Firebase.
                        UserBehaviorLog.onKVEvent(eventID, map)
                    }
                    // Runs after either branch. The tracker may report a "<target>_<n>" name
                    // through the user-behavior service, which it then ignores if that name comes
                    // back here as a source event.
                    FbPlacementTracker.onPlacementEvent(ctx, eventID, map)
                    MixAdEventTracker.recordEventTrigger(eventID)
                }
            } else {
                if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) {
                    commonParam.toString()
                    map.toString()
                }
            }
        }
    }

    override fun onRelease() {

    }

    fun onResume(ctx: Context) {
        UserBehaviorLog.onResume(ctx)
    }

    fun onPause(ctx: Context) {
        UserBehaviorLog.onPause(ctx)
    }

    fun onAliSendPageDate(ctx: Context, pageName: String, duration: Long) {

    }

}
