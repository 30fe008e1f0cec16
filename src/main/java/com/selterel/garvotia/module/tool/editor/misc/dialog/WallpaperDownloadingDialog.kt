/*
 * Shows a dialog the user cannot cancel, which downloads a template's file, shows its progress and
 * then offers to set it as the device wallpaper. The wallpaper is set either as a static
 * home-screen image or through the app's live wallpaper service. onViewCreated binds the views,
 * may load a banner ad, and then starts the download. The completion callback stores the file path
 * and swaps the downloading panel for the downloaded one. The set button sends the work down the
 * static or live path, and both paths end in onSetWallpaperSuccess or onSetWallpaperFailed. The
 * view fields and wallpaperFilePath are shared state: download callbacks write them and click
 * handlers read them. Analytics events are sent along the way.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.airbnb.lottie.LottieAnimationView
import com.anythink.banner.api.ATBannerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.dordeno.vivashow.ad.AdConfigMgr
import com.dordeno.vivashow.ad.AdEventReporter
import com.dordeno.vivashow.ad.BaseAdRevenueListener
import com.dordeno.vivashow.ad.LoggingBannerAdListener
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.config.WallpaperBannerAdConfig
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.LiveWallpaperUpdatePathEvent
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.lib.ad.admob.AdBannerViewProxy
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.common.service.download.IDownloadListener
import com.lorlavia.mobile.common.service.download.IDownloadService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.vungle.ads.BannerView
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.brareza.vivashow.library.commonutils.dialogfragment.DialogFragmentExt
import com.selterel.garvotia.module.tool.editor.R
import app.util.BuildFlags
import app.util.ClickGuard
import app.util.PreferenceUtils
import app.util.ScreenUtils2
import loading.LoadingManager
import template.TemplateReportHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.FileInputStream

/**
 * Create it only through newInstance, because the lazy properties read the bundle keys that
 * newInstance writes. Without a template, setWallpaper returns at once.
 */
class WallpaperDownloadingDialog : DialogFragmentExt() {

    /**
     * Only onDownloadComplete sets this. setWallpaper refuses to act while it is null or empty, so
     * tapping the set button before a download finishes does nothing.
     */
    private var wallpaperFilePath: String? = null
    /**
     * The view fields are bound in initView and always read with safe calls, so a view id missing
     * from the layout leaves its field null instead of throwing.
     */
    private var tvProgress: TextView? = null
    private var tvCancel: TextView? = null
    private var tvSetWallPaper: TextView? = null
    private var llDownloading: LinearLayout? = null
    private var llDownloaded: LinearLayout? = null
    private var tvNotNowSet: TextView? = null
    private var animLoading: LottieAnimationView? = null
    private var adBannerParent: LinearLayout? = null

