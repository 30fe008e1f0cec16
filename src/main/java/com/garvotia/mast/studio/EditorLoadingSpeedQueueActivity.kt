/*
 * Runs the loading page shown while a chosen template is prepared. It reads the template and media
 * from the launching intent, draws a Compose screen from three state holders (progress,
 * loadingState, loadingHint) and picks a preparation path by template type. A coroutine timer kept
 * in countTimeJob fakes progress toward 99 percent and then sets isQueueReady. Every exit to a
 * next page goes through makeCompleteToNext, which waits for that flag before it runs its jump.
 * When the speed queue applies and the user is in the low queue, the timer first stops at 21
 * percent in the IDLE state, and preparation starts only after a rewarded ad is shown. The paths
 * are a local engine chain driven by messageCallback (create, load, build storyboard, save, open
 * editor), a MAST launcher, a local composite task that falls back to cloud upload, and a cloud
 * compose view model whose export states decide the next page.
 */
package com.garvotia.mast.studio

import adloading.AdLoadingDialogMgr
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import app.util.BuildFlags
import apputils.ImageCompressor
import cloudexport.CompositeTaskRunner
import cloudexport.ExportTaskHolder
import app.cloud.ExportTask
import com.anythink.nativead.api.ATNativeAdView
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.dordeno.mobile.component.common.AIPoint
import com.dordeno.mobile.engine.composite.api.ICompositeProject
import com.dordeno.mobile.engine.composite.api.ICompositeResultListener
import com.dordeno.mobile.engine.composite.model.CompositeModel
import com.dordeno.vivashow.ad.AdEventTracker
import com.dordeno.vivashow.ad.RewardAdHelper
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.CloudForceMakeConfig
import com.dordeno.vivashow.config.ExportErrorConfig
import com.dordeno.vivashow.config.ImageProcessConfig
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.LoadingEvent
import com.dordeno.vivashow.eventbus.ProjectResetEvent
import com.dordeno.vivashow.helper.LBMNotifyMgr
import com.dordeno.vivashow.lib.ad.revenue.AdRevenueTracker
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.TemplateUtils
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment
import com.garvotia.mast.cloudcompose.CloudComposeViewModel
import com.garvotia.mast.cloudedit.CloudEditActivity
import com.garvotia.mast.dialog.EditorLoadingExitDlg
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.brareza.xiaoying.common.MSize
import commonutils.CommonConstants
import fileutils.ExtUtils
import util.FileUtils
import commonutils.Md5Utils
import engine.EngineHolder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.LogUtils
import mastlauncher.CompositeProjectMgr
import launcher.MastEditorLauncher
import org.json.JSONObject
import editorengine.ProjectManager
import editorengine.EngineMessageCallback
import projectmgr.StoryboardUtils
import config.ConfigCenter
import storage.StoragePaths
import templaterule.TemplateRuleModel
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * 高价值模板编辑器加载界面 Activity
 *
 * 展示模板封面、进度条、进度提示文案与原生广告，准备完成后跳转到目标编辑页面。
 *
 * 使用 AppCompatActivity + Compose 实现。
 */
class EditorLoadingSpeedQueueActivity : AppCompatActivity() {

    /**
     * Music choice from the intent. buildStoryboard returns -1 without it and applyMusic reads it
     * with !!, so the local engine path depends on it being present.
     */
    private var musicParams: MusicOutParams? = null
    /**
     * Selected media. Several paths read it with !!, and galleryFlow replaces its files with
     * compressed copies in place, so anything reading it later sees the compressed paths.
     */
    var galleryParams: GalleryOutParams? = null
    private var defaultImageList: java.util.ArrayList<String>? = null
    /**
     * Drives nearly every branch. When it is null, isSpeedQueueEnabled falls back to the
     * has_expensive_template flag, and startLoadingFlow matches none of its preparation branches.
     */
    var template: VidTemplate? = null
    /**
     * Only forwarded to the VVC editor in onBackDialogClick.
     */
    private var extPaths: java.util.ArrayList<String>? = null

    var categoryId: String? = null
    var categoryName: String? = null
    /**
     * Stays 0 if the intent has no extras at all; readParams sets -1 when the key is missing.
     */
    var fromPos = 0
    var from: String? = null
    private var albumFrom: String? = null
    /**
     * Never null after readParams has read extras, because a missing value is replaced with an
     * empty set.
     */
    private var editOperations: HashSet<String>? = null
    var secondTabRecord: SecondTabRecordBean? = null

    private var facePoints: java.util.ArrayList<ImageFacePoint>? = null
    private var exportHdType: Int = 0
    /**
     * Written by uploadAndOpen just before openEditorWithParams reads it with !!.
     */
    private var uploadParams: UploadTemplateParams? = null
    /**
     * Holds at most one timer. Both timer starters cancel the previous job first, so the speed
     * queue timer and the fake timer never run at the same time.
     */
    private var countTimeJob: Job? = null

    /**
     * Set when makeCompleteToNext starts and never cleared in this class.
     */
    private var isCompleting = false
    private var isAiVvc = false
    private var hasExpensiveTemplate = false
    /**
     * Assigned only by setupEngine. The message callback, the storyboard build and the save all
     * use !! on it, so they rely on setupEngine having run first.
     */
    private var projectManager: ProjectManager? = null
    private var engineHolder: EngineHolder? = null

    /**
     * Collects the compression and storyboard subscriptions; onDestroy disposes it, which also
     * drops any pending results.
     */
    private val disposables = CompositeDisposable()

    /**
     * Kept so onDestroy can tell whether the shared runner still points at this page's listener.
     */
    private var compositeListener: ICompositeResultListener? = null

    private val cloudComposeViewModel: CloudComposeViewModel by viewModels()

    /**
     * Percentage from 0 to 99, read by the screen on every recomposition.
     */
    private val progressState: MutableFloatState = mutableFloatStateOf(0f)

    /**
     * Compose state, so the screen recomposes on each change. setProgress also reads it to choose
     * the hint shown at 21 percent.
     */
    var loadingState by mutableStateOf(LoadingState.PREPARING) // 默认为预热状态

