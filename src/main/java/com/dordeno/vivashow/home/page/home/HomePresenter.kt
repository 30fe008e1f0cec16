/*
 * Drives the home screen's startup. start() refreshes push tags, Firebase and the device id
 * through the data model, then either shows a privacy dialog or goes straight to loading home
 * data. The dialog's positive button resumes that same load path, and any other button kills the
 * process. Loading schedules context setup, runs framework, stats and data tasks on the home
 * executor, and handles push or tab extras from the launching intent. A nested subscriber,
 * registered by initAnalytics and removed by unsubscribeAll, reacts to language, network-error and
 * permission events, while a delayed splash check later replays a stored deeplink or a cached
 * splash ad action.
 */
package com.dordeno.vivashow.home.page.home

import app.template.AiFxConfig
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import appcontext.AppContextHolder
import deviceid.AppTimeUtil
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.dordeno.common.retrofitlib.api.appconfig.AppProxy
import com.dordeno.vivashow.entity.PermissionChangeEvent
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.LanguageChangeEvent
import com.dordeno.vivashow.eventbus.LocalPushEvent
import com.dordeno.vivashow.eventbus.NetworkErrorEvent
import com.dordeno.vivashow.home.page.PrivacyDialog
import com.dordeno.vivashow.home.manager.PrivacyManager
import com.dordeno.vivashow.home.viewmodel.TemplateListViewModel
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.task.TaskExecutors
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.AnalyticsHelper
import com.dordeno.vivashow.utils.AppInitHelper
import com.dordeno.vivashow.utils.DeviceCheckUtils
import com.dordeno.vivashow.utils.FrameworkManager
import com.dordeno.vivashow.utils.SimCardUtil
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.selterel.garvotia.module.service.multivideo.MaterialInfoBean
import com.selterel.garvotia.module.service.notification.INotificationService
import com.selterel.garvotia.module.service.notification.push.PushMsgIntent
import deeplink.DeeplinkEvent
import logging.Logger
import module.ModlMgr
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import push.PushReporter
import template.recommend.ConfigRequester
import stats.StatsAgent
import storage.DataCenter
import app.util.PreferenceUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

