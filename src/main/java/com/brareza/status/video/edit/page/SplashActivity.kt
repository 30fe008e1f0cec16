/*
 * Runs the app's launch screen: it shows a timed progress bar and fading logo, fetches device id
 * and remote config, may show an opening or full-screen native ad, and then routes the user to the
 * main screen, an ad-guide screen or an in-place community page. afterInject picks the start
 * timeout and calls runLoadingFlow once; the SplashGuideAdManager mode decides whether the
 * community page or the app-open ad comes first. Several paths can end the screen (the
 * nextPageTask timer, ad load failure, ad close, a timer after ad open, a return to foreground),
 * and all of them go through proceedToNextPage. One-shot flags and the shared splashAdHelper stop
 * the same step from running twice.
 */
package com.brareza.status.video.edit.page

import activitylifecycle.ActivityLifecycleAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import applog.AppSessionHelper
import logging.Logger
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import com.dordeno.common.retrofitlib.api.appconfig.AppProxy
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.mobile.platform.mediasource.MediaSourceManager
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.AppOpenAdManager
import com.dordeno.vivashow.ad.FullNativeAdLauncher
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.eventbus.AppLifeCycleEvent
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.NeedBackToHomeEvent
import com.dordeno.vivashow.home.manager.HomeBannerModel
import com.dordeno.vivashow.home.manager.PrivacyManager
import com.dordeno.vivashow.home.page.MainActivity
import com.dordeno.vivashow.home.page.PrivacyDialog
import com.dordeno.vivashow.lib.ad.AdApp
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.AppLaunchTracker
import com.dordeno.vivashow.utils.DateUtils2
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.common.service.language.ILanguageService
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.module.service.app.IAppLifeCycleService
import com.brareza.status.video.edit.R
import com.brareza.status.video.edit.ad.SplashAdHelper
import com.brareza.status.video.edit.databinding.ActivitySplashBinding
import com.brareza.status.video.edit.helper.SplashGuideAdManager
import config.ConfigCenter
import crashguard.CrashGuard
import deviceid.AppTimeUtil
import deviceid.DeviceIdListener
import org.greenrobot.eventbus.Subscribe
import featureswitch.FeatureSwitch
import loading.LoadingManager
import app.network2.NetRemoteConfigHelper
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Inflates ActivitySplashBinding through BaseActivity; containerLayout, pbLoading, logoImage and
 * frame_content are the views this screen drives.
 */
class SplashActivity : BaseActivity<ActivitySplashBinding>(ActivitySplashBinding::inflate) {
    /**
     * Created lazily by whichever ad path runs first and then reused; other paths read its
     * isAdShowing, isAdLoaded and isAdClicked flags to decide whether to move on.
     */
    var splashAdHelper: SplashAdHelper? = null
    /**
     * Set on the first community Next click that reaches the app-open ad, so further clicks cannot
     * start a second ad request.
     */
    private var pageStarted = false
    /**
     * Wall-clock start set in afterInject; the progress bar, the ad countdown and the remaining ad
     * time are all measured from it.
     */
    private var startTimeMillis: Long = 0
    /**
     * Coroutine that steps the progress bar; completeLoadingBar cancels it before jumping to 100.
     */
    private var loadingJob: Job? = null
    /**
     * Makes runLoadingFlow a one-time call, even if afterInject runs again after the privacy
     * dialog.
     */
    private var proceeding = false
    /**
     * Last resumed activity other than this one while mode one is active; the post-open timer
     * finishes it to dismiss the ad screen.
     */
    private var currentActivity: Activity? = null
    /**
     * Becomes true once checkMidStageAdFetched has seen the mid-stage fetch and refreshed the ad
     * config.
     */
    private var adPreloaded = false
    /**
     * Set by the fallback timer; showAppOpenAd and tryShowAdMob check it so a late ad is not shown
     * after the screen has already moved on.
     */
    private var nextPageDone = false

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms
     * leaves.
     */
    private var lastBackPressTime: Long = 0
    private var logTag: String = "SplashActivity"
    /**
     * Request code that makes onActivityResult close this screen whatever the result.
     */
    private val requestCode = 2734

    /**
     * Guards against adding the community fragment twice; reset when adding fails or the activity
     * is destroyed.
     */
    private val communityShown = AtomicBoolean(false)

    /**
     * Built on first use; its Next button continues the splash flow through
     * onSplashCompleteInternal.
     */
    private val communityFragment by lazy {
        AdGuideCommunityFragment.newInstance().apply {
            setOnClickNext {
                onSplashCompleteInternal()
            }
        }
    }