    /**
     * Hint text; setProgress rewrites it on every progress update.
     */
    var loadingHint by mutableStateOf("")

    /**
     * Lazy, so the ECPM check runs once on first use, and the queue choice stays fixed for the
     * whole page.
     */
    private val normalQueue: Boolean by lazy { AdRevenueTracker.meetsMinEcpm() }

    /**
     * Reward ad helper singleton. It is preloaded in onCreate and polled by the speed-up button.
     */
    private var adManager = RewardAdHelper.getInstance()

    /**
     * Built once on first use. Each of its four actions finishes the page, so both an export
     * failure and the body photo prompt end the loading page.
     */
    private val exportDialog: CloudExportStateDialogFragment by lazy {
        CloudExportStateDialogFragment().apply {
            // 隐藏关闭按钮
            hideCloseImg()
            setCloudOperatorListener(object : CloudExportStateDialogFragment.CloudOperatorListener {
                override fun onRetry() = finish()
                override fun onCancel() = finish()
                override fun onReselect() = finish()
                override fun onClose() = finish()
            })
        }
    }

    /**
     * Engine side of the local chain. Creating a project leads to a load, the load leads to a
     * storyboard build and save, and the save result opens the editor.
     */
    private val messageCallback = object : EngineMessageCallback {
        override fun onMessage(msg: Message) {
            when (msg.what) {
                ProjectManager.MSG_CREATED -> {
                    // Loads the project identified by msg.arg2 with this same callback, so the
                    // load result also comes back here.
                    projectManager!!.loadProject(msg.arg2, this, true)
                }

                ProjectManager.MSG_LOADED -> {
                    prepareStoryboard()
                }

                // This raw code takes the same route as MSG_LOADED.
                268443651 -> {
                    prepareStoryboard()
                }

                // A finished save, a failed save and a failed load all end in openGalleryPage, so
                // the editor opens even when the engine reports a failure.
                ProjectManager.MSG_SAVED, ProjectManager.MSG_SAVE_FAILED, ProjectManager.MSG_LOAD_FAILED -> {
                    openGalleryPage()
                }

                // This raw code also leads to the storyboard build.
                268443657 -> {
                    prepareStoryboard()
                }

                else -> Unit
            }
        }
    }

    /**
     * 防止故事板重复构建：构建期间为 false，构建完成后恢复为 true
     */
    private var canRequestAd: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preloading here gives the rewarded ad time to load before the speed-up button can be
        // tapped.
        adManager.preload(this@EditorLoadingSpeedQueueActivity)
        // Must run before setContent, because the first composition already reads template for the
        // cover image.
        readParams()