class HomePresenter(
    private val context: Context,
    private val homeView: HomeContract.HomeView,
    private val dataModel: HomeDataModel
) : HomeContract.HomePresenter {
    private val appName = "Waho"
    /**
     * Holds the three-second splash timer from hideLoadingState so that showEmptyState can dispose
     * it when the activity is finishing. It stays null until hideLoadingState runs.
     */
    private var splashDisposable: Disposable? = null
    /**
     * The explicit JVM getter names keep the lazy property getters from clashing with the
     * getEventSubscriber and getDialogModel methods below, which would otherwise compile to the
     * same JVM signature.
     */
    @get:JvmName("eventSubscriberLazy")
    private val eventSubscriber by lazy { HomeEventSubscriber(this, homeView) }
    @get:JvmName("dialogModelLazy")
    private val dialogModel by lazy { HomeDialogModel(context, homeView) }
    /**
     * Resolved on first use, so homeView must be able to supply its activity by then. The result
     * is cached afterwards.
     */
    private val activity by lazy {
        homeView.getActivity()
    }
    class HomeEventSubscriber(
        val homePresenter: HomePresenter,
        val homeView: HomeContract.HomeView
    ) {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onLanguageChangedChanged(event: LanguageChangeEvent) {
            // reloadData only asks the data model to update push tags. The following steps reset
            // both modules, the AI effect request time, the static template cache and the template
            // service's RAM cache.
            homePresenter.reloadData()
            ModlMgr.getPrimaryModule().reset()
            ModlMgr.getSecondaryModule().reset()
            AiFxConfig.resetRequestTime()
            TemplateListViewModel.templateCacheMap.clear()
            val templateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
            templateService?.clearRamCache()

            AppProxy.getRecommendPersonalConfig()
            // Clearing the shared flag makes hasMoreData return false until reloadMaterials sets
            // it back to true.
            setNeedRefreshStatic(false)
            homeView.updateLanguage()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onNetworkErrorEvent(event: NetworkErrorEvent) {
            // Builds the key-value payload for the error event. A null message is sent as an empty
            // string, and the code is sent as decimal text, so errorCode 404 becomes "404".
            val hashMap = HashMap<String, String>()
            hashMap["url"] = event.url
            hashMap["errorMsg"] = event.errorMessage ?: ""
            hashMap["errorCode"] = event.errorCode.toString()
            AnalyticsHelper.getInstance().onKVEvent(
                homePresenter.context,
                "App_Network_Error_V1_0_0",
                hashMap
            )
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onPermissionUpdateEvent(event: PermissionChangeEvent) {
            // The framework init is moved off the main thread the event arrives on and runs on the
            // framework executor instead.
            TaskExecutors.getFrameworkExecutor().execute(object : Runnable {
                override fun run() {
                    initFrameworkAfterPermission()
                }
            })
        }

        companion object {
            /**
             * Placed in the companion so the Runnable can call it without a subscriber reference.
             * It catches Throwable, so errors as well as exceptions are logged instead of escaping
             * the task.
             */
            fun initFrameworkAfterPermission() {
                try {
                    FrameworkManager.getInstance().initToolsFramework()
                } catch (t: Throwable) {
                    t.printStackTrace()
                    Logger.logException(
                        "onPermissionUpdateEvent",
                        "VivaAppFramework.makeInstance",
                        t
                    )
                }
            }
        }
    }

    /**
     * Triggers dataModel.requestData(). loadHomeData calls it on the home executor.
     */
    private fun releaseDataModel() {
        dataModel.requestData()
    }

    /**
     * Deletes the Firebase installation and messaging token, then clears stored push data. It runs
     * on the push executor when the device check asks for unbinding, and exceptions thrown
     * synchronously are logged and swallowed.
     */
    private fun unbindPushToken() {
        try {
            FirebaseInstallations.getInstance().delete()
            FirebaseMessaging.getInstance().deleteToken()
            PushReporter.clearPushData(AppContextHolder.getContext())
        } catch (e: Exception) {
            Logger.log("HomeDataModel", "requestUnbindPushToken, because this is a [J2] , exception~ ，")
            e.printStackTrace()
        }
    }

    private fun initAppContext() {
        AppInitHelper.init(context)
    }

    /**
     * Performs the same guarded init as the permission handler, logged under a different tag. It
     * runs on the home executor.
     */
    private fun initFramework() {
        try {
            FrameworkManager.getInstance().initToolsFramework()
        } catch (t: Throwable) {
            t.printStackTrace()
            Logger.logException("SplashActivity", "VivaAppFramework.makeInstance", t)
        }
    }

    private fun initPushAndStats() {
        StatsAgent.init(AppContextHolder.getContext(), appName)
        StatsAgent.setRunMode(AppContextHolder.runMode)
    }

    /**
     * An empty stored community selection means community initialisation runs and nothing else
     * happens. Otherwise, unless the dialog view model reports an active job, a stored deeplink
     * takes precedence over the cached splash ad. Requires context to be a FragmentActivity,
     * because the view model is scoped to it.
     */
    fun showSplashAd() {
        if (TextUtils.isEmpty(
                PreferenceUtils.getString(
                    "system_select_community_en",
                    ""
                )
            )
        ) {
            SimCardUtil.initCommunity(context)
        } else {
            val fragmentActivity = context as FragmentActivity
            // ViewModelProvider returns the instance already held for this activity, so jobActive
            // reflects state set by other users of it in the same activity. The temporary
            // HomeDialogViewModel() only supplies its class.
            val vm = ViewModelProvider(fragmentActivity).get(
                HomeDialogViewModel().javaClass
            )
            if (!vm.jobActive) {
                val sampleUri: String? = PreferenceUtils.getString(
                    "deeplink_uri_query",
                    ""
                )
                // The deeplink is posted to the bus but is not removed from preferences here.
                if (!TextUtils.isEmpty(sampleUri)) {
                    AppEventBus.getDefault().post(DeeplinkEvent(sampleUri!!))
                } else {
                    val cacheJson: String? = DataCenter.getString(
                        "DC_KEY_SPLASH_AD_DATA",
                        ""
                    )
                    // The cached JSON is read for eventType and eventContent, and missing keys
                    // give 0 and "". Event type 630007 additionally logs a template-list entry
                    // before routing.
                    if (!TextUtils.isEmpty(cacheJson)) {
                        try {
                            val jsonObject = JSONObject(cacheJson)
                            val eventType: Int = jsonObject.optInt("eventType")
                            val eventContent: String = jsonObject.optString("eventContent")
                            if (eventType == 630007) {
                                val params = HashMap<String, String>().apply {
                                    this["from"] = "startup_banner"
                                }
                                AnalyticsHelper.getInstance()
                                    .onKVEvent(
                                        activity,
                                        "Templates_List_Enter_V1_0_0",
                                        params
                                    )
                            }
                            ActionRouter.route(
                                activity,
                                eventType,
                                eventContent,
                                null,
                                "startup_banner"
                            )
                        } catch (e: Exception) {
                            // A parse or routing failure only logs the raw cached text.
                            Logger.logError("onSplashAdvertisement error = $cacheJson")
                        }
                        // The cache is removed whether routing succeeded or failed, so each cached
                        // ad is acted on at most once.
                        DataCenter.remove("DC_KEY_SPLASH_AD_DATA")
                    }
                }
            }
        }
    }

    /**
     * needUpdate is ignored, and the timer always proceeds to showSplashAd.
     */
    private fun onSplashCheckResult(needUpdate: Boolean) {
        showSplashAd()
    }

    /**
     * Called by the privacy dialog. The positive button continues to the home load, and any other
     * button kills the process and exits.
     */
    private fun onExitDialogClick(dialog: DialogInterface, which: Int) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        } else {
            loadHomeData()
        }
    }

    /**
     * AppInitHelper.init is posted to the content view one second later, while the framework,
     * stats and data tasks are queued on the home executor. Nothing here orders context init
     * before those tasks.
     */
    private fun loadHomeData() {
        homeView.getContentView().postDelayed({
            initAppContext()
        }, 1000)
        val tasks = TaskExecutors.getHomeExecutor()
        tasks.execute {
            initFramework()
        }
        tasks.execute {
            initPushAndStats()
        }
        tasks.execute {
            releaseDataModel()
        }
        // The data model sees the intent first, then this presenter's handler, which can replace
        // its extras. Reversing the order would hand the data model an emptied intent whenever a
        // message id was present.
        dataModel.handlePushIntent(homeView.getIntent())
        handlePushIntent(homeView.getIntent())
        if (DeviceCheckUtils.shouldUnbindPush()) {
            Logger.log("HomeDataModel", "requestUnbindPushToken, because this is a [J2] ，hahahahaha!")
            // The try covers only submitting the task. Failures inside unbindPushToken are caught
            // there.
            try {
                TaskExecutors.getPushExecutor().execute {
                    unbindPushToken()
                }
            } catch (e: Exception) {
                Logger.log("HomeDataModel", "requestUnbindPushToken, because this is a [J2] , exception~ ，")
                e.printStackTrace()
            }
        }
    }

    fun getAppName(): String {
        return appName
    }

    fun getHomeActivity(): AppCompatActivity {
        return activity
    }

    fun getContext(): Context {
        return context
    }

    fun getDataModel(): HomeDataModel {
        return dataModel
    }

    fun getDialogModel(): HomeDialogModel {
        return dialogModel
    }

    fun getEventSubscriber(): HomeEventSubscriber {
        return eventSubscriber
    }

    fun getHomeView(): HomeContract.HomeView {
        return homeView
    }

    /**
     * Hashes the first signing certificate with SHA1 and writes each byte as two uppercase hex
     * digits plus a colon, so bytes 0x0A, 0xFF give "0A:FF:" with a trailing colon. Returns an
     * empty string when there are no signatures, and null when the package or algorithm lookup
     * fails.
     */
    fun getSha1Fingerprint(context: Context): String? {
        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNATURES
            )
            val signatures = info.signatures
            val cert = if (signatures != null && signatures[0] != null) {
                signatures[0].toByteArray()
            } else {
                null
            }
            val md = MessageDigest.getInstance("SHA1")
            val publicKey = if (cert != null) md.digest(cert) else null
            val hexString = StringBuilder()
            if (publicKey != null) {
                for (i in publicKey.indices) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255 before
                    // conversion. A single digit such as "A" is then padded to "0A".
                    val appendString =
                        Integer.toHexString(0xFF and publicKey[i].toInt()).uppercase(Locale.US)
                    if (appendString.length == 1) hexString.append("0")
                    hexString.append(appendString)
                    hexString.append(":")
                }
            }
            return hexString.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Intents without extras are ignored. A non-empty event_message_id marks a notification click:
     * the extras are replaced with an empty bundle and written back to the view, so a later pass
     * over this intent finds no message id. The notification service then handles and reports the
     * click. Without a message id, the extras select a home tab instead.
     */
    fun handlePushIntent(intent: Intent?) {
        if (intent == null || intent.extras == null) {
            return
        }
        Logger.logInfo("MainActivity", "click push message")
        val bundle = intent.extras
        val todoCode = bundle!!.getInt("event_todo_code", 0)
        val todoContent = bundle.getString("event_todo_content")
        val msgId = bundle.getString("event_message_id")
        val strUniqueId = bundle.getString("unique_messageid")
        val msgTag = bundle.getString("xy_message_tag")
        val strMsgType = bundle.getString("message_type")
        var sourceType = bundle.getString("push_type")
        // A missing push_type is treated as FCM, which reportPushClick maps to channel 6.
        if (TextUtils.isEmpty(sourceType)) {
            sourceType = "FCM"
        }
        if (!TextUtils.isEmpty(msgId)) {
            intent.replaceExtras(Bundle())
            homeView.setIntent(intent)
            val notificationService =
                ModuleServiceMgr.getService(INotificationService::class.java)
            // If no notification service is registered, the extras are still cleared, but nothing
            // is handled or reported.
            if (notificationService != null) {
                val data = PushMsgIntent(
                    todoCode,
                    "",
                    todoContent,
                    msgId,
                    strUniqueId,
                    msgTag,
                    "notification"
                )
                // context is passed only when it is an Activity; otherwise null is passed.
                notificationService.handlerMsgEvent(context as? Activity, data)
                reportPushClick(data, sourceType ?: "")
                AppEventBus.getDefault().post(LocalPushEvent("type_close"))
            }
        } else {
            val type = intent?.extras?.getString("mainactivity_tab_data", "")?:""
            val from: String? = intent?.extras?.getString("extra_go_tab_from", null)
            homeView.switchTab(type, from)
        }
    }

    /**
     * A message id starting with NOTIFICATION_TYPE_LOCAL, in any letter case, logs a local click
     * with the puid from the JSON content and returns. The puid is 0 when the content is empty or
     * unparsable. Other pushes are reported with type 2 and a channel: MIPUSH gives 4, FCM gives 6
     * and anything else gives 0. An empty server message id is sent as "-1".
     */
    private fun reportPushClick(data: PushMsgIntent, pushChannel: String) {
        val todoContent = data.todoContent
        val msgId = data.msgId
        val strXYMsgId = data.strXYMsgId
        if (!TextUtils.isEmpty(msgId) && msgId.startsWith(
                "NOTIFICATION_TYPE_LOCAL",
                ignoreCase = true
            )
        ) {
            var puid: Long = 0
            if (!TextUtils.isEmpty(todoContent)) {
                try {
                    val jsonObject = JSONObject(todoContent)
                    puid = jsonObject.optLong("puid")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            val paramsMap = HashMap<String, String>()
            paramsMap["videoId"] = puid.toString()
            AnalyticsHelper.getInstance()
                .onKVEvent(
                    context,
                    "EVENT_LOCAL_NOTIFICAITON_CLICK_1_0_0",
                    paramsMap
                )
            return
        }
        var channel = 0
        if (pushChannel == "MIPUSH") {
            channel = 4
        } else if (pushChannel == "FCM") {
            channel = 6
        }
        PushReporter.reportPushEvent(
            2,
            if (TextUtils.isEmpty(strXYMsgId)) "-1" else strXYMsgId,
            channel
        )
    }

    /**
     * With no stored device id, one is requested. Otherwise the stored id is passed to the data
     * model.
     */
    private fun syncDeviceId() {
        val deviceId = PreferenceUtils.getString(
            "device_id",
            ""
        )
        if (TextUtils.isEmpty(deviceId)) {
            AppTimeUtil.requestDeviceId()
        } else {
            dataModel.updateDeviceId(deviceId!!)
        }
    }

    private fun reloadData() {
        dataModel.updatePushTags()
    }

    /**
     * Returns true when the privacy dialog was shown, which makes start() stop before loading.
     * Loading then resumes from onExitDialogClick.
     */
    private fun showDialogIfNeeded(): Boolean {
        if (!PrivacyManager.shouldShowPrivacy()) {
            return false
        }
        PrivacyDialog(
            context,
            PrivacyManager.currentItem(),
            fun(d: DialogInterface, c: Int) = onExitDialogClick(d, c)
        ).show()
        return true
    }

    /**
     * Only registers the event subscribers, through initAnalytics.
     */
    override fun loadData() {
        initAnalytics()
    }

    /**
     * Handles a newly delivered intent the same way loadHomeData handles the launching one, after
     * first storing it on the view.
     */
    override fun handleIntent(intent: Intent?) {
        homeView.setIntent(intent)
        dataModel.handlePushIntent(intent)
        handlePushIntent(intent)
    }

    /**
     * Registers the subscriber on two buses and the dialog model on the global module bus.
     * unsubscribeAll undoes exactly these three registrations.
     */
    override fun initAnalytics() {
        AppEventBus.getAppBus().register(eventSubscriber)
        AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").register(eventSubscriber)
        AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").register(dialogModel)
    }

    /**
     * A null fingerprint is reported as "UNKONW". An empty string from a package without
     * signatures is sent as is.
     */
    override fun refreshUserProperties() {
        val paramsMap = HashMap<String, String>()
        val sha1 = getSha1Fingerprint(context)
        paramsMap["sha1"] = sha1 ?: "UNKONW"
        AnalyticsHelper.getInstance()
            .onKVEvent(activity, "EVENT_APP_INFO_V121", paramsMap)
    }

    /**
     * Emits once after three seconds on the main thread. The splash check runs only if the
     * activity is neither finishing nor destroyed.
     */
    override fun hideLoadingState() {
        splashDisposable = Observable.just(true)
            .delay(3000, TimeUnit.MILLISECONDS)//3s
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { if (!activity.isFinishing && !activity.isDestroyed) onSplashCheckResult(it) }
    }

    /**
     * Acts only when the activity is finishing: it tells the dialog helper to clean up and cancels
     * any pending splash timer.
     */
    override fun showEmptyState() {
        if (activity.isFinishing) {
            getDialogModel().getDialogHelper().callOnDestroy()
            splashDisposable?.dispose()
        }
    }

    override fun syncLanguageSettings() {
        dataModel.syncLanguage()
    }

    override fun updateLanguage() {

    }

    override fun refreshPushTags() {
        unsubscribeAll()
    }

    override fun unsubscribeAll() {
        AppEventBus.getAppBus().unregister(eventSubscriber)
        AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").unregister(eventSubscriber)
        AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").unregister(dialogModel)
    }

    /**
     * The argument is ignored, and the shared flag is always set to true.
     */
    override fun reloadMaterials(isNeedRefresh: Boolean) {
        setNeedRefreshStatic(true)
    }

    override fun fetchMaterialInfo(
        videoId: Long,
        retrofitCallback: RetrofitCallback<List<MaterialInfoBean>>
    ) {
        ConfigRequester.requestMaterialInfo(videoId, retrofitCallback)
    }

    /**
     * Reads the static flag, so every presenter instance sees the same value.
     */
    override fun hasMoreData(): Boolean {
        return needRefreshStatic
    }

    /**
     * Push tags, Firebase, device id and data init run on every start, before the privacy check
     * can stop the home load.
     */
    override fun start() {
        dataModel.updatePushTags()
        dataModel.initFirebase()
        syncDeviceId()
        dataModel.initData()
        if (showDialogIfNeeded()) {
            return
        }
        loadHomeData()
    }

    companion object {
        /**
         * Being static, the flag is shared by every presenter instance in the process. It starts
         * as true and is cleared by a language change.
         */
        private var needRefreshStatic = true

        @JvmStatic
        fun isNeedRefreshStatic(): Boolean {
            return needRefreshStatic
        }

        @JvmStatic
        fun setNeedRefreshStatic(needRefresh: Boolean) {
            this.needRefreshStatic = needRefresh
        }
    }
}