    /**
     * Default of 8000 ms, replaced in afterInject by the push delay or the configured seconds.
     */
    private var loadingTimeout: Long = 8 * 1000
    /**
     * Used both as the logo fade duration and as the smallest time handed to tryShowAdMob.
     */
    private var minAdDelay = 1200L

    /**
     * Lazy, so the same callback instance is registered and later unregistered.
     */
    private val resumeCallbacks by lazy { ResumeTrackingCallbacks(this) }

    /**
     * Shared by the post-open timer, onAdClosed and the native-ad callback so that only the first
     * of them calls proceedToNextPage.
     */
    private val adOpened = AtomicBoolean(false)

    /**
     * Read once from preferences on first access in getAppConfig.
     */
    private val personalRoEnabled by lazy { readPersonalRoFlag() }

    /**
     * Records every resumed activity into the owning SplashActivity, but only while mode one is
     * available; showAppOpenAd registers it and onDestroy removes it.
     */
    class ResumeTrackingCallbacks(private val activity: SplashActivity) :
        ActivityLifecycleAdapter() {
        override fun onActivityResumed(resumedActivity: Activity) {
            if (SplashGuideAdManager.isModeOneAvailable()) {
                Logger.i(activity.logTag, "onActivityResumed ${resumedActivity.localClassName}")
                activity.currentActivity = resumedActivity
            }
        }
    }

    /**
     * Adds the community page to frame_content after giving the mid-stage ad fetch up to two
     * seconds and preloading the ads the page and later steps use. The atomic flag and the tag
     * lookup both return early, so repeated calls from runLoadingFlow and routeAfterSplash add the
     * fragment at most once.
     */
    private fun showCommunityFragment() {
        SimCardUtil.isAllowed(this)

        // 幂等保护：避免重复添加 Fragment 触发崩溃
        if (!communityShown.compareAndSet(false, true)) {
            Logger.i(logTag, "Community fragment already added, skip")
            return
        }

        // 检查 FragmentManager 中是否已有该 Fragment
        if (supportFragmentManager.findFragmentByTag("AdGuideCommunityFragment") != null) {
            Logger.i(logTag, "Community fragment found in FragmentManager, skip")
            return
        }

        lifecycleScope.launch {
            checkMidStageAdFetched()

            // The call with true, zero and no listeners is the same form showAppOpenAd uses under
            // its preload comment; it is made only when no helper exists yet.
            if (adPreloaded && SplashGuideAdManager.isNativeAdAvailableForModesTwoToFour()) {
                if (splashAdHelper == null) {
                    splashAdHelper = SplashAdHelper()
                    splashAdHelper?.showSplashAd(
                        this@SplashActivity,
                        true,
                        0,
                        null,
                        null,
                    )
                }
            }
            // In mode one this releases whatever helper the earlier app-open path created before
            // the community page takes over.
            if (SplashGuideAdManager.isModeOneAvailable()) {
                splashAdHelper?.release()
            }

            TopOnNativeAdMgr.preloadAd("ad_guide_page_community_native")
            completeLoadingBar()
            Logger.i(logTag, "展示社区时 Splash 页已展示 ${System.currentTimeMillis() - startTimeMillis}ms")

            // 在协程作用域内再次检查，避免竞态条件
            if (supportFragmentManager.findFragmentByTag("AdGuideCommunityFragment") == null) {
                // commitAllowingStateLoss still throws IllegalStateException in some states;
                // resetting the flag lets a later call try again.
                try {
                    supportFragmentManager.beginTransaction().apply {
                        setReorderingAllowed(true)
                        add(R.id.frame_content, communityFragment, "AdGuideCommunityFragment")
                        commitAllowingStateLoss()
                    }
                } catch (e: IllegalStateException) {
                    Logger.e(logTag, "Failed to add Community fragment: ${e.message}")
                    communityShown.set(false)
                }
            } else {
                Logger.i(logTag, "Community fragment already added in coroutine scope")
            }
        }
    }

    /**
     * Returns true when the privacy dialog was shown, which makes afterInject stop. A choice of -1
     * (the positive button) runs afterInject again and starts the banner requests, which onResume
     * skipped; any other choice finishes the activity and ends the process.
     */
    private fun showExitDialogIfNeeded(): Boolean {
        if (PrivacyManager.shouldShowPrivacy()) {
            PrivacyDialog(this, PrivacyManager.currentItem()) { _, which ->
                if (which == -1) {
                    afterInject()
                    refreshHomeBanner()
                } else {
                    finish()
                    Process.killProcess(Process.myPid())
                    exitProcess(0)
                }
            }.show()
            return true
        }
        return false
    }

