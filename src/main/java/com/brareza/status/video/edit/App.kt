/*
 * Runs process-wide startup: attachBaseContext wraps the base context with the stored locale,
 * installs split support, initializes MMKV, sets a per-process WebView data suffix and stamps
 * startTime. onCreate then sets build flags and brings up crash and event reporting, databases,
 * module services, notification intents, uploads, feedback, the editor engine and the TikTok SDK,
 * each inside a StartupTracer.trace section. startTime is shared with reportStartCost, which is
 * posted to the main looper so that it measures until queued launch work has run. Shared
 * preferences for this Application are served through MmkvPreferences. A process lifecycle
 * observer accumulates first-day foreground time, and the memory callbacks report through the same
 * behavior service.
 */
package com.brareza.status.video.edit

import android.app.ActivityManager
import android.app.Application
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.firebase.FirebaseApp
import com.dordeno.mobile.component.oss.XYUploadManager
import com.dordeno.moblie.component.feedback.FeedbackManager
import com.dordeno.moblie.component.feedback.plugin.hybrid.QvFeedbackHybridApp
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.lib.ad.AdApp
import com.dordeno.vivashow.lib.ad.utils.AdStatusHolder
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.router.v2.ModuleServiceV2
import com.dordeno.vivashow.utils.StartupTracer
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.xiaoying.common.UserBehaviorLog
import com.tencent.mmkv.MMKV
import com.lorlavia.mobile.common.service.language.ILanguageService
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.module.app.fragment.UserBehaviourInit
import com.selterel.garvotia.module.service.IAppNotLazyFrameworkService
import com.selterel.garvotia.module.service.notification.INotificationService
import com.elnerex.mobile.h5api.util.H5Log
import com.brareza.status.video.edit.helper.FeedbackProviderImpl
import com.brareza.status.video.edit.helper.OnlineTimeTracker
import com.brareza.status.video.edit.page.SplashActivity

import io.reactivex.exceptions.UndeliverableException

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import lifecycle.AppLifecycleManager

import app.util.AppInfo
import app.util.BuildFlags
import app.util.LocaleHelper
import app.util.PreferenceUtils

import appcontext.AppContextHolder

import channel.ChannelUtils

import config.ConfigCenter

import crash.CrashManager

import database.DatabaseOpenHelper

import storage.OpenHelperInitializer

import io.reactivex.plugins.RxJavaPlugins

import org.json.JSONException
import org.json.JSONObject

import log.LogManager
import logging.Logger

class App : BaseApp() {

    /**
     * Process-wide state: attachBaseContext writes startTime and reportStartCost reads it, while
     * trimMemoryCount counts onTrimMemory calls for the life of the process and caps how many are
     * reported.
     */
    companion object {
        const val TAG = "WahoApp"
        const val PACKAGE_NAME = "com.brareza.status.video.edit"
        var startTime = 0L
        var trimMemoryCount = 0

        // 生成负数随机 requestCode
        private fun generateRequestCode(): Int {
            // Math.random gives r in [0, 1), so r * 1e6 + 1e6 lies in [1000000, 2000000) and
            // truncation plus negation yields -1999999 to -1000000; for example r = 0.25 gives
            // -1250000.
            val random = Math.random()
            val base = 1000000.0
            return -(random * base + base).toInt()
        }
    }

    /**
     * The platform invokes onTerminate only in emulated process environments, so on devices
     * LogManager is not released here.
     */
    override fun onTerminate() {
        Logger.warn(TAG, "application terminated")
        super.onTerminate()
        LogManager.release()
    }