        val composeView = ComposeView(this).apply {
            // Keeps the composition alive until the view tree lifecycle is destroyed, not just
            // until the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val progress by progressState
                // 获取加载图片 URL：优先使用模板图标，为空时使用模板视频地址
                val iconUrl = template?.icon
                // Example: an icon of "" or null falls through to the template video URL. If
                // processImageUrl returns null, the image URL becomes "".
                val imageUrl = when {
                    !iconUrl.isNullOrEmpty() -> {
                        ImageProcessConfig.processImageUrl(iconUrl) ?: ""
                    }

                    else -> {
                        template?.let { TemplateUtils.getVideoUrl(it) } ?: ""
                    }
                }

                // The close button is routed through the back dispatcher, so the close button and
                // system back both show the same exit dialog.
                EditorLoadingSpeedQueueScreen(
                    progress = progress,
                    imageUrl = imageUrl,
                    loadingState = loadingState,
                    hint = loadingHint,
                    onClose = { onBackPressedDispatcher.onBackPressed() },
                    onEnterSpeedQueue = { onClickEnterSpeedQueue() },
                    onAdInflated = { adRoot ->
                        val nativeAdView =
                            adRoot.findViewById<ATNativeAdView>(com.garvotia.mast.R.id.topon_native)
                        val adContentView =
                            adRoot.findViewById<View>(com.garvotia.mast.R.id.topon_native_content)
                        showNativeAd(nativeAdView, adContentView)
                    },
                    modifier = Modifier,
                )
            }
        }
        setContentView(composeView)

        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // 显示退出确认弹窗
                    val exitDialog = EditorLoadingExitDlg.newInstance()
                    // EditorExitListener receives this activity to act on the dialog's buttons.
                    exitDialog.dlgClickCallback = EditorExitListener(this@EditorLoadingSpeedQueueActivity)
                    // The tag is what makeCompleteToNext and onBackDialogClick look up later to
                    // dismiss this dialog.
                    exitDialog.show(supportFragmentManager, "EditorLoadingExitDlg")
                    // 埋点
                    UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                        this@EditorLoadingSpeedQueueActivity,
                        "tpl_loading_exit_pop_show",
                        hashMapOf(
                            "template_type" to template?.getTypeName(),
                            "template_group_id" to template?.getTemplateCategoryId(),
                            "template_id" to template?.getTtid(),
                            "user_queue" to if (isNormalQueue()) "Normal" else "Low"
                        )
                    )
                }
            }
        )

        // 根据 isSpeedQueueEnabled 和 normalQueue 决定初始状态和 loading 行为
        if (isSpeedQueueEnabled()) {
            // 高价值模板
            if (normalQueue) {
                // RV 侧 ECPM 高，正常队列
                loadingState = LoadingState.LOADING_ALWAYS
                // Normal queue: preparation and the fake timer start together from 0.
                startLoadingFlow(0)
            } else {
                // RV 侧 ECPM 低，进入测速队列
                loadingState = LoadingState.PREPARING
                // Low queue: only the 0 to 21 percent timer runs, and preparation waits for
                // onClickEnterSpeedQueue.
                startSpeedQueueCountTimeJob()
                // Logged only for the low queue branch, before the shared show event below.
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(this, "low_ecpm_waiting", HashMap())
            }
        } else {
            // 普通模板：直接进入 loading
            loadingState = LoadingState.LOADING_ALWAYS
            // Ordinary templates skip the speed queue whatever the ECPM result.
            startLoadingFlow(0)
        }

        // 埋点
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            this,
            "tpl_loading_show",
            hashMapOf(
                "template_type" to template?.getTypeName(),
                "template_group_id" to template?.getTemplateCategoryId(),
                "template_id" to template?.getTtid(),
                "user_queue" to if (isNormalQueue()) "Normal" else "Low"
            )
        )
    }

    /**
     * 读取传递进来的模板相关参数
     */
    private fun readParams() {
        // Without extras every field keeps its default, including engineHolder, which stays null.
        val extras = intent.extras ?: return
        musicParams = extras.getParcelable(MusicOutParams::class.java.name)
        // A null value passes the nullable cast. A stored value of another type throws
        // ClassCastException.
        editOperations = extras.getSerializable("edit_opration") as HashSet<String>?
        extras.getSerializable(SecondTabRecordBean::class.java.name)?.let {
            secondTabRecord = it as SecondTabRecordBean
        }
        if (editOperations == null) {
            editOperations = HashSet()
        }
        galleryParams = extras.getParcelable(GalleryOutParams::class.java.name)
        defaultImageList = extras.getStringArrayList("ARG_DEFAULT_IMAGE_LIST")
        template = extras.getParcelable(VidTemplate::class.java.name)
        extPaths = extras.getStringArrayList("ext_paths_key")

        categoryId = extras.getString("template_category_id")
        categoryName = extras.getString("template_category_name")
        albumFrom = extras.getString("template_album_from")
        from = extras.getString("template_from")
        // -1 marks a missing position.
        fromPos = extras.getInt("template_album_from_pos", -1)
        isAiVvc =
            extras.getBoolean("is_ai_vvc", false)
        hasExpensiveTemplate =
            extras.getBoolean(
                "has_expensive_template",
                false
            )
        facePoints =
            extras.getParcelableArrayList("face_point_list")
        // Falls back to the default HD type when the caller passed none.
        exportHdType =
            extras.getInt("BUNDLE_KEY_EXPORT_HD_TYPE", VideoExportViewModel.HD_TYPE_DEFAULT)
        // Fetched for every launch that has extras, but only the local engine path uses it.
        engineHolder = EngineHolder.getInstance()

    }

    /**
     * All bundle values except the template, second tab record and HD type come from the view
     * model, so this must run after the view model reports success.
     */
    private fun openCloudEdit() {
        val intent = Intent(this, CloudEditActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable(
            "upload_template_params",
            cloudComposeViewModel.getUploadTemplateParams()
        )
        bundle.putParcelable(
            VidTemplate::class.java.name,
            template
        )
        bundle.putParcelable(
            GalleryOutParams::class.java.name,
            cloudComposeViewModel.galleryOutParams
        )
        bundle.putStringArrayList(
            "cloud_template_text_list",
            cloudComposeViewModel.textList
        )
        bundle.putParcelableArrayList(
            "face_point_list",
            cloudComposeViewModel.imageFacePoints
        )
        bundle.putInt(
            "BUNDLE_KEY_EXPORT_HD_TYPE",
            exportHdType
        )
        bundle.putSerializable(
            TemplateEntity::class.java.name,
            cloudComposeViewModel.templateEntity
        )
        bundle.putSerializable(
            SecondTabRecordBean::class.java.name,
            secondTabRecord
        )
        intent.putExtras(bundle)
        // The pending cloud task is handed over through ExportTaskHolder before the page starts. It is
        // then cleared here, so only ExportTaskHolder keeps it.
        ExportTaskHolder.exportTask = cloudComposeViewModel.reviewTask
        startActivity(intent)
        // Runs after startActivity, so the holder already has the task when the view model
        // reference is dropped.
        cloudComposeViewModel.reviewTask = null
    }

    /**
     * 快速完成进度到 99%，然后跳转到下一个界面
     *
     * @param needAutoFinish 是否在完成跳转后自动关闭当前界面，默认为 true
     * @param action 跳转到下一个界面的回调
     */
    fun makeCompleteToNext(
        needAutoFinish: Boolean = true,
        action: () -> Unit
    ) {
        // Marked before the coroutine starts, so it is set even while the jump is still waiting.
        isCompleting = true
        // Runs in lifecycleScope, so the wait and the jump are cancelled if the page is destroyed
        // first.
        lifecycleScope.launch {

            // 等待队列准备就绪
            if (!isQueueReady) {
                // Polls every 50 ms. Only startFakeCountTimeJob sets isQueueReady, so an early
                // result waits for the timer. Example: with a 5 s duration, an export success at 1
                // s waits about 3.95 s more.
                while (!isQueueReady) {
                    delay(50)
                }
            }

            // 停止当前计时任务
            countTimeJob?.cancel()

            // 快速完成到 99%
            setProgress(99f)

            // 关闭退出确认弹窗
            val loadingDialog = supportFragmentManager
                .findFragmentByTag("EditorLoadingExitDlg")
                    as? EditorLoadingExitDlg
            // Dismissed with state loss allowed, because this can run after the activity has saved
            // its state. Otherwise the dialog could stay on top of the next page.
            loadingDialog?.dismissAllowingStateLoss()

            // 执行跳转
            action()

            // 广告收益统计
            if (isSpeedQueueEnabled()) {
                // Resets the revenue stats only for speed queue templates, matching
                // onBackDialogClick.
                AdRevenueTracker.resetStats()
            }

            // 是否需要自动finish当前界面
            if (needAutoFinish) {
                // startMastFlow passes false and decides for itself whether to finish, based on
                // the launcher result.
                finish()
            }
        }
    }

    /**
     * 开始/重新开始测速队列计时任务，进度从 0% 增长到 21%
     */
    fun startSpeedQueueCountTimeJob() {
        // Replaces any running timer so two loops never write progress at once.
        countTimeJob?.cancel()
        countTimeJob = null

        // Example: a configured 5 gives 5000 ms, so 21 percent is reached after about 1050 ms.
        val duration =
            getFakeDurationSeconds() * 1000L

        // Runs on the main thread through lifecycleScope, so setProgress may touch Compose state
        // directly.
        countTimeJob = lifecycleScope.launch {
            val startTime = System.currentTimeMillis()
            var progress = 0.0
            setProgress(0f)
            if (progress < 21.0) {
                while (progress < 21.0) {
                    delay(16)
                    // Recomputed from wall time on each 16 ms tick and capped at 21, so a slow
                    // frame jumps ahead rather than lagging.
                    progress = 100.0 * (System.currentTimeMillis() - startTime) / duration
                    if (progress > 21.0) {
                        progress = 21.0
                    }
                    setProgress(progress.toFloat())
                }
            }
            loadingState = LoadingState.IDLE // 21%待加速
            // 激励按钮事件打点-曝光
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                this@EditorLoadingSpeedQueueActivity,
                "speedup_rv_show",
                HashMap()
            )
            // Repeats the last value after the state switch. The in-loop call at 21 ran while
            // still PREPARING and chose the queueing hint, while this call picks the queue hint
            // meant for IDLE.
            setProgress(progress.toFloat())
        }
    }

    /**
     * 云端导出状态回调
     */
    private fun onExportStateChanged(state: VideoExportViewModel.ExportResult) {
        // A null state is ignored. State strings other than the three below fall through with no
        // effect.
        val cloudExportState = state.state ?: return
        when (cloudExportState) {
            "cloud_export_state_success" -> {
                // 云端导出成功，快速完成并跳转
                makeCompleteToNext {
                    // Only this success state opens CloudEditActivity; the next state completes
                    // without it.
                    openCloudEdit()
                }
            }

            "cloud_export_state_success_without_jump" -> {
                // Completes the progress and finishes the page without opening another one.
                makeCompleteToNext { }
            }

            "cloud_export_state_fail" -> {
                // The dialog is shown first and then filled, either from remote config or from the
                // fixed codes.
                exportDialog.show(supportFragmentManager, "CloudExportDlg")
                val errorTypeConfig =
                    ExportErrorConfig.getRemoteValue().handleErrorConfig(state.errorCode.toString())
                if (errorTypeConfig != null) {
                    exportDialog.setDialogWithConfig(errorTypeConfig)
                } else {
                    // 导出失败处理
                    when (state.errorCode) {
                        // Without a config match, four known codes select dialog styles 1 to 4,
                        // and any other code uses style 0.
                        10902007 -> exportDialog.setDialogMessage(1, state.message)
                        10902008 -> exportDialog.setDialogMessage(2, state.message)
                        10902009 -> exportDialog.setDialogMessage(3, state.message)
                        10902003 -> exportDialog.setDialogMessage(4, state.message)
                        else -> {
                            // 其他错误，显示默认错误样式
                            exportDialog.setDialogMessage(0, state.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * 从广告后台配置获取虚拟进度时长（秒），解析失败时默认 5 秒
     */
    fun getFakeDurationSeconds(): Int {
        // Parsed on every call, so a changed remote value applies to the next timer start.
        return try {
            // Example: {"ai":8,"normal":3} gives 8 for a speed queue template and 3 otherwise. A
            // missing key gives 5, and text that is not JSON throws and also gives 5.
            val config = JSONObject(AdSettings.getSpeedQueueDurationConfig())
            if (isSpeedQueueEnabled()) {
                // 高价值模板
                config.optInt("ai", 5)
            } else {
                // 默认
                config.optInt("normal", 5)
            }
        } catch (e: Throwable) {
            // 兜底：默认 5 秒
            5
        }
    }

    /**
     * 当前是否为 RV ECPM 高的正常队列
     */
    fun isNormalQueue(): Boolean {
        // Backed by the lazy flag, so it always answers the same for one page.
        return normalQueue
    }


    /**
     * 展示原生广告
     * @param adNativeContainer 广告容器
     * @param adContentView 广告内容视图
     */
    fun showNativeAd(
        adNativeContainer: ATNativeAdView,
        adContentView: View
    ) {
        // The container becomes visible only when the ad is shown. The placement key is the same
        // one onDestroy uses to destroy the ad.
        TopOnNativeAdMgr.showNativeAd(
            "editor_loading_page_native",
            adNativeContainer,
            adContentView,
            this@EditorLoadingSpeedQueueActivity.lifecycle,
            onAdShow = { adNativeContainer.visibility = View.VISIBLE })
    }

    /**
     * 关闭退出确认弹窗，打开 VVC 模板编辑器并关闭当前界面
     */
    fun onBackDialogClick() {
        if (isSpeedQueueEnabled()) {
            AdRevenueTracker.resetStats()
        }
        // With the shared listener cleared, the VVC timer's invoke at 99 percent finds nothing to
        // call after this page leaves.
        LBMNotifyMgr.notifyListener = null
        val loadingDialog = supportFragmentManager
            .findFragmentByTag("EditorLoadingExitDlg")
                as? EditorLoadingExitDlg
        // Dismissed before opening the editor so the dialog does not outlive the page.
        loadingDialog?.dismissAllowingStateLoss()
        // The service call uses ?., so if no service is registered the editor is skipped and the
        // page still finishes.
        ModuleServiceMgr.getService(IEditorService::class.java)
            ?.openVvcTemplateEditor(this@EditorLoadingSpeedQueueActivity, template, categoryId, categoryName, extPaths, from, fromPos, secondTabRecord)
        finish()
    }

    /**
     * 判断是否启用测速队列
     * 满足：云端且昂贵的模板，或传入了昂贵模板标记
     */
    fun isSpeedQueueEnabled(): Boolean {
        // Example: a cloud template that is not expensive returns the intent flag, and with no
        // template the result is that flag alone.
        val t = template
        if (t != null &&
            t.isCloud &&
            t.isExpensiveTemplate
        ) {
            return true
        } else {
            return hasExpensiveTemplate
        }
    }


    /**
     * 创建并初始化 ProjectManager 引擎和消息回调
     */
    fun setupEngine() {
        // createProject hands over messageCallback, so MSG_CREATED starts the load, build and save
        // chain.
        projectManager = ProjectManager.getInstance()
        projectManager?.init(this)
        projectManager?.createProject(engineHolder, messageCallback)
    }

    /**
     * 启动假计时任务，从指定进度开始增长到 99%
     *
     * @param startProgress 起始进度（0-99）
     */
    fun startFakeCountTimeJob(startProgress: Int, isVVC: Boolean) {
        // Cancels any earlier timer, including the 21 percent speed queue timer.
        countTimeJob?.cancel()
        countTimeJob = null

        // 假计时持续时间（来自后台配置）
        val duration =
            getFakeDurationSeconds() * 1000L

        countTimeJob = lifecycleScope.launch {
            val startTime = System.currentTimeMillis()
            // startProgress only sets the value checked before the first tick; a value of 99 skips
            // the loop. Each tick then sets progress from elapsed time over duration, so with 5000
            // ms it reaches the 99 cap at 4950 ms.
            var progress = startProgress.toDouble()

            while (progress < 99.0) {
                delay(16) // 约 60fps 刷新率
                val elapsed = System.currentTimeMillis() - startTime
                progress = 100.0 * elapsed / duration
                if (progress > 99.0) {
                    progress = 99.0
                }
                setProgress(progress.toFloat())
            }
            // Once true it is never reset, so any later makeCompleteToNext call runs its jump
            // without waiting.
            isQueueReady = true
            setProgress(progress.toFloat())
            // A VVC make has nothing more to wait for: the page hands on to the VVC editor.
            if (isVVC) LBMNotifyMgr.notifyListener?.invoke()
        }
    }

    /**
     * Gate read by makeCompleteToNext; only the fake timer sets it.
     */
    private var isQueueReady = false

    /**
     * 根据进度更新虚拟进度条与提示文案
     */
    fun setProgress(progress: Float) {
        // 更新 Compose State
        progressState.floatValue = progress

        // 处理文案提示
        this@EditorLoadingSpeedQueueActivity.loadingHint = when {
            // Ranges are checked in order. Example: 15 gives the preparing hint; 21 gives the
            // queue hint in IDLE and the queueing hint otherwise; 50 gives scheduling; 70 gives
            // making; 99 gives exporting.
            progress <= 20f -> getString(com.garvotia.mast.R.string.str_editor_loading_speed_queue_hint_ai_preparing)

            // 待加速状态下展示排队提示
            progress <= 21f && this.loadingState == LoadingState.IDLE ->
                getString(com.garvotia.mast.R.string.str_editor_loading_speed_queue_hint_queue)

            progress <= 40f -> getString(com.garvotia.mast.R.string.str_editor_loading_speed_queue_hint_queueing)
            progress <= 60f -> getString(com.garvotia.mast.R.string.str_editor_loading_speed_queue_hint_scheduling)
            progress <= 80f -> getString(com.garvotia.mast.R.string.str_editor_loading_speed_queue_hint_making)
            progress <= 99f -> getString(com.garvotia.mast.R.string.str_editor_loading_speed_queue_hint_exporting)
            else -> getString(com.garvotia.mast.R.string.str_editor_loading_speed_queue_hint_exporting)
        }
    }

    fun startLoadingFlow(startProgress: Int) {
        // 启动计时任务
        startFakeCountTimeJob(startProgress, template?.isVvc ?: false)

        // 特殊情况1：VVC 模板
        if (template?.isVvc == true) {
            // VVC preparation is left to LBMNotifyMgr. Its listener is invoked by the fake timer
            // at 99 percent.
            LBMNotifyMgr.startVvcMake(this@EditorLoadingSpeedQueueActivity)
            return
        }
        // Any earlier composite project is destroyed and the holder is cleared before the reset
        // events, so a new run starts without a leftover project.
        val projectMgr = CompositeProjectMgr.Holder.instance
        projectMgr.getProject()?.onDestroy()
        projectMgr.clear()
        AppEventBus.getDefault()
            .post(LoadingEvent(0))
        AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL")
            .post(ProjectResetEvent())
        // An empty list is used when no gallery params were passed.
        val params: List<String> = galleryParams?.files ?: java.util.ArrayList()

        // 特殊情况2：AI 换脸模板
        if (template?.isAiFace == true) {
            // params.first() below throws on an empty list, so an AI face template needs at least
            // one gallery file.
            loadingState = LoadingState.LOADING
            // 上传头像
            aiFaceUploadImg(params.first())
            return
        }

        when {
            // 节拍模板 + 歌词模板：使用本地引擎
            template?.isBeats == true || template?.isLyric == true -> {
                // Beats and lyric templates are checked before MAST and cloud, so a template that
                // has both flags takes the local engine.
                setupEngine()
            }

            // MAST模板
            template?.isMast == true -> {
                // A template that matches none of these branches only gets the timer: isQueueReady
                // becomes true, but nothing calls makeCompleteToNext.
                startMastFlow()
            }
            // 云端模板
            template?.let { it.isCloud || it.isCloudPictureOrGif } == true -> {
                // The sub-branches are checked in order. For example, a body segment template that
                // is also marked for cloud preprocessing goes to the MAST flow.
                if (template?.isAiKissHugEffect == true) {
                    // 亲亲拥抱特效模板：直接上传
                    uploadAndOpen(params, defaultImageList)
                } else if (template?.isBodySegment == true || template?.isNeedCustomAdjust == true) {
                    // 抠像或需要自定义调整的模板：走 MAST 流程
                    startMastFlow()
                } else if (template?.isCloudPreProcess == true) {
                    // 云端预处理模板：本地合成
                    makeValmeVik(params)
                } else {
                    // 其他云端模板：压缩后上传
                    galleryFlow(params)
                }
            }
        }
    }

    /**
     * Runs the upload in lifecycleScope, so it is cancelled when the page is destroyed.
     */
    private fun aiFaceUploadImg(path: String) {
        lifecycleScope.launch {
            uploadPhoto(path)
        }
    }

    private suspend fun uploadPhoto(path: String) {
        // Delegates to the two-argument aiFaceUploadImg with this activity.
        aiFaceUploadImg(path, this)
    }

    /**
     * 上报 AI 换脸模板失败事件
     */
    fun reportAiFaceFail(error: String, duration: String) {
        // Without a template the event carries only the duration and error added below.
        val map = HashMap<String, String>()
        val t = template
        if (t != null) {
            map["template_id"] = t.getTtid()
            // Uses the title from the template when it is not empty, and the plain title
            // otherwise.
            if (!TextUtils.isEmpty(t.getTitleFromTemplate())) {
                map["template_name"] = t.getTitleFromTemplate()
            } else {
                map["template_name"] = t.getTitle()
            }
        }
        // putParams adds total_duration and error to the same map that onKVEvent sends.
        TemplateEventBuilder.putParams(map, "total_duration", duration, "error", error)
            .onKVEvent(AppContextHolder.getContext(), "AI_Face_Template_Fail", map)
    }

    /**
     * 压缩图片后再上传
     */
    private fun galleryFlow(params: List<String>) {
        // Compression runs on the io scheduler, and the file swap runs on the main thread.
        val disposable = Single.just(galleryParams!!)
            .observeOn(Schedulers.io())
            .map { compressImages(it.files!!) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ processFiles ->
                galleryParams!!.files.clear()
                // On success the compressed paths replace the gallery files in place. An error
                // skips the swap and uploads with the original files.
                galleryParams!!.files.addAll(processFiles)
                uploadAndOpen(params, defaultImageList)
            }, { uploadAndOpen(params, defaultImageList) })
        disposables.add(disposable)
    }

    /**
     * 压缩图片到缓存目录，已有缓存时直接复用，压缩失败时使用原图
     */
    private fun compressImages(files: List<String>): List<String> {
        // The output keeps the input order and size: each input adds exactly one path, whether
        // cached, compressed or original.
        val list = ArrayList<String>()
        for (path in files) {
            // The cache name is the MD5 of the source path plus its extension, so the same source
            // always maps to the same target. Example: /a/b.jpg becomes <cache dir>/<md5 of
            // /a/b.jpg>.jpg.
            val target = StoragePaths.getImageCacheDir() + "/" + Md5Utils.md5(path) + "." + ExtUtils.extension(path)
            if (FileUtils.exists(target)) {
                list.add(target)
                continue
            }
            // A null result means compression failed, and the original path is used instead.
            val compressed = ImageCompressor.compress(path, target)
            if (compressed == null) {
                list.add(path)
                continue
            }
            list.add(compressed)
        }
        return list
    }

    private fun uploadAndOpen(paths: List<String>, defaultImageList: java.util.ArrayList<String>?) {
        // Picture or GIF templates have the preprocess success flag cleared before the upload.
        if (template?.isCloudPictureOrGif == true) {
            template?.setCloudPreProcessSuccess(false)
        }
        val params = UploadTemplateParams()
        params.setTemplateId(template?.ttid)
        params.setCategoryId(categoryId)
        params.setCategoryName(categoryName)
        params.setFromPos(fromPos)
        params.setFrom(from)
        // Needs a non-null template; the !! throws otherwise.
        val videoPath = TemplateUtils.getVideoUrl(template!!)
        params.setVideoPath(videoPath)
        params.setmVideoType("template")
        uploadParams = params
        // Watermark flag is 1 when the watermark ad helper reports ready and 0 otherwise.
        if (WatermarkAdHelperImpl.getInstance().isReady) {
            params.setIsNeedWaterMark(1)
        } else {
            params.setIsNeedWaterMark(0)
        }
        // Must follow the assignment of uploadParams, which openEditorWithParams reads with !!.
        openEditorWithParams()
    }

    private fun openEditorWithParams() {
        // The activity is the lifecycle owner, so export states stop arriving once the page is
        // destroyed.
        cloudComposeViewModel.exportState.observe(this) { state ->
            onExportStateChanged(state)
        }
        // Needs non-null template, gallery params and upload params, all read with !!.
        cloudComposeViewModel.initialize(
            template!!, galleryParams!!, uploadParams!!, null, facePoints,
            exportHdType, from, fromPos, defaultImageList, galleryParams?.files, secondTabRecord
        )
        // The observer is registered before the composite starts, so its export states reach
        // onExportStateChanged.
        cloudComposeViewModel.startComposite(this@EditorLoadingSpeedQueueActivity, true, false)
    }

    private fun makeValmeVik(paths: List<String>) {
        val ruleModel = TemplateRuleModel.parse(template?.getTemplateRule())
        // Without a composite config nothing else starts; only the timer keeps running.
        if (ruleModel?.compositeConfig == null) return
        val clipModels = ArrayList<ClipEngineModel>()
        // One empty ClipEngineModel per path. These are later handed to the local editor.
        for (i in 0 until paths.size) {
            val m = ClipEngineModel()
            clipModels.add(m)
        }
        val medias = ArrayList<CompositeModel.Media>()
        for (idx in clipModels.indices) {
            // Because clipModels has the same size as paths, idx % size equals idx. Example: 3
            // paths give medias for paths 0, 1 and 2. An empty list never reaches the modulo.
            medias.add(CompositeModel.Media(paths[idx % paths.size]))
        }
        val builder = CompositeModel.Builder()
        // Only the first face point is used. Without one, no aiPoint is set.
        val p = facePoints?.firstOrNull()
        if (p != null) {
            val aiPoint = AIPoint()
            aiPoint.ix = p.getCenterXPercent()
            aiPoint.iy = p.getCenterYPercent()
            builder.aiPoint = aiPoint
        }
        builder.templateCode = template!!.getTtid()
        builder.templateExtend = template!!.getTemplateExtend()
        builder.templateRule = template!!.getTemplateRule()
        builder.mediaList = medias
        builder.productId = CommonConstants.PRODUCT_ID
        builder.downloadUrl = template!!.getDownurl()
        builder.lang = template!!.getLang()
        builder.countryCode = SimCardUtil.getCountryCode(
            AppContextHolder.getContext()
        )
        // Both values go to the builder unchanged.
        builder.queryPeriod = 5000
        builder.maxQueryCount = 20
        val isDebugBuild =
            BuildFlags.isDebug || BuildFlags.isQa
        // Debug and QA builds read a different config scene from release builds.
        val scene = if (!isDebugBuild) {
            "RELEASE_CLOUD_FORCE_MAKE_V_1_1_8"
        } else {
            "debug_cloud_force_make_v_1_1_8"
        }
        val config =
            ConfigCenter.getInstance().getConfig(
                scene,
                CloudForceMakeConfig::class.java
            )
        // A missing config leaves the builder's defaults for these three flags.
        if (config != null) {
            builder.openLocalCloud = config.openLocalCloud
            builder.openSimpleComposite = config.openSimpleComposite
            builder.simpleCompositeSync = config.simpleCompositeSync
        }
        val listener = object : ICompositeResultListener {
            override fun onSuccess(project: ICompositeProject?) {
                // Only composite types 0 and 2 move on. Any other success type leaves the page
                // waiting.
                if (project?.getCompositeType() == 0 || project?.getCompositeType() == 2) {
                    AppEventBus.getDefault()
                        .post(LoadingEvent(0))
                    // The project is stored in the shared holder before the jump, so the local
                    // editor can find it.
                    CompositeProjectMgr.Holder.instance.setProject(project)
                    template?.setLocalCloud(true)
                    template?.setCloudPreProcessSuccess(true)
                    template?.setCloudPreProcess(1)
                    val self = this@EditorLoadingSpeedQueueActivity
                    // The jump still waits for the fake timer to reach 99.
                    makeCompleteToNext {
                        openLocalEditor(self, clipModels, paths)
                    }
                }
            }

            override fun onFailure(project: ICompositeProject?, errorCode: Int, errorMsg: String?) {
                // The failed project is destroyed and the template is switched to forced cloud
                // before retrying.
                project?.onDestroy()
                template?.setCloudPreProcess(0)
                template?.setForceCloud(true)
                if (template?.isCloudPictureOrGif == true) {
                    template?.setCloudPreProcessSuccess(false)
                    // Picture or GIF templates retry through compression and cloud upload, like
                    // galleryFlow.
                    val disposable = Single.just(galleryParams!!)
                        .observeOn(Schedulers.io())
                        .map { compressImages(it.files!!) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ processFiles ->
                            galleryParams!!.files.clear()
                            galleryParams!!.files.addAll(processFiles)
                            uploadAndOpen(paths, defaultImageList)
                        }, { uploadAndOpen(paths, defaultImageList) })
                    disposables.add(disposable)
                } else {
                    // Other templates restart the whole flow, including a new timer from 0, with
                    // the flags changed above.
                    startLoadingFlow(0)
                }
                LogUtils.e("local make error:", "" + errorCode)
                val event = HashMap<String, String?>()
                event["errorCode"] = errorCode.toString()
                event["errorMsg"] = errorMsg
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                    AppContextHolder.getContext(),
                    "EVENT_LOCAL_MAKE_ERROR_V1_2_0",
                    event
                )
            }
            override fun onCompositing(project: ICompositeProject?, step: Int, progress: Int) {
            }
        }
        // Stored so onDestroy can tell whether the runner's listener is still this one.
        compositeListener = listener
        // The runner holds one listener at a time; the last page that starts a task replaces any
        // earlier one.
        CompositeTaskRunner.resultListener = listener
        CompositeTaskRunner.start(builder.build())
    }

    private fun openLocalEditor(
        self: EditorLoadingSpeedQueueActivity,
        list: java.util.ArrayList<ClipEngineModel>,
        paths: List<String>
    ) {
        // The service is used without a null check.
        ModuleServiceMgr.getService(
            IEditorService::class.java
        ).openLocalMastTemplateEditor(
            self,
            list,
            template,
            galleryParams,
            ArrayList(paths),
            defaultImageList,
            null,
            categoryId,
            categoryName,
            from,
            fromPos,
            secondTabRecord
        )
    }

    /**
     * 完成进度后通过 MAST 编辑器启动器进入编辑流程
     */
    private fun startMastFlow() {
        // Passes false so the page stays open until the launcher reports a result.
        makeCompleteToNext(false) {
            val launcher = MastEditorLauncher()
            launcher.galleryParams = galleryParams
            launcher.template = template
            launcher.defaultImageList = defaultImageList
            launcher.categoryId = categoryId
            launcher.categoryName = categoryName
            launcher.position = fromPos
            launcher.fromTag = from
            launcher.editOperations = editOperations
            launcher.secondTabRecord = secondTabRecord
            // Ignored once the page is finishing. Any result other than 2 closes the page, and 2
            // shows the export dialog asking for a body photo.
            launcher.launch(this@EditorLoadingSpeedQueueActivity) { result ->
                if (!isFinishing) {
                    if (result != 2) {
                        finish()
                    } else if (!isFinishing && !isDestroyed) {
                        // The dialog's actions all finish the page, so this prompt also ends it.
                        exportDialog.setDialogMessage(1, "Please select body photo")
                        exportDialog.show(supportFragmentManager, "CloudExportDlg")
                    }
                }
            }
        }
    }

    private fun restartPrepare() {
        prepareStoryboard()
    }

    /**
     * 在后台构建故事板，完成后保存工程
     */
    private fun prepareStoryboard() {
        // Returns early while canRequestAd is false. The flag is cleared on the main thread
        // before buildStoryboard starts, and it is restored on the main thread once the save has
        // been requested.
        if (!canRequestAd) {
            return
        }
        // Several project messages lead here, so this flag keeps a second request from
        // starting while the build or save of the first is pending.
        canRequestAd = false
        // The build runs on the computation scheduler, and the save runs back on the main thread.
        val disposable = Observable.create<Boolean> { emitter ->
            val result = buildStoryboard()
            emitter.onNext(result == 0)
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The emitted flag is not consulted. After any build, a project that has an item
                // is marked with state 2 and saved.
                val project = projectManager!!.getCurrentProject()
                if (project?.item != null) {
                    project.item.projectState = 2
                    // The save result comes back through messageCallback, which then opens the
                    // gallery page.
                    projectManager!!.saveProject(engineHolder, messageCallback, true, true)
                }
                canRequestAd = true
            }
        disposables.add(disposable)
    }

    /**
     * 把相册图片按音乐时长均分后加入故事板，并设置画面尺寸与背景音乐
     *
     * @return 0 成功，-1 缺少音乐或相册参数
     */
    @Synchronized
    private fun buildStoryboard(): Int {
        // Returns -1 if either the music or gallery params are missing, and in that case nothing
        // is inserted.
        val music = musicParams ?: return -1
        if (galleryParams == null) {
            return -1
        }
        // The music length is split evenly across the files. Example: a length of 9000 with 3
        // files gives 3000 per clip, inserted at positions 0, 1 and 2.
        val clipLength = music.mMusicLength / galleryParams!!.files.size
        val size = galleryParams!!.files.size
        for (index in 0 until size) {
            val path = galleryParams!!.files[index]
            projectManager!!.insertClip(path, engineHolder, index, 0, clipLength, 0, true)
        }
        val project = projectManager!!.getCurrentProject()
        if (project?.item != null) {
            var width = PREVIEW_WIDTH
            val widthF = PREVIEW_WIDTH.toFloat()
            var height = PREVIEW_HEIGHT
            val heightF = PREVIEW_HEIGHT.toFloat()
            // With 640 by 480, the ratio is 1.33, which is above 0.5625, so the width stays 640
            // and the height becomes 640 × 16 / 9 = 1137.
            if (1.0f * widthF / heightF > 0.5625f) {
                height = (widthF * 16.0f / 9.0f).toInt()
            } else {
                width = (heightF * 9.0f / 16.0f).toInt()
            }
            val info = project.item
            info.streamWidth = width
            info.streamHeight = height
            StoryboardUtils.setStreamSize(project.item.storyboard, MSize(width, height))
        }
        // Runs after the clips are inserted, so the music is set on the filled storyboard.
        applyMusic()
        // The engine is marked ready only after a successful build, never on the -1 returns.
        engineHolder!!.setProjectReady(true)
        return 0
    }

    /**
     * 为故事板设置背景音乐
     */
    private fun applyMusic() {
        val project = projectManager!!.getCurrentProject()
        // Missing a project item or storyboard skips the music without an error.
        if (project?.item != null) {
            val storyboard = project.item.storyboard
            if (storyboard != null) {
                val dataClip = storyboard.dataClip
                val engine = engineHolder!!.getEngine()
                // The music file, start position and length come from musicParams. The remaining
                // numbers are passed as fixed values.
                StoryboardUtils.setBackgroundMusic(
                    engine,
                    dataClip,
                    musicParams!!.mMusicFilePath,
                    musicParams!!.mMusicStartPos,
                    musicParams!!.mMusicLength,
                    0,
                    musicParams!!.mMusicLength,
                    100
                )
            }
        }
    }

    private fun openGalleryPage() {
        // Passes true, so the page finishes right after the template editor is opened.
        makeCompleteToNext(true) {
            ModuleServiceMgr.getService(
                IEditorService::class.java
            ).openTemplateEditor(
                this@EditorLoadingSpeedQueueActivity,
                template,
                musicParams,
                galleryParams,
                defaultImageList,
                categoryId,
                categoryName,
                fromPos,
                editOperations,
                from
            )
        }
    }

    /**
     * 加速按钮点击处理
     *
     * 轮询等待激励广告加载完成后展示；加载取消或全部失败时提示用户
     */
    fun onClickEnterSpeedQueue() {
        // 轮询等待广告加载完成后展示
        val countJob = lifecycleScope.launch {
            // Polls every 500 ms, starting a new preload whenever the helper is neither loaded nor
            // loading.
            while (!adManager.isLoaded()) {
                if (!adManager.isLoading()) {
                    adManager.preload(this@EditorLoadingSpeedQueueActivity)
                }
                delay(500L)
            }
            // Runs only after the ad has loaded. The first callback resumes preparation.
            adManager.show(
                this@EditorLoadingSpeedQueueActivity,
                {
                    loadingState = LoadingState.LOADING_ALWAYS
                    // Restarts from 21 with the fake timer and the same preparation as the normal
                    // queue.
                    startLoadingFlow(21)
                },
                null
            )
        }

        // The loading dialog's two callbacks both stop the polling coroutine; the first also
        // cancels the load.
        AdLoadingDialogMgr.showLoading(
            this,
            false,
            adManager.adConfig,
            {
                // Cancel path: stops polling and loading, then tells the user the ad load was
                // cancelled.
                countJob.cancel()
                adManager.cancelLoad()
                ToastUtils.showToast(
                    this@EditorLoadingSpeedQueueActivity,
                    AppContextHolder.application.getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel),
                    android.widget.Toast.LENGTH_LONG,
                    ToastUtils.ToastType.FAILED
                )
            },
            {
                // Failure path: stops polling and tells the user that all ad keys failed.
                countJob.cancel()
                ToastUtils.showToast(
                    this@EditorLoadingSpeedQueueActivity,
                    AppContextHolder.getContext().getString(com.dordeno.vivashow.base.R.string.str_ad_all_keys_failed),
                    android.widget.Toast.LENGTH_LONG,
                    ToastUtils.ToastType.FAILED
                )
            }
        )

        // 激励按钮事件打点-点击
        AdEventTracker.trackClick("speed_queue", "1")
        // Logged on every tap, whether or not the ad is later shown.
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            this,
            "speedup_rv_click",
            HashMap()
        )
    }

    override fun onDestroy() {
        // Destroys the native ad by the same placement key used in showNativeAd.
        TopOnNativeAdMgr.destroyNativeAd("editor_loading_page_native")
        // Clears the runner's listener only if it is still this page's own, so a listener set by
        // another page is kept.
        if (CompositeTaskRunner.resultListener === compositeListener) {
            CompositeTaskRunner.resultListener = null
        }
        // Dropping the subscriptions means no compression or storyboard result reaches a destroyed
        // page.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val MAX_CLIP_COUNT = 8
        /**
         * Preview size used by buildStoryboard to work out the stream dimensions.
         */
        const val PREVIEW_WIDTH = 640
        const val PREVIEW_HEIGHT = 480

    }

}