    /**
     * Sends the stored Play referrer as key/value pairs, only when it contains utm_source. For
     * "utm_source=play&utm_medium=cpc&x" the map gets utm_source=play and utm_medium=cpc; "x" has
     * one part and "a=b=c" has three, so both are dropped.
     */
    private fun reportUtmParams() {
        val ctx = applicationContext
        val utmReferrer = PreferenceUtils.getString("googlePlayRefer", "")
        if (!TextUtils.isEmpty(utmReferrer) && utmReferrer!!.contains("utm_source")) {
            val map = HashMap<String, String>()
            utmReferrer.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                .forEach { s ->
                    val kv = s.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (kv.size == 2) {
                        Logger.i(logTag, "key:" + kv[0] + " value:" + kv[1])
                        map[kv[0]] = kv[1]
                    }
                }
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                ctx,
                "Event_Utm_V1_0_0",
                map
            )
        }
    }

    /**
     * Common exit from every ad and timer path. It returns while an ad is still marked as showing,
     * so onAdClosed, the post-open timer or the foreground event must call it again once the ad
     * has gone.
     */
    private fun proceedToNextPage() {
        completeLoadingBar()
        if (splashAdHelper?.isAdShowing == true || isFinishing) return

        // Uses the preload form of the call for the next opening ad before leaving the screen.
        splashAdHelper?.showSplashAd(this, true, 0, null, null)
        TopOnNativeAdMgr.preloadAd("app_open_cold")
        routeAfterSplash()
    }

    /**
     * Picks the next screen by mode: modes two and three go to AdGuideActivity, mode one shows the
     * community page in place, and the rest open MainActivity. It also runs directly from onCreate
     * when other activities already exist.
     */
    private fun routeAfterSplash() {
        // Dismisses the non-cancelable loading dialog that onSplashCompleteInternal shows before
        // the app-open ad.
        LoadingManager.dismissLoadingDialog()
        if (SplashGuideAdManager.isModeTwoOrThreeEnabled()) {
            preloadNativeAds()
            startActivity(Intent(this, AdGuideActivity::class.java))
            finish()
        } else if (SplashGuideAdManager.isModeOneEnabled()) {
            showCommunityFragment()
        } else {
            val languageService = ModuleServiceMgr.getService(ILanguageService::class.java)
            if (languageService == null) {
                Logger.e(logTag, "ILanguageService is null")
                // With no language service there is no next screen to open, so the activity just
                // closes.
                finish()
            } else {
                // 语言弹窗，预加载广告
                TopOnNativeAdMgr.clearAll()
                TopOnNativeAdMgr.preloadAd("language_select_dlg_native")
                // 打开主页
                launchMainActivity()
            }
        }
    }

    /**
     * Handles Next on the community page. It either goes to the ad guide or starts the app-open ad
     * once, behind a loading dialog that routeAfterSplash later dismisses.
     */
    private fun onSplashCompleteInternal() {
        if (SplashGuideAdManager.shouldShowAdGuideAfterCommunity()) {
            completeLoadingBar()
            preloadNativeAds()
            startActivity(Intent(this, AdGuideActivity::class.java))
            finish()
            return
        }
        // Called only when the guide is skipped, and before the pageStarted check, so the manager
        // hears about every such click.
        SplashGuideAdManager.onCommunityNextClicked()
        if (pageStarted) return
        pageStarted = true

        // cancelable = false keeps the user from dismissing the wait while the ad request runs.
        LoadingManager.showSimpleLoading(this, cancelable = false)
        showAppOpenAd()
    }

    private fun launchMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // Intent.FILL_IN_DATA copies the launching intent's data URI, so a deep link
        // reaches MainActivity.
        intent.fillIn(getIntent(), Intent.FILL_IN_DATA)
        // Finishing right after the start takes the splash screen out of the back stack.
        startActivity(intent)
        finish()
        // post 一个事件
        AppEventBus.getDefault().post(NeedBackToHomeEvent.newInstance("splash"))
    }

    /**
     * Requests the app config and refreshes the ad config when it succeeds; the personal
     * recommendation config is requested only when the stored flag is on (true by default).
     */
    private fun getAppConfig() {
        AppProxy.requestAppConfig(object : RetrofitCallback<Map<String, Any>>() {
            override fun onSuccess(t: Map<String, Any>?) {
                AdConfigMgr.refreshConfig()
            }
        }, 0)
        if (personalRoEnabled) {
            AppProxy.getRecommendPersonalConfig()
        }
    }

    /**
     * Shows the loaded opening ad for at least minShowAdTimeLeft. The listener and lifecycle
     * callback replace the fallback timer: load failure, close and the post-open timer each move
     * on.
     */
    private fun tryShowAdMob(minShowAdTimeLeft: Long) {
        if (nextPageDone) return
        Logger.w(logTag, "tryShowAdMob  minShowAdTimeLeft=$minShowAdTimeLeft")

        if (splashAdHelper == null) {
            splashAdHelper = SplashAdHelper()
        }

        // When the helper says no ad should show, the timer is cancelled and the screen moves on
        // at once rather than waiting out the timeout.
        if (splashAdHelper?.shouldShowSplashAd() != true) {
            Logger.w(logTag, "shouldShowSplashAd = false")
            Logger.i(logTag, "nextPageTask remove not need show AD")
            binding.containerLayout.removeCallbacks(nextPageTask)
            proceedToNextPage()
            return
        }
        Logger.w(logTag, "loadAd start...")

        splashAdHelper?.showSplashAd(
            this,
            false,
            minShowAdTimeLeft,
            object : AdLoadListener {
                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                }

                override fun onErrorCodeListReported(adPos: String?) {}

                override fun onAdClicked(item: AdItem?) {
                }

                override fun onAdRevenueUpdated(revenueInfo: AdRevenueInfo?) {}

                override fun onAdClosed() {
                }

                override fun onAdImpressed(item: AdItem?) {
                }

                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                }

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int
                ) {
                    Logger.i(logTag, "nextPageTask remove AD load failed")
                    binding.containerLayout.removeCallbacks(nextPageTask)
                    proceedToNextPage()
                }

                override fun onSaasEachRequestResult(
                    reqResult: Boolean,
                    item: AdItem?,
                    message: String?,
                    requestId: String?
                ) {
                }
            },
            object : AdLifecycleCallback() {
                // On open the fallback timer is cancelled because the ad screen now covers this
                // one; the progress bar jumps to 100.
                override fun onAdOpened(adItem: AdItem) {
                    Logger.i(logTag, "nextPageTask remove AD open")
                    binding.containerLayout.removeCallbacks(nextPageTask)
                    completeLoadingBar()

                    // 延时后在主线程检查广告状态并继续跳转
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Waits 5800 ms on IO and then goes back to Main, because it finishes
                        // activities and changes views.
                        delay(5800)

                        withContext(Dispatchers.Main) {
                            if (isFinishing) return@withContext
                            // A clicked ad leaves the user in the advertiser's page, so no routing
                            // happens here; the foreground event handles the return.
                            if (splashAdHelper?.isAdClicked == true) return@withContext

                            // In mode one the ad screen is the last resumed activity that is not a
                            // SplashActivity; finishing it and waiting 200 ms lets this screen
                            // come back before routing.
                            if (SplashGuideAdManager.isModeOneAvailable()) {
                                currentActivity?.let { activity ->
                                    if (activity !is SplashActivity) {
                                        activity.finish()
                                        currentActivity = null

                                        delay(200)
                                    }
                                }
                            }

                            // Clears the showing flag first, otherwise proceedToNextPage would
                            // return straight away.
                            splashAdHelper?.resetAdShowing()

                            // 避免与 onAdClosed 重复触发跳转
                            if (adOpened.get()) return@withContext
                            adOpened.set(true)

                            proceedToNextPage()
                        }
                    }
                }

                // Closing the ad before the 5800 ms timer runs moves on here, and the shared flag
                // makes the timer return without acting.
                override fun onAdClosed(adItem: AdItem?) {
                    if (adOpened.get()) return
                    adOpened.set(true)

                    proceedToNextPage()
                }
            }
        )
    }

    /**
     * Passes the device id to the network config helper before the app config request, which runs
     * right after.
     */
    private fun onDeviceIdReady(deviceId: String) {
        val netRemoteConfigHelper = NetRemoteConfigHelper.getInstance()
        netRemoteConfigHelper.setDeviceId(deviceId)

        // 拉取AppConfig基础数据
        getAppConfig()
    }

    /**
     * Suspends for up to 2 seconds (20 checks, 100 ms apart) waiting for the mid-stage ad fetch,
     * and refreshes the ad config the first time it sees it. On timeout it just returns with
     * adPreloaded still false, and callers go on either way.
     */
    private suspend fun checkMidStageAdFetched() {
        if (AdSettings.isMidStageAdFetched) {
            if (!adPreloaded) {
                AdConfigMgr.refreshConfig()
                adPreloaded = true
            }
            return
        }

        // 最多等待 20 次，每次 100ms
        for (i in 1..20) {
            delay(100)
            if (AdSettings.isMidStageAdFetched) {
                AdConfigMgr.refreshConfig()
                adPreloaded = true
                return
            }
        }
    }

    /**
     * Starts the flow that fits the mode; showCommunityFragment and showAppOpenAd each set up
     * their own timing.
     */
    private fun runLoadingFlow() {
        if (proceeding) return
        proceeding = true

        if (SplashGuideAdManager.isModeTwoToFourEnabled()) {
            // 先社区后开屏
            showCommunityFragment()
        } else {
            // 先开屏
            showAppOpenAd()
        }
    }

    /**
     * Cancelling the step coroutine stops it from overwriting 100 with a lower value.
     */
    private fun completeLoadingBar() {
        loadingJob?.cancel()
        binding.pbLoading.progress = 100
    }

    /**
     * Fallback for when no ad path moves on before the countdown ends. showAppOpenAd posts it with
     * the remaining timeout; ad results remove it.
     */
    private val nextPageTask = Runnable {
        Logger.i(logTag, "nextPageTask 执行!!!")

        // Set before routing so the ad coroutines still running see it and do not show an ad
        // afterwards.
        nextPageDone = true
        proceedToNextPage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            finish()
        } else if (requestCode == 16061 && resultCode == RESULT_CANCELED) {
            finish()
        }
    }

    /**
     * Two presses within 2000 ms leave; for example, presses 1500 ms apart exit, while 2500 ms
     * apart only shows the toast again.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis()
            showToastRes(R.string.vivashow_home_back_to_exit_tip)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Delivered on the main thread. When the app returns to the foreground while an ad is still
     * flagged as showing (for example after a clicked ad), it resets the flag and moves on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppLifeCycleEvent(e: AppLifeCycleEvent) {
        Logger.i(logTag, "onAppLifeCycleEvent: $e")
        if (!e.isMoveToBackground) {
            Logger.i(
                logTag,
                "isFinishing: $isFinishing helper.hasClickAd() ${splashAdHelper?.isAdClicked ?: false}"
            )
            if (!isFinishing && splashAdHelper?.isAdShowing == true) {
                splashAdHelper?.resetAdShowing()
                proceedToNextPage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Ad SDK setup runs on a background dispatcher not bound to this activity, so it is not
        // cancelled when the splash finishes.
        GlobalScope.launch(Dispatchers.Default) {
            AdApp.instance.initAds(AppContextHolder.getContext())
        }

        AppLaunchTracker.onCreateStart()
        if (UserBehaviorServiceHolder.getUserBehaviorService() != null) {
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this,
                "App_Launch",
                null
            )
        }
        val data = intent.data
        // A launch URI is passed to the framework service; launchMainActivity later copies it into
        // the main intent as well.
        if (data != null) {
            val frameworkService = ModuleServiceMgr.getService(IAppFrameworkService::class.java)
            if (frameworkService != null) {
                frameworkService.onReceiveAppLinkData(data)
            }
        }

        // Registered before super.onCreate, so the crash guard is in place before BaseActivity
        // inflates the layout and calls afterInject.
        CrashGuard.register(this)
        super.onCreate(savedInstanceState)
        // Pads the root by the system bars and display cutout so the logo and progress bar stay
        // clear of them; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.containerLayout
        ) { v: View, insets: WindowInsetsCompat ->
            val systemBars =
                insets.getInsets(
                    WindowInsetsUtils.getSystemBarsType(v, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout()
                )
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        AppEventBus.getDefault().register(this)
        // Counts every activity the lifecycle service knows, this one included, so a size above
        // one means another screen is already open.
        val activities = ModuleServiceMgr.getService(IAppLifeCycleService::class.java).allActivities
        // Another activity already exists, so initialisation is skipped and the user is routed
        // straight on, unless afterInject (run by super.onCreate) has already routed and finished.
        // AppEventBus is registered before this return, so the unregister in onDestroy stays balanced.
        if (activities.size > 1) {
            // 应用已经启动了，直接跳转，不执行初始化等操作
            if (!isFinishing) routeAfterSplash()
            return
        }
        // Restart counter passed in the launch intent; 0 when absent.
        BuildFlags.appCrashCauseRestartTimes = intent.getIntExtra("appCrashCauseRestartTimes", 0)
        FeatureSwitch.init()

        if (UserBehaviorServiceHolder.getUserBehaviorService() != null) {
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this,
                "Dev_Launch_Splash_onCreate_v_1_0_0",
                null
            )
        }

        //Fetch privacy content
        GlobalScope.launch {
            PrivacyManager.fetchContent()
        }

        // Zero resets the app-open ad manager's record of when the app was last in the background.
        AppOpenAdManager.lastBackgroundTime = 0L
    }

    /**
     * Unregistering the callbacks also drops the held activity, and resetting the community flag
     * means a new instance starts fresh.
     */
    override fun onDestroy() {
        // Unregisters in every mode, as showAppOpenAd registers whenever the app-open ad comes first.
        application.unregisterActivityLifecycleCallbacks(resumeCallbacks)
        currentActivity = null

        splashAdHelper?.release()
        communityShown.set(false)

        super.onDestroy()
        AppEventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        AppLaunchTracker.onResumeStart()
        super.onResume()
        AppLaunchTracker.onResumeEnd()

        if (UserBehaviorServiceHolder.getUserBehaviorService() != null) {
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this,
                "Dev_Launch_Splash_onResume_v_1_0_0",
                null
            )
        }

        // While the privacy dialog is pending the banners are not requested; the dialog's positive
        // button requests them instead.
        if (!PrivacyManager.shouldShowPrivacy()) {
            refreshHomeBanner()
        }
    }

    /**
     * Called from BaseActivity during super.onCreate. It sets up timing and progress, then starts
     * the splash flow directly or after up to 4 seconds of waiting for the ad config.
     */
    override fun afterInject() {
        if (showExitDialogIfNeeded()) {
            return
        }

        startTimeMillis = System.currentTimeMillis()

        binding.pbLoading.progress = 40

        var startupDelay: Long = -1
        val extras = intent.extras
        var eid = ""

        // A push message id in the extras shortens the whole splash wait to 1000 ms;
        // event_message_id is checked first and google.message_id second.
        if (extras != null && !extras.isEmpty) {
            eid = extras.getString("event_message_id").orEmpty()
            if (TextUtils.isEmpty(eid)) {
                eid = extras.getString("google.message_id").orEmpty()
                if (!TextUtils.isEmpty(eid)) {
                    startupDelay = 1000L
                }
            } else {
                startupDelay = 1000L
            }
        }

        // A launch that does not start its task and carries neither a push id nor a URI closes at
        // once, leaving the task's existing screens in front.
        if (!isTaskRoot) {
            if (TextUtils.isEmpty(eid) && intent.data == null) {
                finish()
                return
            }
        }

        SplashGuideAdManager.initEnabledState()

        // Posted so the animation and reporting run after the layout pass rather than inside
        // onCreate.
        binding.containerLayout.post {
            val alphaAnimation = ObjectAnimator.ofFloat(binding.logoImage, "alpha", 0.2f, 1.0f)
            alphaAnimation.setDuration(minAdDelay)
            alphaAnimation.start()

            ensureDeviceId()
            AppSessionHelper.setLaunchState(application, false)
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this,
                "APP_Splash_Enter_V1_0_0",
                null
            )
            reportFirstOpen()
            reportAdPlacementStart()
        }
        // Debug and QA builds read a different config key from release builds.
        val configKey: String =
            if (BuildFlags.isDebugBuild || BuildFlags.isQaBuild) {
                "debug_start_loading_time"
            } else {
                "RELEASE_START_LOADING_TIME"
            }

        // Configured seconds turned into milliseconds, default 8; for example 5 gives 5000 ms,
        // while a push launch uses 1000 ms.
        val specTime = if (startupDelay <= 0) {
            ConfigCenter.getInstance().getInt(configKey, 8) * 1000L
        } else {
            startupDelay
        }

        loadingTimeout = specTime

        // Spreads steps 41 to 99 evenly over the time left. With 8000 ms and 100 ms already used,
        // each of the 59 steps waits 7900 / 59 = 133 ms; a non-positive step returns from delay
        // right away.
        loadingJob = lifecycleScope.launch {
            val progressTime =
                (loadingTimeout - (System.currentTimeMillis() - startTimeMillis)) / (100 - 41)

            for (i in 41..99) {
                delay(progressTime)
                binding.pbLoading.progress = i
            }
        }

        // The guide manager keeps the launch intent for screens opened after this one finishes.
        SplashGuideAdManager.pendingIntent = intent

        // Without the guide manager there is no ad config to wait for, so the flow starts at once.
        if (!SplashGuideAdManager.isEnabled) {
            runLoadingFlow()
            return
        }

        // 最多等待 4 秒广告配置就绪
        lifecycleScope.launch {
            for (i in 1..40) {
                delay(100)
                if (AdSettings.isAdConfigReady) {
                    break
                }
            }

            runLoadingFlow()
        }
    }

    /**
     * Starts the banner, top banner and feed topic requests; they run once privacy has been
     * accepted.
     */
    private fun refreshHomeBanner() {
        // 拉取Banner推荐
        HomeBannerModel.startRequestBanner()
        HomeBannerModel.startRequestTopBanner()
        HomeBannerModel.requestFeedTopic()
    }

    /**
     * Preloads the three guide-page native ads before AdGuideActivity opens.
     */
    private fun preloadNativeAds() {
        Logger.e(logTag, "preload splash native ad")
        TopOnNativeAdMgr.preloadAd("ad_guide_page_1_native")
        TopOnNativeAdMgr.preloadAd("ad_guide_page_2_native")
        TopOnNativeAdMgr.preloadAd("ad_guide_page_3_native")
    }

    /**
     * Runs only while AppTimeUtil reports a negative splash time; it reports the current time and
     * saves it under the first-entry key.
     */
    private fun reportAdPlacementStart() {
        if (AppTimeUtil.getSplashTime() < 0) {
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this,
                "ad_placement_target_start_time",
                hashMapOf(
                    Pair("startTime", System.currentTimeMillis().toString()),
                )
            )

            val currentTimeMillis = System.currentTimeMillis()
            PreferenceUtils.getPrefs("sp_key_app_first_enter_splash_time")
                .putLong("sp_key_app_first_enter_splash_time", currentTimeMillis)
        }
    }

    /**
     * Reports at most once per calendar day. isFirstOpen is true when either the language or the
     * community choice is still unset. from_push is "true" for an FCM id, "false" with no extras
     * or no tab extra, and left out when a tab is given.
     */
    private fun reportFirstOpen() {
        val lastFirstOpen = PreferenceUtils.getLong("app_first_open_date", 0L);
        if (lastFirstOpen == 0L || !DateUtils2.isToday(lastFirstOpen)) {
            val languageService = ModuleServiceMgr.getService(ILanguageService::class.java)

            val hasSelectedLanguage = languageService.isSettingLanguage(this)
            val communityShow = PreferenceUtils.getBoolean("select_community_flag", false)

            val isFirstOpen = (!hasSelectedLanguage) || (!communityShow)

            val params = HashMap<String, String>()
            params["isFirstOpen"] = isFirstOpen.toString()
            if (this.intent != null && this.intent.extras != null) {
                val extras = this.intent.extras

                val fcmId = extras?.getString("google.message_id").orEmpty()
                if (fcmId.isNotEmpty()) {
                    params["from_push"] = "true"
                } else {
                    // getInt falls back to -1, so -1 means the tab extra is missing.
                    val tab = this.intent.extras?.getInt("tab", -1)
                    if (tab == -1) {
                        params["from_push"] = "false"
                    }
                }
            } else {
                params["from_push"] = "false"
            }
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this,
                "APP_First_Open_Daily_V1_0_0",
                params
            )
            PreferenceUtils.putLong("app_first_open_date", System.currentTimeMillis())
        }
    }

    /**
     * A stored device id is used at once; otherwise a listener waits for AppTimeUtil's fetch and
     * stores, reports and then removes itself.
     */
    private fun ensureDeviceId() {
        val deviceId: String? = PreferenceUtils.getString("device_id", "")
        Logger.i("splash deviceId=", deviceId.toString() + "")
        if (TextUtils.isEmpty(deviceId)) {
            AppTimeUtil.addListener(object : DeviceIdListener() {
                override fun onDeviceIdResult(type: Int) {
                    val deviceId = AppTimeUtil.getDeviceId()!!
                    // An empty result returns before any of the steps below, so nothing is stored
                    // for it.
                    if (deviceId.isEmpty()) {
                        return
                    }

                    MediaSourceManager.collectDeviceInfo()

                    onDeviceIdReady(deviceId)
                    val context = this@SplashActivity.applicationContext

                    PreferenceUtils.putString("device_id", deviceId)
                    PreferenceUtils.putLong(
                        "device_id_not_digest",
                        AppTimeUtil.getDeviceIdNotDigest()
                    );
                    // Treats getRegisterTime as hours by scaling it by 3,600,000; for example 48
                    // stores now minus 172,800,000 ms.
                    PreferenceUtils.putLong(
                        "device_register_time",
                        System.currentTimeMillis() - AppTimeUtil.getRegisterTime() * 60 * 60 * 1000
                    );

                    UserBehaviorServiceHolder.getUserBehaviorService().onAliyunUpdateUserAccount(
                        context,
                        "",
                        AppTimeUtil.getDeviceIdNotDigest()
                    );

                    // The UTM referrer is reported only on this path, when the device id is
                    // fetched rather than read from storage.
                    reportUtmParams()

                    // For result type 2 with a user that is not new, reports whole minutes since
                    // install; 90,000 ms gives step 1.
                    if (type == 2 && !AppTimeUtil.isNewUser()) {
                        val currentTime = System.currentTimeMillis()
                        val appContext = AppContextHolder.appContext
                        val time =
                            currentTime - AppInfo.getFirstInstallTime(
                                appContext,
                                appContext.packageName
                            )
                        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                            context,
                            "Server_New_User",
                            hashMapOf(
                                "step" to (time / (60 * 1000)).toInt().toString()
                            )
                        )
                    }

                    AppTimeUtil.removeListener(this);
                }
            });
            AppTimeUtil.startFetch();
        } else {
            onDeviceIdReady(deviceId!!)
        }
    }

    /**
     * Starts the opening-ad wait: it posts nextPageTask as the deadline, preloads the splash and
     * native open ads, and checks once a second for either one. A ready native ad wins over the
     * splash ad, and with neither ready the deadline timer moves on.
     */
    private fun showAppOpenAd() {
        Logger.i(
            logTag,
            "开始请求展示 Splash 开屏广告 配置的 Splash Loading Time 时间 = ${loadingTimeout}ms"
        )

        var requestAdTimeOut = loadingTimeout
        if (SplashGuideAdManager.isModeTwoToFourEnabled()) {
            // The countdown starts from the community Next click, so the full configured time is
            // used.
            Logger.i(logTag, "先社区后广告 社区点 next 请求广告 倒计时 = 配置的时间")
        } else {
            // Mode one comes here twice (before and after its community page): one registration only.
            application.unregisterActivityLifecycleCallbacks(resumeCallbacks)
            application.registerActivityLifecycleCallbacks(resumeCallbacks)
            val splashShowTime = System.currentTimeMillis() - startTimeMillis
            Logger.i(logTag, "Splash 页已展示 ${splashShowTime}ms")
            // Time left from the splash start, floored at 0; for example 8000 ms with 2500 ms used
            // gives 5500 ms.
            requestAdTimeOut = loadingTimeout - (System.currentTimeMillis() - startTimeMillis)
            if (requestAdTimeOut < 0) {
                requestAdTimeOut = 0
            }
        }

        Logger.i(logTag, "广告请求倒计时 ${requestAdTimeOut}ms")

        binding.containerLayout.postDelayed(nextPageTask, requestAdTimeOut)

        lifecycleScope.launch {
            checkMidStageAdFetched()
            // The deadline already fired during the mid-stage wait, so the screen has moved on.
            if (nextPageDone) return@launch

            val nativeAdPosKey = "app_open_cold"
            TopOnNativeAdMgr.preloadAd(nativeAdPosKey)

            // 预加载开屏广告
            if (splashAdHelper == null) {
                splashAdHelper = SplashAdHelper()
            }
            // Moves on only when neither the splash ad nor the native open ad can show.
            if (splashAdHelper?.shouldShowSplashAd() != true && !TopOnNativeAdMgr.isAdEnabled(nativeAdPosKey)) {
                binding.containerLayout.removeCallbacks(nextPageTask)
                proceedToNextPage()
                return@launch
            }

            splashAdHelper?.showSplashAd(
                this@SplashActivity,
                true,
                0,
                null,
                null,
            )

            // 每秒检查一次广告是否就绪，直到倒计时结束
            var leftWaitTime = requestAdTimeOut
            // Takes ceil(left / 1000) seconds at most; 5500 ms polls six times, stopping early
            // when either ad is ready.
            if (leftWaitTime > 0) {
                delay(1000)
                leftWaitTime -= 1000

                while (leftWaitTime > 0 && splashAdHelper?.isAdLoaded != true && !TopOnNativeAdMgr.isAdReady(nativeAdPosKey)) {
                    delay(1000)
                    leftWaitTime -= 1000
                }
            }

            AdSceneReporter.trackScene("splash", "5")

            // The native ad's close callback routes on, sharing adOpened with the splash ad
            // callbacks.
            if (TopOnNativeAdMgr.isAdReady(nativeAdPosKey)) {
                binding.containerLayout.removeCallbacks(nextPageTask)
                FullNativeAdLauncher.launch(this@SplashActivity, nativeAdPosKey) {
                    if (!adOpened.get()) {
                        adOpened.set(true)
                        proceedToNextPage()
                    }
                }
            } else if (splashAdHelper?.isAdLoaded == true) {
                val timeLeft = loadingTimeout - (System.currentTimeMillis() - startTimeMillis)
                // Gives the splash ad at least minAdDelay; with 8000 ms and 7500 ms used, 500 ms
                // is raised to 1200.
                tryShowAdMob(if (timeLeft >= minAdDelay) timeLeft else minAdDelay)
            }

            val item = HashMap<String, String>(4)
            item["from"] = "splash"
            item["ad_format"] = "openscreen"
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this@SplashActivity,
                "Ad_Trigger_V122",
                item
            )
        }
    }

    /**
     * Holds the preference key for the personal recommendation flag and the reader that
     * personalRoEnabled calls.
     */
    companion object {
        private const val IS_PERSONAL_RO_KEY = "spkey_isPersonalRO_V134"

        /**
         * Reads the flag from the preference file named by the same key, true when it was never
         * set.
         */
        fun readPersonalRoFlag(): Boolean {
            return PreferenceUtils.getPrefs(IS_PERSONAL_RO_KEY).getBoolean(IS_PERSONAL_RO_KEY, true)
        }
    }
}