    /**
     * 解决 FinalizerWatchdogDaemon 的超时报错
     */
    fun fuckWatchDog() {
        // First raises the static Daemons.MAX_FINALIZE_NANOS to Long.MAX_VALUE, which is why the
        // receiver is null, so a slow finalize is not treated as timed out.
        try {
            val clazz = Class.forName("java.lang.Daemons")
            val maxField = clazz.getDeclaredField("MAX_FINALIZE_NANOS")
            maxField.setAccessible(true)
            maxField.set(null, Long.MAX_VALUE)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Then stops the watchdog itself by reading its static INSTANCE and invoking the stop
        // method declared on its superclass. Any failure is only printed, so startup continues
        // either way.
        try {
            val clazz = Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
            val daemonSuperclass = clazz.superclass
            if (daemonSuperclass != null) {
                val stop = daemonSuperclass.getDeclaredMethod("stop")
                stop.setAccessible(true)
                val instanceField = clazz.getDeclaredField("INSTANCE")
                instanceField.setAccessible(true)
                val watchdog = instanceField[null]
                stop.invoke(watchdog)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Its getter would clash with Application's static getProcessName() on the JVM.
    @get:JvmName("currentProcessName")
    private val processName: String?
        private get() {
            // From P on, the platform call answers directly. Below P it scans the running
            // processes for this pid, returning null when the list is unavailable and an empty
            // string when no entry matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName()
            }
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = am.runningAppProcesses ?: return null
            for (processInfo in runningAppProcesses) {
                if (processInfo.pid == Process.myPid()) {
                    return processInfo.processName
                }
            }
            return ""
        }

    /**
     * Acts only on P and later in a process whose name differs from both the constant PACKAGE_NAME
     * and the runtime packageName, so each secondary process gets its own WebView data directory;
     * a process named pkg:push gets the suffix pkg:push.
     */
    private fun setWebViewDataSuffix() {
        val currentProcess = processName
        if (PACKAGE_NAME != currentProcess && packageName != currentProcess
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!TextUtils.isEmpty(currentProcess)) {
                WebView.setDataDirectorySuffix(currentProcess!!)
                return
            }
            // A null or empty name falls back to dir_ plus the current millisecond count modulo
            // 100, one of dir_0 to dir_99; a time ending in 4237 gives dir_37.
            WebView.setDataDirectorySuffix("dir_" + System.currentTimeMillis() % 100)
        }
    }

    /**
     * Reports only costs from 10 to 20000 ms inclusive; a cost outside that range is logged once
     * and nothing is sent.
     */
    private fun reportStartCost(context: Context) {
        val cost = System.currentTimeMillis() - startTime
        Logger.info("AppApp", "cost =$cost")
        if (cost >= 10L && cost <= 20000L) {
            try {
                val map = HashMap<String, String>()
                map["allCost"] = cost.toString()
                // allCostInt buckets the cost into 100 ms steps, so 1234 ms becomes 12.
                map["allCostInt"] = (cost / 100).toString()
                val activityCount = AppLifecycleManager.getInstance().getStartedCount()
                // Any started activity makes this a foreground start. Cost and mode are saved for
                // foreground starts, but only the mode for background starts, so the stored cost
                // keeps the last foreground value.
                if (activityCount > 0) {
                    map["mode"] = "Foreground"
                    PreferenceUtils.getPrefs("sp_key_last_start_cost_timev118")
                        .putLong("sp_key_last_start_cost_timev118", cost)
                    PreferenceUtils.getPrefs("sp_key_last_start_mode_118")
                        .putString("sp_key_last_start_mode_118", "Foreground")
                    if (AppLifecycleManager.getInstance().currentActivity.get() != null) {
                        val activity = AppLifecycleManager.getInstance().currentActivity.get()!!
                        map["page"] = activity.localClassName
                    }
                    Logger.info("AppApp", "前台启动 cost =$cost")
                } else {
                    map["mode"] = "Background"
                    PreferenceUtils.getPrefs("sp_key_last_start_mode_118")
                        .putString("sp_key_last_start_mode_118", "Background")
                    Logger.info("AppApp", "后台启动 cost =$cost")
                }
                // mode2 is judged separately from process importance and lock state by
                // isAppInForeground, so it can differ from mode.
                map["mode2"] = if (isAppInForeground()) "Foreground" else "Background"
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                    context,
                    "Dev_EVENT_APP_START_COST_V1_2_1",
                    map
                )
            } catch (e: Exception) {
                Logger.info("AppApp", "Exception e =" + e.localizedMessage)
            }
            Logger.info("AppApp", "cost =$cost")
        }
    }

    /**
     * Both services are optional, and the null-safe calls skip any service that is not registered.
     */
    private fun initNotLazyFrameworks() {
        val appNotLazyFrameworkService = ModuleServiceMgr.getService(
            IAppNotLazyFrameworkService::class.java
        )
        appNotLazyFrameworkService?.init()

        val iLanguageService = ModuleServiceMgr.getService(
            ILanguageService::class.java)
        iLanguageService?.init()
    }

    /**
     * Flattens the stored A/B JSON into a map and pushes it to ConfigCenter. getString turns each
     * top-level value into text, so a number 3 becomes "3".
     */
    private fun loadAbTestData() {
        val abTestData = PreferenceUtils.getString("vcm_abtest_data", "")
        Logger.debug("SplashActivity", "abTestData = $abTestData")
        // An unset or empty string skips all parsing. Malformed JSON throws in the constructor,
        // which leaves env empty, so ConfigCenter is not updated.
        if (!TextUtils.isEmpty(abTestData)) {
            val env = HashMap<String, Any>()
            try {
                val jsonObject = JSONObject(abTestData)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = jsonObject.getString(key)
                    env[key] = value
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (!env.isEmpty()) {
                ConfigCenter.getInstance().updateAbTestData(env)
            }
        }
    }

    /**
     * 判断应用是否处于前台
     */
    private fun isAppInForeground(): Boolean {
        // A locked keyguard counts as background. Otherwise this pid must be listed with
        // IMPORTANCE_FOREGROUND, and a null process list also yields false.
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return false
        }
        val pid = Process.myPid()
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val list = am.runningAppProcesses
        if (list != null) {
            for (app in list) {
                if (app.pid == pid && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            }
        }
        return false
    }

    public override fun attachBaseContext(base: Context) {
        StartupTracer.attachStart()
        // super must receive the locale-wrapped context so that resources resolve in the stored
        // language. SplitCompat.install follows once the base context is attached.
        super.attachBaseContext(LocaleHelper.applyLocaleContext(base))
        StartupTracer.attachEnd()
        SplitCompat.install(this)
        StartupTracer.trace(
            "MMKV.initialize"
        ) { MMKV.initialize(base) }
        StartupTracer.trace("WebView.set01"
        ) { setWebViewDataSuffix() }
        // Stamped after MMKV and WebView setup, so those steps are not part of the reported cost.
        startTime = System.currentTimeMillis()
        // The posted task runs only once the current main-thread message, which includes onCreate,
        // has finished, so the cost covers App creation up to that point.
        Handler(getMainLooper()).post {
            reportStartCost(base)
        }
    }

    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        // Every getSharedPreferences call made on this Application is answered by MmkvPreferences,
        // so that data lives in MMKV storage, which attachBaseContext has already initialized.
        return MmkvPreferences.init(false)
            .getSharedPreferences(name, mode)!!
    }

    /**
     * 记录app第一次打开的时间戳, 渠道版本使用系统的第一次安装时间, 自己版本使用第一次启动的时间.
     */
    private fun recordFirstOpenTime(){
        // A stored 0 means unset, and any positive value is kept, so the stamp is written only
        // once per install.
        val firstOpenTime = PreferenceUtils.getPrefs("app_first_open_time").getLong("app_first_open_time", 0L)
        if (firstOpenTime > 0L){
            return
        }

        val now = if (ChannelUtils.isChannelVersion(this))
            AppInfo.getFirstInstallTime(
                AppContextHolder.getContext(),
                AppContextHolder.application.packageName
            )
        else System.currentTimeMillis()
        PreferenceUtils.getPrefs("app_first_open_time").putLong("app_first_open_time", now)
    }

    private fun installRxErrorHandler() {
        // Installed as RxJava's global error handler, so errors that no subscriber can receive
        // reach this lambda instead of the thread's uncaught handler. The lambda never rethrows.
        val function: (Throwable) -> Unit = handler@{ throwable ->
            if (throwable is UndeliverableException) {
                // For an UndeliverableException only the wrapped cause's message is reported,
                // under the same class-not-found event name used below.
                val e = throwable.cause!!
                e.toString()
                val params = HashMap<String, String?>()
                params["msg"] = e.message
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                    applicationContext,
                    "Dev_Evt_Sys_ClassNotFound",
                    params
                )
                return@handler
            }
            // IO, interrupt, null-pointer, illegal-argument and illegal-state errors are dropped
            // without reporting.
            if (throwable is IOException) return@handler
            if (throwable is InterruptedException) return@handler
            if (throwable is NullPointerException || throwable is IllegalArgumentException) return@handler
            if (throwable is IllegalStateException) return@handler
            // ClassNotFoundException is reported. Any other type falls through unreported.
            if (throwable is ClassNotFoundException) {
                val params = HashMap<String, String?>()
                params["msg"] = throwable.message
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                    applicationContext,
                    "Dev_Evt_Sys_ClassNotFound",
                    params
                )
            }
            throwable.toString()
        }
        RxJavaPlugins.setErrorHandler(function)
    }
    override fun onCreate() {
        StartupTracer.createStart()
        super.onCreate()
        // ProcessLifecycleOwner delivers onStart and onStop for the app as a whole, not for each
        // activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {

            // Zero means no session is being timed. A timed session starts only when onStart
            // happens within the first day.
            var lastForegroundTime: Long = 0

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                Logger.debug("onKeyEvent", "进入前台")
                // 记录第一天内的在线时长
                if (OnlineTimeTracker.isWithinFirstDay()) {
                    lastForegroundTime = System.currentTimeMillis()
                }
            }
            override fun onStop(owner: LifecycleOwner) {
                Logger.debug("onKeyEvent", "进入后台 此时 ${AdStatusHolder.statusMessage} 广告展示 ${AdStatusHolder.status.first}")
                // The status pair's first value flags an ad on screen at backgrounding, and its
                // second value supplies the ad type.
                if (AdStatusHolder.status.first){
                    UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this@App, "app_background_ad_show", hashMapOf("adType" to AdStatusHolder.status.second.toString(), "adPosition" to AdStatusHolder.statusMessage))
                }
                // Only a timed session is added; onStart at 1000 and onStop at 61000 adds 60000
                // ms. The reset to 0 keeps a session from being counted twice.
                if (lastForegroundTime > 0) {
                    val currentTime = System.currentTimeMillis()
                    val onlineTime = currentTime - lastForegroundTime
                    // 累加到持久化在线时长
                    OnlineTimeTracker.addOnlineTime(onlineTime)
                    lastForegroundTime = 0
                }
                super.onStop(owner)
            }

        })

        StartupTracer.trace(
            "WebView.set02"
        ) { setWebViewDataSuffix() }
        // Runs on a background thread, so ConfigCenter may receive the A/B data before or after
        // the later startup steps.
        CoroutineScope(Dispatchers.Default).launch {
            StartupTracer.trace(
                "initVCMABTest"
            ) { loadAbTestData() }
        }
        StartupTracer.trace(
            "FrameworkUtil.setContextxxx"
        ) {
            // The context holder and flags are set here, before CrashManager.init and
            // H5Log.setDebug below read them; H5Log.setDebug reads BuildFlags.isDebug.
            AppContextHolder.setContext(this@App)
            Logger.debugEnabled = false
            BuildFlags.isDebug = false
            BuildFlags.isInternalBuild = false
            BuildFlags.isTestEnv = false
            BuildFlags.channel = "googleplay"
            BuildFlags.productCode = "10001101"
        }

        // Dispatchers.Main posts the block, so UserBehaviourInit.init runs after onCreate returns,
        // which is after the App_Open event below has been sent.
        CoroutineScope(Dispatchers.Main).launch {
            StartupTracer.trace(
                "UserBehaviourInit.init"
            ) { UserBehaviourInit.init(this@App) }
        }

        // Baseline for the elapsed-time logs written by later steps.
        val currentTimeMillis = System.currentTimeMillis()
        StartupTracer.trace(
            "CrashManager.init"
        ) {
            CrashManager.init(this@App, false)
            H5Log.setDebug(BuildFlags.isDebug)
            H5Log.setListener { tag, msg -> Logger.debug(tag, msg) }
            Logger.info(TAG, "FrameworkUtil.prepare timestamp:" + (System.currentTimeMillis() - currentTimeMillis))
        }
        StartupTracer.trace(
            "CrashCallback"
        ) {
            // Every behavior event is mirrored to CrashManager, and its exceptions are swallowed
            // so that event logging cannot throw.
            UserBehaviorLog.setOnBehaviorEventListener { eventId, params ->
                try {
                    CrashManager.recordEvent(eventId, params)
                } catch (e: Exception) {
                }
            }
        }
        StartupTracer.trace(
            "initOpenHelper01"
        ) { OpenHelperInitializer.init(this@App) }

        CoroutineScope(Dispatchers.Default).launch {
            FirebaseApp.initializeApp(applicationContext)
        }

        StartupTracer.trace(
            " ModuleServiceV2.init"
        ) { ModuleServiceV2.init(this@App) }
        StartupTracer.trace(
            " initOldModuleService"
        ) { initNotLazyFrameworks() }
        StartupTracer.trace(
            "initOpenHelper02"
        ) { DatabaseOpenHelper.init(this@App) }
        StartupTracer.trace(
            "FrameworkUtil.prepare()"
        ) { AppContextHolder.prepare() }
        StartupTracer.trace(
            "registerActivityLifecycleCallbacks"
        ) {
            registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
            Logger.info(TAG, "initActivityRegister timestamp:" + (System.currentTimeMillis() - currentTimeMillis))
        }
        StartupTracer.trace(
            "QVLifeCycle"
        ) {  }
        PreferenceUtils.readValue("userbehivor_referpage")
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            this@App,
            "App_Open_V1_0_0",
            HashMap()
        )
        StartupTracer.trace(
            "INotificationServiceWork"
        ) {
            val notificationService = ModuleServiceMgr.getService(INotificationService::class.java)
            notificationService?.setPendingIntentCallback { context, data, _ ->
                val intent = Intent(context, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                val requestCode: Int
                if (!TextUtils.isEmpty(data.event)) {
                    intent.putExtra("event_todo_code", data.todoCode)
                    intent.putExtra("event_todo_content", data.todoContent)
                    intent.putExtra("event_message_id", data.msgId)
                    intent.putExtra("unique_messageid", data.strXYMsgId)
                    intent.putExtra("xy_message_tag", data.msgTag)
                    intent.putExtra("message_type", data.messageType)
                    // A fresh random request code keeps PendingIntents for different messages from
                    // matching each other, since the system ignores extras when comparing them.
                    requestCode = generateRequestCode()
                    BaseApp.recordPushMessageId(data.strXYMsgId)
                } else {
                    intent.putExtra("event_todo_code", data.todoCode)
                    intent.putExtra("event_todo_content", data.todoContent)
                    intent.putExtra("event_message_id", data.msgId)
                    intent.putExtra("message_type", data.messageType)
                    requestCode = generateRequestCode()
                    BaseApp.recordPushMessageId(data.strXYMsgId)
                }
                PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent,
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_IMMUTABLE
                )
            }
        }
        StartupTracer.trace(
            "XYUploadManager.init"
        ) {
            // Upload events are logged and forwarded unchanged to the behavior service.
            XYUploadManager.init(this@App) { eventId, map ->
                Logger.debug("MidComponentFileUpload", "$eventId ---- $map")
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(applicationContext, eventId, map)
            }
        }
        StartupTracer.trace(
            "FeedbackManager.init"
        ) {
            // The same provider object serves both feedback entry points.
            FeedbackManager.init(FeedbackProviderImpl)
            QvFeedbackHybridApp.instance.setProvider(FeedbackProviderImpl)
        }
        StartupTracer.trace(
            "syscLoadEngineSdk"
        ) {
            val editorService = ModuleServiceMgr.getService(IEditorService::class.java)
            // The load state is cleared before the engine SDK load is requested.
            editorService.setEngineLoadState(false)
            editorService.syscLoadEngineSdk()
        }
        StartupTracer.trace(
            "TikTokOpenApiFactory.init"
        ) {
            Logger.info(TAG, " VideoPlug BehaviorPlug timestamp:" + (System.currentTimeMillis() - currentTimeMillis))
            TikTokOpenApiFactory.init(TikTokOpenConfig("YOUR_TIKTOK_CLIENT_KEY"))
        }
        // These run after all traced steps. StartupTracer.createEnd closes the onCreate trace
        // before AdApp setup, so that last step falls outside the trace.
        recordFirstOpenTime()
        installRxErrorHandler()
        fuckWatchDog()
        StartupTracer.createEnd()

        AdApp.initViewModelStore(this)
    }

    /**
     * Each low-memory callback sends one event, with no cap.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            applicationContext,
            "Dev_On_low_Memory_V123",
            HashMap()
        )
    }

    /**
     * Counts calls for the life of the process. Calls 1 to 19 report the level with isUpLimit
     * false, call 20 reports only isUpLimit true, and later calls report nothing.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        trimMemoryCount += 1
        if (trimMemoryCount > 20) return
        if (trimMemoryCount == 20) {
            val map = hashMapOf("isUpLimit" to "true")
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                applicationContext,
                "Dev_On_Trim_Memory_V123",
                map
            )
        } else {
            val map = HashMap<String, String>()
            map["level"] = level.toString()
            map["isUpLimit"] = "false"
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                applicationContext,
                "Dev_On_Trim_Memory_V123",
                map
            )
        }
    }

}