    /**
     * The service may be absent. In that case no download starts, and every cancel call on it is
     * skipped.
     */
    private val downloadService: IDownloadService? by lazy { ModuleServiceMgr.getService(IDownloadService::class.java) }
    private val template: VidTemplate? by lazy { arguments?.getParcelable(EXTRA_DLG_TEMPLATE) }
    /**
     * Bundle.getString with a default also returns the default when the stored value is null, so
     * null arguments from newInstance become empty strings here.
     */
    private val templateCategoryId: String by lazy { arguments?.getString("template_category_id", "") ?: "" }
    private val templateCategoryName: String by lazy { arguments?.getString("template_category_name", "") ?: "" }
    private val from: String by lazy { arguments?.getString("template_from", "") ?: "" }
    private val fromPos: Int by lazy { arguments?.getInt("template_from_pos", 0) ?: 0 }
    /**
     * The safe cast yields null when the key is missing or holds another type.
     */
    private val secondTabRecordBean: SecondTabRecordBean? by lazy {
        arguments?.getSerializable(SecondTabRecordBean::class.java.name) as? SecondTabRecordBean
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside taps do not close the dialog. Only the cancel and not-now
        // buttons, a failed download or a successful wallpaper set dismiss it.
        isCancelable = false
        return inflater.inflate(R.layout.mast_dialog_wallpaper_downloading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because the download callbacks started by initData write into
        // the views that initView binds.
        initView(view)
        initData()
    }

    private fun initData() {
        downloadService?.downloadFile(template?.getDownurl(), object : IDownloadListener {
            override fun onDownloadProgress(fileID: String, progress: Long) {
                // Callbacks can arrive after the fragment is removed or its view is destroyed, so
                // UI updates are skipped then. The progress value is shown as-is with a percent
                // sign, so 42 becomes "42%".
                if (!isAdded || view == null || isDetached) return
                tvProgress?.text = "$progress%"
            }

            override fun onDownloadComplete(
                fileID: String,
                url: String,
                filePath: String,
                time: Long
            ) {
                if (!isAdded || view == null || isDetached) return
                // The set button's visibility works as a once-only flag. The first completion
                // makes it VISIBLE, so a repeated completion neither overwrites wallpaperFilePath
                // nor logs the show event again.
                if (tvSetWallPaper?.visibility == View.GONE) {
                    wallpaperFilePath = filePath
                    tvProgress?.text = "100%"
                    llDownloading?.visibility = View.GONE
                    llDownloaded?.visibility = View.VISIBLE
                    tvSetWallPaper?.let {
                        // The cast throws unless the button's parent is a ConstraintLayout. The
                        // button is re-anchored below the downloaded panel with a vertical bias of
                        // 0.3846.
                        val params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.topToBottom = R.id.ll_downloaded
                        params.verticalBias = 0.3846f
                        it.layoutParams = params
                    }
                    tvSetWallPaper?.visibility = View.VISIBLE
                    tvNotNowSet?.visibility = View.VISIBLE
                    logReport("wallpaper_loading_setwallpaper_show")
                }
            }

            override fun onDownloadPause() {
            }

            override fun onDownloadFailed(fileID: String, errorCode: Int, errMsg: String) {
                if (!isAdded || view == null || isDetached) return
                // The isAdded guard above means the fragment has a context, so requireContext does
                // not throw here.
                ToastUtils.showToast(requireContext(), "Download failed", Toast.LENGTH_SHORT)
                dismissAllowingStateLoss()
            }

        })
    }

    private fun initView(dlgRootView: View) {
        llDownloading = dlgRootView.findViewById(R.id.ll_downloading)
        // The Lottie loading animation loops from progress 0 until the lifecycle observer below
        // pauses, resumes or clears it.
        animLoading = dlgRootView.findViewById<LottieAnimationView>(R.id.loadingview)?.apply {
            progress = 0f
            repeatCount = ValueAnimator.INFINITE
            setImageAssetsFolder("/")
            setAnimation("cloud_template_export.json")
            playAnimation()
        }
        tvProgress = dlgRootView.findViewById<TextView>(R.id.tv_progress)?.apply {
            text = "0%"
        }
        tvCancel = dlgRootView.findViewById(R.id.tv_cancel)
        tvSetWallPaper = dlgRootView.findViewById(R.id.tv_set_wallpaper)
        adBannerParent = dlgRootView.findViewById(R.id.ad_banner_parent)
        llDownloaded = dlgRootView.findViewById(R.id.ll_downloaded)
        tvNotNowSet = dlgRootView.findViewById(R.id.tv_not_now_set)

        // This is a local so the lifecycle observer's closure can reach it. It stays null when the
        // ad switch is off, which makes the resume, pause and destroy calls no-ops.
        var adBannerProxy: AdBannerViewProxy? = null
        val allAdConfig = AdConfigMgr.getAdAllConfig()

        // Falling back to a default config means the switch check always has an object to read.
        var adBannerConfig = allAdConfig?.adConfig?.wallpaperBannerAdConfig
        if (null == adBannerConfig) {
            adBannerConfig = WallpaperBannerAdConfig()
        }
        // 数据配置都读取完成后，决定是否展示广告
        if (adBannerConfig.switchIsOn()) {  // 广告开关
            adBannerParent?.visibility = View.VISIBLE
            // Each loaded callback clears the container before adding the new ad view, so only one
            // banner shows at a time. The BannerView callback adds nothing.
            adBannerProxy = AdBannerViewProxy(requireContext(), object : BaseAdRevenueListener(AD_BANNER_TAG) {
                override fun onAdManagerBannerLoaded(adView: AdManagerAdView) {
                    adBannerParent?.removeAllViews()
                    adBannerParent?.addView(adView)
                }

                override fun onVungleBannerLoaded(vungleAdView: BannerView) {        }

                override fun onAtBannerLoaded(adView: ATBannerView) {
                    adBannerParent?.removeAllViews()
                    adBannerParent?.addView(adView)
                }

                override fun onViewBannerLoaded(adView: View) {
                    adBannerParent?.removeAllViews()
                    adBannerParent?.addView(adView)
                }
            }).apply {
                val adRequestConfig = adBannerConfig.userRequestMode
                // The ad unit id passed as the fallback for the key list depends on whether this
                // is a debug or test build or a release build.
                initAd(adBannerConfig, adRequestConfig, AD_BANNER_TAG,
                    adBannerConfig.getAdmobKeyList(if (BuildFlags.isDebugBuild || BuildFlags.isTestBuild) "ca-app-pub-3940256099942544/6300978111" else "ca-app-pub-4646434874747990/2308198055"))
                // The ad size is the full screen width by 32.6 percent of the screen height. For
                // example, a 1080 by 2400 screen gives 1080 by 782, because 2400 times 0.326 is
                // 782.4, truncated.
                adSize = com.google.android.gms.ads.AdSize(
                    ScreenUtils2.getScreenWidth(requireContext()),
                    (ScreenUtils2.getScreenHeight(requireContext()) * 0.326f).toInt()
                )
                adCallback = LoggingBannerAdListener(AD_BANNER_TAG, System.currentTimeMillis())
                AdEventReporter.reportMiddleAdRequest(AD_BANNER_TAG, "4")
                loadAd(requireActivity(), true)
            }
        } else {
            adBannerParent?.visibility = View.INVISIBLE
        }

        // Cancelling goes through the service's cancel-all call and then dismisses the dialog. Any
        // late callbacks are ignored by the isAdded and view checks.
        tvCancel?.setOnClickListener {
            logReport("wallpaper_setwallpaper_cancel_click")
            downloadService?.cancelAllDownload()
            dismissAllowingStateLoss()
        }
        tvSetWallPaper?.setOnClickListener {
            // Taps within 1000 ms of the previous one are dropped. Without this, a double tap
            // would start two wallpaper attempts and send duplicate events.
            if (ClickGuard.isFastClick(1000)) return@setOnClickListener
            logReport("wallpaper_setwallpaper_click")
            logReportExportClick()
            setWallpaper()
        }
        // Dismisses without logging any event.
        tvNotNowSet?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The observer is tied to the view lifecycle. When the view is destroyed, it cancels
        // downloads and tears down the ad, so nothing keeps feeding a dead view.
        viewLifecycleOwner.lifecycle.addObserver(object: DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                animLoading?.resumeAnimation()
                adBannerProxy?.resumeAd()
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                animLoading?.pauseAnimation()
                adBannerProxy?.pauseAd()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                animLoading?.clearAnimation()
                animLoading?.removeAllAnimatorListeners()
                downloadService?.cancelAllDownload()
                adBannerProxy?.apply {
                    destroyAds()
                    onDestroy()
                }
            }
        })
        logReport("wallpaper_loading_show")
    }

    /**
     * Starts from the template's fields and then merges the caller's map, whose entries override
     * matching keys. A null or empty map adds nothing. The context falls back to the application
     * context when the fragment is detached.
     */
    private fun logReport(eventKey: String, map: HashMap<String, String>? = null) {
        val mapTemp = HashMap<String, String>()
        template?.apply {
            mapTemp["template_type"] = getTypeName()
            mapTemp["template_subtype"] = getSubtype()
            mapTemp["traceId"] = getTraceId() ?:""
            mapTemp["ttid"] = ttid
        }
        var mapContent = map
        if (mapContent != null) {
            if (mapContent.isEmpty()) {
                mapContent = null
            }
            if (mapContent != null) {
                for ((key, value) in mapContent) {
                    mapTemp[key] = value
                }
            }
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context ?: AppContextHolder.get(), eventKey, mapTemp
        )
    }

    /**
     * The template name prefers titleFromTemplate and falls back to title when that is empty. pos
     * is left out when fromPos is negative, and keyword is added only for the template_search
     * source. If the template is null, the map holds only the second-tab parameters. The event
     * goes to both the behavior service and TemplateReportHelper.
     */
    private fun logReportExportClick() {
        val map = HashMap<String, String?>()
        template?.apply {
            map["template_id"] = ttid
            if (!TextUtils.isEmpty(titleFromTemplate)) {
                map["template_name"] = titleFromTemplate
            } else {
                map["template_name"] = title
            }
            map["category_id"] = templateCategoryId
            map["category_name"] = templateCategoryName
            map["template_type"] = getTypeName()
            map["template_subtype"] = getSubtype()
            map["traceId"] = getTraceId() ?:""
            if (fromPos >= 0) {
                map["pos"] = fromPos.toString() + ""
            }
            map["from"] = from
            map["cache"] = isCurrentCacheData.toString()
            map["pushId"] = BaseApp.getAppTag()
            if ("template_search" == from) {
                map["keyword"] = AdConstants2.searchKeyword
            }
        }
        (map as HashMap<String, String>).addSecondTabParams(secondTabRecordBean)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.get(),
            "Template_Video_Export_Click",
            map
        )
        TemplateReportHelper.reportAction(
            "Template_Video_Export_Click",
            template?.ttid,
            templateCategoryId,
            template?.getTraceId()
        )
    }

    /**
     * Hides the loading spinner, logs the failure both ways and shows a toast. The dialog stays
     * open, so the user can try again or tap not-now.
     */
    private fun onSetWallpaperFailed(exceptionMsg: String) {
        LoadingManager.dismissLoading()
        logReport("wallpaper_setwallpaper_failed")
        logReportExportFail(exceptionMsg)
        ToastUtils.showStyledToast(
            requireContext(),
            "set wallpaper failed",
            Toast.LENGTH_SHORT,
            ToastUtils.ToastType.FAILED
        )
    }

    /**
     * Unlike the failure path, this closes the dialog once the events are logged.
     */
    private fun onSetWallpaperSuccess() {
        LoadingManager.dismissLoading()
        ToastUtils.showStyledToast(
            requireContext(),
            "set wallpaper success",
            Toast.LENGTH_SHORT,
            ToastUtils.ToastType.SUCCESS
        )
        logReport("wallpaper_setwallpaper_success")
        logReportExportSuccess()
        dismissAllowingStateLoss()
    }

    private fun setWallpaper() {
        // This check runs before the spinner appears, so an early return leaves no loading
        // indicator on screen.
        if (template == null || wallpaperFilePath.isNullOrEmpty()) return
        LoadingManager.showSimpleLoading(requireContext(), "", false)
        // Any result other than true, including a null template, takes the live path.
        if (template?.isStaticWallpaper() == true) {
            toSetStaticWallpaper()
        } else {
            toSetLiveWallpaper()
        }
    }

    /**
     * The video path is saved to preferences before either branch. If the current live wallpaper's
     * package differs from this app's, the system chooser is opened; a null wallpaper info also
     * counts as different. Otherwise this app's live wallpaper is already active, so an update
     * event is posted instead. The outer catch only sees errors thrown while launching the
     * coroutine.
     */
    private fun toSetLiveWallpaper() {
        try {
            viewLifecycleOwner.lifecycleScope.launch {
                val param = wallpaperFilePath
                PreferenceUtils.getPreferences("sp_key_mast_lite_wallpaper_video_path").putString("sp_key_mast_lite_wallpaper_video_path", param)

                val wallpaperManager = WallpaperManager.getInstance(requireContext())
                val currentLiveWallpaperPackageName = wallpaperManager?.wallpaperInfo?.component?.packageName
                // For example, when a static image is currently set, wallpaperInfo is null, the
                // left side is null, and the chooser opens.
                if (currentLiveWallpaperPackageName != requireContext().getApplicationContext().packageName) {
                    val liveWallpaperIntent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    liveWallpaperIntent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        ComponentName(
                            requireContext().getApplicationContext().packageName,
                            WahoLiveWallpaperService::class.java.name
                        )
                    )
                    try {
                        // Request code 1001 must match the check in onActivityResult, which
                        // finishes this flow when the chooser returns.
                        startActivityForResult(liveWallpaperIntent, 1001)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        onSetWallpaperFailed(e.message ?: "")
                    }
                } else {
                    // Our own live wallpaper is already active, so only its video path is updated
                    val event = LiveWallpaperUpdatePathEvent(wallpaperFilePath!!)
                    val eventBus = AppEventBus.getDefault()
                    eventBus.post(event)
                    // Success is reported a fixed second after posting, with no confirmation from
                    // whoever receives the event.
                    delay(1000)
                    onSetWallpaperSuccess()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            onSetWallpaperFailed(e.message ?: "")
        }
    }

    private fun toSetStaticWallpaper() {
        try{
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                // File reading and the wallpaper write run on the IO dispatcher. clear() resets
                // the home wallpaper first, and FLAG_SYSTEM targets only the home screen. A null crop
                // hint uses the whole image.
                withContext(Dispatchers.IO) {
                    val wallpaperManager = WallpaperManager.getInstance(requireContext())
                    wallpaperManager.clear(WallpaperManager.FLAG_SYSTEM)
                    BufferedInputStream(FileInputStream(wallpaperFilePath)).use {
                        wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM)
                    }
                }
                // withContext returns to the launching dispatcher, so the success toast and
                // dismissal run back on the lifecycle scope's main thread.
                onSetWallpaperSuccess()
                } catch (e: Throwable) {
                    // Cancellation, for example when the view is destroyed mid-write, is rethrown
                    // so it is not reported as a wallpaper failure.
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    onSetWallpaperFailed(e.message ?: "")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            onSetWallpaperFailed(e.message ?: "")
        }
    }

    /**
     * Keys and values may be null here. from is added only when it is non-empty, and error may be
     * an empty string when the exception had no message.
     */
    fun logReportExportFail(reson: String) {
        val map: HashMap<String?, String?> = HashMap()
        map["error"] = reson
        map["template_type"] = template?.typeName
        map["template_subtype"] = template?.subtype
        if (fromPos >= 0) {
            map["pos"] = fromPos.toString() + ""
        }
        map["template_id"] = template?.ttid
        if (!TextUtils.isEmpty(from)) {
            map["from"] = from
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context,
            "Template_Export_Fail_V1_0_0",
            map
        )
        TemplateReportHelper.reportAction(
            "Template_Export_Fail_V1_0_0",
            template?.ttid,
            templateCategoryId,
            template?.getTraceId()
        )
    }

    /**
     * A missing template or missing fields become empty strings, so every key is always present.
     */
    fun logReportExportSuccess() {
        val map = HashMap<String, String>()
        map["from"] = from
        map["template_type"] = template?.typeName ?: ""
        map["template_subtype"] = template?.subtype ?: ""
        map["ttid"] = template?.ttid ?: ""
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            context,
            "Template_Export_Success_V1_0_0",
            map
        )
        TemplateReportHelper.reportAction(
            "Template_Export_Success_V1_0_0",
            template?.ttid,
            templateCategoryId,
            template?.getTraceId()
        )
    }

    /**
     * The spinner is hidden for any result with request code 1001. Only RESULT_OK goes through the
     * success path; any other result leaves the dialog open and logs nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            LoadingManager.dismissLoading()
            if (resultCode == Activity.RESULT_OK) {
                onSetWallpaperSuccess()
            }
        }
    }

    companion object {
        private const val AD_BANNER_TAG = "wallpaper_banner"
        private const val EXTRA_DLG_TEMPLATE = "extra_dlg_template"

        /**
         * Null strings are stored as null and read back as empty strings by the lazy getters. The
         * second-tab bean may also be null.
         */
        fun newInstance(
            template: VidTemplate,
            templateCategoryId: String? = null,
            templateCategoryName: String? = null,
            from: String? = null,
            fromPos: Int,
            secondTabRecordBean: SecondTabRecordBean? = null
        ): WallpaperDownloadingDialog {
            val args = Bundle()
            val fragment = WallpaperDownloadingDialog()
            // The style is applied before the dialog is shown, so the dialog uses the base dialog
            // theme.
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialogFragmentTheme)
            args.putParcelable(EXTRA_DLG_TEMPLATE, template)
            args.putString("template_category_id", templateCategoryId)
            args.putString("template_category_name", templateCategoryName)
            args.putString("template_from", from)
            args.putInt("template_from_pos", fromPos)
            args.putSerializable(SecondTabRecordBean::class.java.name, secondTabRecordBean)
            fragment.arguments = args
            return fragment
        }
    }
}
