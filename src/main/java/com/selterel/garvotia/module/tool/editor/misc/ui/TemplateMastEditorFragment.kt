/*
 * Runs the template editing screen: it shows a preview player, bottom tabs for photo, text and
 * music panels, and the export flow with its ad and resolution gates. prjReadyLoop polls every 100
 * ms until the project is ready. initProject then builds a slide player and an IEnginePro and
 * posts the engine through the view model. The engine observer loads the engine modules and calls
 * initTitle, which reads the storyboard texts and builds the tabs. An export click passes a
 * fast-click guard, then either exports directly (pro), asks for a resolution, or shows an
 * interstitial before exportVideo starts the view model export; the export-state LiveData then
 * toggles the loading overlay and leads to the share page or a failure dialog. Shared fields such
 * as isExportingVideo, isResumePlaying, resolutionWatchAdMap and the operation set tie the outer
 * fragment and its inner NormalViewHolder together.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.airbnb.lottie.LottieAnimationView
import com.anythink.nativead.api.ATNativeView
import com.google.android.material.tabs.TabLayout
import com.pririvex.engine.PerfBenchmark
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.AppOpenAdManager
import com.dordeno.vivashow.ad.ExportHdAdPresenter
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.ad.InterstitialAd2
import com.dordeno.vivashow.ad.TemplateExportAd
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.CopyHashtagConfig
import com.dordeno.vivashow.config.ExportErrorConfig
import com.dordeno.vivashow.dialog.RewardDialogFragment
import listener.EditorActivityListener
import com.dordeno.vivashow.eventbus.ClosePreEditorPageEvent
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus_editor.CloseGalleryMainEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.engine.EditPlayerService
import com.lorlavia.mobile.tools.service.engine.EditPlayerViewSizeListener
import com.lorlavia.mobile.tools.service.engine.ExportType
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.OnExpItemClickCB
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment
import com.selterel.mobile.engineapi.api.IEnginePro
import com.selterel.mobile.engineapi.api.project.ProjectAPI
import com.selterel.mobile.engineapi.impl.EditPlayerServiceImpl
import com.selterel.mobile.engineapi.player.EditPlayerFragment
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.EditorMiscHelper
import com.selterel.garvotia.module.tool.editor.misc.dialog.ExportHdDialog
import com.selterel.garvotia.module.tool.editor.misc.manager.HighResolutionHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelLauncher
import com.selterel.garvotia.module.tool.editor.misc.manager.ResolutionCallback
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.TextPanel
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ExportState
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ExportStateBean
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ViewModelMastEditor
import com.selterel.garvotia.module.tool.editor.misc.widget.TextInputDialogFragment
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.brareza.xiaoying.common.MSize
import engine.EngineHolder
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingManager
import logging.Logger
import app.util.BuildFlags
import app.util.ClickGuard
import app.util.DensityUtils
import app.util.ScreenUtils2
import xiaoying.engine.base.QTextAnimationInfo
import xiaoying.engine.clip.QEffect
import xiaoying.utils.QComUtils
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class TemplateMastEditorFragment : Fragment() {

    /**
     * Disposed and set to null in onDestroy, so any use after that point must go through the
     * safe-call operator.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * First created in onCreate, then replaced in initProject by the slide player once the project
     * is ready; most callers dereference it with !!.
     */
    var playerFragment: EditPlayerFragment? = null

    /**
     * Holds the 100 ms polling subscription from prjReadyLoop; initProject disposes it as soon as
     * the project is ready, and onDestroy disposes it if that never happened.
     */
    private var mDisposable: Disposable? = null

    /**
     * Scoped to this fragment through viewModels(), so it lives as long as the fragment's
     * ViewModelStore and holds the template, engine and export state that the observers below
     * react to.
     */
    val mViewModelMast: ViewModelMastEditor by viewModels()

    /**
     * A single instance reused for every export failure; its reselect and close actions are wired
     * once in onCreate, and both finish the host activity.
     */
    private val exportStateDialogFragment = CloudExportStateDialogFragment()

    /**
     * Bound to the looper of the thread that constructs the fragment (the !! throws if that thread
     * has none); it runs the delayed seek and pause calls, and onDestroy removes all of its
     * pending callbacks.
     */
    private val mHandler = Handler(Looper.myLooper()!!)

    /**
     * Set to 1 when a photo tab holds position 0 and to 0 otherwise, by initPanelTabs.
     */
    var textPanelPos = 0 // bottombar tab position for TextPanel
    /**
     * Recomputed in initPhotoTab and initPanelTabs as templateImgLength > 0; a template with no
     * images gets no photo tab and the text or music panel takes position 0.
     */
    var isAddPhotoTab = true

    /**
     * A set of user actions, joined with commas for reporting; because it is a set, repeating an
     * action such as "export" is recorded once, and the join order follows the set's iteration
     * order.
     */
    var operation : HashSet<String>? = HashSet()

    /**
     * Empty means recordOperationResult reports "back" as the result.
     */
    private var operaResult = ""

    /**
     * The storyboard's original texts as read by initTitle; the text panel blanks the input dialog
     * for a text still equal to one of these, and exportVideo reports "none" when this list is
     * empty.
     */
    private val textArray = ArrayList<String>()

    /**
     * Models shared with the TextPanel through initPanel; initTitle fills it with the first model
     * selected, and initPanelTabs adds a text tab only when it is not empty.
     */
    private val textModelList = ArrayList<TextPanel.TextModel>()

    val textChanged = HashMap<Int, Boolean>()

    /**
     * Cleared by selectPhoto when the gallery is opened from this page; only after that does a
     * ClosePreEditorPageEvent finish the host activity.
     */
    private var isFirstOpen = true
    /**
     * When true, onResume clears it, opens the share page and skips the rest of its resume work.
     */
    var needGotoSharePage = false
    /**
     * True from ExportState.Start until Complete or Fail; while true, back shows the quit dialog,
     * and watermark removal, more-music and photo selection are refused.
     */
    var isExportingVideo = false
    /**
     * Checked once on the next onResume; if the user is pro by then, the resolution saved in
     * beforeGetProResolutionType is applied and every resolution is marked unlocked.
     */
    var needCheckSubResultOnResume = false
    /**
     * Reset to false whenever applyMusic sets a new track.
     */
    var isClearMusic = false

    /**
     * The resolution type shown in high-resolution mode; onExportClick checks it against
     * resolutionWatchAdMap to decide whether the selection dialog must be shown before exporting.
     */
    private var curResolutionShowType = 1

    /**
     * Fetched once at construction; isPro() and initWatermarkAd look the service up again rather
     * than reading this field.
     */
    val payService = ModuleServiceMgr.getService(
        IModulePayService::class.java
    )
    /**
     * The resolution type that onResume restores after a subscription check finds the user is pro.
     */
    var beforeGetProResolutionType = 1

    /**
     * Maps resolution type 0, 1 or 2 (the 480p, 720p and 1080p labels in setExportResolution) to
     * true once that type is unlocked; a missing key counts as locked, since onExportClick tests
     * for != true.
     */
    private var resolutionWatchAdMap : MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * Both helpers are shared instances; onDestroy releases the watermark helper and destroys the
     * HD export helper.
     */
    val watermarkHelper: WatermarkAdHelperImpl = WatermarkAdHelperImpl.getInstance()
    val hdExportHelper: HdExportAd = ExportHdAdPresenter.getInstance()


    /**
     * Set whenever the user leaves for another screen or an ad (and on every pause); the next
     * onResume restarts playback, forces a surface change when needed, and clears it.
     */
    private var isResumePlaying = false

    /**
     * Event-bus handler; the page finishes only after the user has gone to the gallery from here
     * (isFirstOpen false), so an event that arrives while the page is still on its first open is
     * ignored.
     */
    @Subscribe
    fun onCloseEditorPage(closePreEditorPageEvent : ClosePreEditorPageEvent?){
        if(!isFirstOpen){
            requireActivity().finish()
        }
    }

    /**
     * Registers with the event bus (undone in onDestroy), reads the arguments into the view model,
     * creates an initial player and wires the failure dialog before picking a default resolution.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEventBus.getInstance().register(this)
        PerfBenchmark.startBenchmark("ve_enter")
        mViewModelMast.initArguments(arguments)
        playerFragment = EditPlayerServiceImpl().createPlayerFragment() as EditPlayerFragment
        // The argument is an unchecked cast to HashSet<String>; a missing argument is replaced by
        // an empty set, so the later operation!! calls have a set to work on.
        operation = requireArguments().getSerializable("edit_opration") as HashSet<String>?
        if (operation == null) {
            operation = HashSet()
        }
        exportStateDialogFragment.setCloudOperatorListener(object :
            CloudExportStateDialogFragment.CloudOperatorListener {
            override fun onReselect() {
                // Reselect reopens the gallery with the same template, original image paths,
                // source "edit_page" and the current operation set, then finishes this activity.
                ModuleServiceMgr
                    .getService(IGalleryService::class.java)
                    .openGalleryForTemplate(
                        activity,
                        mViewModelMast.getMusicOutParams(),
                        null,
                        mViewModelMast.getOriginalImagePaths(),
                        mViewModelMast.getTemplate().templateImgLength,
                        IGalleryService.TemplateType.Mast,
                        mViewModelMast.getTemplate(), 1,
                        mViewModelMast.getTemplateFrom(),
                        mViewModelMast.getTemplateCategory(),
                        "edit_page",
                        mViewModelMast.getTemplatePosition(),
                        operation,
                        mViewModelMast.getGalleryExtra(),
                        false,
                        mViewModelMast.getEditorExtra())
                activity!!.finish()
            }

            override fun onRetry() {
            }

            override fun onCancel() {

            }

            override fun onClose() {
                activity!!.finish()
            }
        })

        // Read once here; updateExportProgress and copyHashtag dereference it with !!, so they
        // need a non-null remote value.
        copyHashtagConfig = CopyHashtagConfig.getRemoteValue()
        // normalViewHolder is still null at this point, so only the unlock map and
        // exportResolution change: for a non-pro user type 0 marks map[0] = true, and since
        // exportResolution is already 0 nothing else happens unless the cloud high-resolution
        // switch is on; a pro user gets type 1.
        setExportResolution(if (isPro()) 1 else 0) //default 480p
    }

    /**
     * Export resolution type passed to startExport and to export reporting: 0 for 480p, 1 for
     * 720p, 2 for 1080p.
     */
    private var exportResolution = 0

    /**
     * Set true when the watermark reward button is clicked; the reward dialog's dismiss listener
     * restarts playback only while it is still false.
     */
    private var isWatchAd = false
    /**
     * Set when a reward ad is shown; onResume then forces a player surface change, and clears the
     * flag only when it does so.
     */
    var isEnterRewardAd = false
    private var needCheckAd = false

    /**
     * The view holder is created only when a container is passed; with a null container the !!
     * below throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.info(TAG, "=== PreviewFragment ==onCreateView ===")
        normalViewHolder =
            container?.let { NormalViewHolder(inflater, it) }
        return normalViewHolder!!.rootView
    }

    /**
     * Tears down in order: bus registration, export resolution callback, interstitial helper,
     * disposables, the operation report, instance members, pending handler callbacks, the polling
     * subscription and the two ad helpers.
     */
    override fun onDestroy() {
        AppEventBus.getInstance().unregister(this)
        normalViewHolder?.clearExportResolutionCallback()
        getInterstitialAdHelper()?.destroy()
        compositeDisposable?.let {
            it.dispose()
            compositeDisposable = null
        }
        recordOperationResult()
        QComUtils.resetInstanceMembers(this)
        mHandler.removeCallbacksAndMessages(null)
        mDisposable?.dispose()
        compositeDisposable?.clear()
        watermarkHelper.release()
        hdExportHelper.onDestroy()
        super.onDestroy()
    }

    /**
     * Marks that playback should restart when the fragment resumes.
     */
    override fun onPause() {
        super.onPause()
        isResumePlaying = true
    }

    override fun onResume() {
        super.onResume()
        // A pending share-page navigation takes priority and skips the playback and reporting
        // steps below.
        if (needGotoSharePage) {
            needGotoSharePage = false
            gotoNextSharePage()
            return
        }

        // the app-open skip flag is only consumed when no reward ad was entered
        var needRefreshSurface = isEnterRewardAd
        if (!needRefreshSurface) {
            val appOpenAdManager = AppOpenAdManager.getInstance()
            needRefreshSurface = appOpenAdManager.consumeSkipNextShow()
        }
        // The surface is forced to change only when the fragment was actually paused; if not,
        // isEnterRewardAd stays set for a later resume.
        if (needRefreshSurface) {
            if (isResumePlaying) {
                playerFragment!!.forceSurfaceChange()
                isEnterRewardAd = false
            }
        }
        if(isResumePlaying){
            startPlay()
            isResumePlaying = false
        }
        // isNeedEnterPage starts true, so the enter-page report is sent on the first resume of
        // this fragment instance only.
        if(isNeedEnterPage){
            mViewModelMast.reportEnterPage()
            isNeedEnterPage = false
        }

        // After a subscription flow, a user who is now pro gets the resolution chosen before the
        // purchase and has all three types marked unlocked.
        if (needCheckSubResultOnResume){
            needCheckSubResultOnResume = false
            if (isPro()){
                setExportResolution(beforeGetProResolutionType)
                resolutionWatchAdRecordByPro()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Posted on every start, not just the first one.
        AppEventBus.getInstance().post(CloseGalleryMainEvent.newInstance())
    }
    /**
     * Fetched lazily by getInterstitialAdHelper and destroyed in onDestroy.
     */
    private var interstitialAdHelper: InterstitialAd2? = null

    /**
     * The holder's views are bound first because the photo panel, loading overlay and photo tab
     * all use them; polling for the project then starts, and the observers react to the engine
     * instance and the export state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        normalViewHolder!!.initViews()
        normalViewHolder!!.updatePhotoPanel()
        normalViewHolder!!.setLoadingVisible(View.VISIBLE)
        normalViewHolder!!.initPhotoTab()
        prjReadyLoop()
        // Runs for each engine instance that is posted: looping and module loading apply to the
        // player set in initProject, and initTitle then reads texts and builds the tabs.
        mViewModelMast.getEngineProLiveData().observe(viewLifecycleOwner) { value: IEnginePro ->
            enableLoopingPlay()
            loadEngine()

            lifecycleScope.launch(Dispatchers.Main) {
                initTitle()
            }
        }

        mViewModelMast.getExportStateLiveData().observe(viewLifecycleOwner) { stateBean: ExportStateBean ->
            val state = stateBean.getExportState()
            val errCode = stateBean.getErrorCode()
            // Start pauses the player and shows the export overlay; Complete re-enables the export
            // button, hides the overlay and opens the share page (isResumePlaying lets playback
            // restart on return); Fail does the same cleanup but shows the failure dialog with the
            // error code.
            if (state === ExportState.Start) {
                playerFragment!!.onPause()
                playerFragment!!.setExporting(true)
                isExportingVideo = true
                normalViewHolder!!.showExportLoading()
            } else if (state === ExportState.Complete) {
                isResumePlaying = true
                isExportingVideo = false
                playerFragment?.setExporting(false)
                gotoNextSharePage()
                normalViewHolder!!.exportButton!!.isEnabled = true
                normalViewHolder!!.hideExportLoading()
            } else if (state === ExportState.Fail) {
                isExportingVideo = false
                playerFragment?.setExporting(false)
                normalViewHolder!!.exportButton!!.isEnabled = true
                normalViewHolder!!.hideExportLoading()
                showExpFailTip(errCode.toLong())
            }
        }

        // A null progress value would throw at the !!.
        mViewModelMast.getExportProgressLiveData().observe(viewLifecycleOwner) { integer: Int? ->
            normalViewHolder!!.updateExportProgress(integer!!)
        }

        // These watermark views are looked up here rather than in initViews, and must be set
        // before initWatermarkAd, which dereferences them with !!.
        normalViewHolder!!.watermarkView = normalViewHolder!!.rootView.findViewById(R.id.viewWatermark)
        normalViewHolder!!.watermarkCloseIcon = normalViewHolder!!.rootView.findViewById(R.id.iconCloseWatermark)
        normalViewHolder!!.watermarkCloseIconTop = normalViewHolder!!.rootView.findViewById(R.id.iconCloseWatermarkTop)
        initWatermarkAd()

        initExportHdAd()

        initLocalTemplateOnExportAd()

        // Preloads the native ad under the key "export_loading_native"; showExportLoading
        // refreshes the same key and hideExportLoading marks it hidden.
        TopOnNativeAdMgr.preloadAd("export_loading_native")
    }


    /**
     * A missing pay service counts as not pro.
     */
    fun isPro(): Boolean {
        val service = ModuleServiceMgr.getService(IModulePayService::class.java)
        return service?.isPro == true
    }

    /**
     * For a pro user, all three resolution types (0, 1 and 2) are marked unlocked so that no
     * selection dialog or reward ad is required.
     */
    private fun resolutionWatchAdRecordByPro(){
        if (isPro()) {
            resolutionWatchAdMap[0] = true
            resolutionWatchAdMap[1] = true
            resolutionWatchAdMap[2] = true
        }
    }

    /**
     * The type is always marked unlocked, even when it is already the current one. The label and
     * exportResolution update only when the type changes or the cloud high-resolution switch is
     * on; any type other than 1 or 2 falls back to the 480p label. Example: moving from 0 to 2
     * sets map[2] = true, exportResolution = 2 and the 1080p label. The colour is grey only when
     * the label text equals "480P", and yellow otherwise.
     */
    fun setExportResolution(type: Int) {
        resolutionWatchAdMap[type] = true
        if(type != exportResolution || AdSettings.isCloudSwitchHighResolution()) {
            exportResolution = type
            // With no view holder yet, as in onCreate, only the map and exportResolution change;
            // the label and curResolutionShowType are left alone.
            normalViewHolder?.apply {
                resolutionText?.apply {
                    var resoultionStr = getString(R.string.edit_video_resolution_480p)
                    when (type) {
                        2 -> {
                            resoultionStr = getString(R.string.edit_video_resolution_1080p)
                        }
                        1 -> {
                            resoultionStr = getString(R.string.edit_video_resolution_720p)
                        }
                    }
                    text = resoultionStr
                    normalViewHolder?.resolutionText?.apply {
                        setTextColor(ContextCompat.getColor(requireContext(), if (resoultionStr == "480P") R.color.color_9497A1 else R.color.color_FEC426))
                    }
                    if(AdSettings.isCloudSwitchHighResolution()) {
                        curResolutionShowType = type
                    }
                }
            }
        }
    }

    /**
     * Created in onCreateView; nearly every method reaches it with !!, so they need the view to
     * exist.
     */
    var normalViewHolder: NormalViewHolder? = null

    /**
     * Set by the reward callback of showHdExportAd and consumed in onAdClosed, so the new
     * resolution is applied only after a reward was earned.
     */
    private var hadHdReward = false

    /**
     * Handles a click on either watermark close icon rather than returning a listener: during an
     * export it only shows a toast, otherwise it opens the reward dialog and logs the popup; the
     * close-click event is logged in both cases. "from" is put into the shared map only after the
     * popup-show event call.
     */
    fun getOnWatermarkClickListener(from: String) {
        val args = HashMap<String, String>()
        args["ttid"] = mViewModelMast.getTemplate().ttid
        args["source"] = "ads"
        if (isExportingVideo) {
            ToastUtils.show(
                AppContextHolder.getContext(),
                "Loading now, cannot remove Watermark",
                Toast.LENGTH_SHORT
            )
        } else {
            showAdDialog()
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                AppContextHolder.getContext(),
                "Remove_Logo_Popup_Show_V1_1_4",
                args
            )
        }
        args["from"] = from
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Remove_Logo_Close_Click_V1_1_4",
            args
        )
    }

    /**
     * Only for non-pro users with the HD export ad switched on: the placement is the template's
     * numeric ttid, and calling showAd with no listener preloads the ad when the config asks for
     * it.
     */
    private fun initExportHdAd() {
        if (!isPro() && hdExportHelper.isOpen()) {
            hdExportHelper.setPlacement(mViewModelMast.getTemplate().ttidLong.toString())
            if (hdExportHelper.getConfig().preLoadOpen == true) {
                hdExportHelper.showAd(requireActivity(), null as AdLoadListener?)
            }
        }
    }

    /**
     * launchWhenResumed suspends until the fragment is resumed, then loads the interstitial when
     * the helper reports it available; onActivityResult runs this again when the ad needs
     * refreshing.
     */
    private fun initLocalTemplateOnExportAd() {
        // export ads
        lifecycleScope.launchWhenResumed {
            if (getInterstitialAdHelper()!!.isAvailable()) {
                getInterstitialAdHelper()!!.load(requireActivity(), null)
            }
        }

    }

    /**
     * Creates the helper on first use so that onDestroy and the export flow share the same
     * instance.
     */
    private fun getInterstitialAdHelper(): InterstitialAd2? {
        if (interstitialAdHelper == null) {
            interstitialAdHelper = TemplateExportAd.getInstance()
        }
        return interstitialAdHelper
    }


    /**
     * 开始播放
     */
    fun startPlay() {
        // Waits 500 ms on the Default dispatcher before unmuting and playing; lifecycleScope
        // cancels the delay if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Default) {
            delay(500)
            playerFragment?.mute(false)
            playerFragment?.playerControl?.play()
        }
    }

    /**
     * 设置循环播放
     */
    private fun enableLoopingPlay() {
        playerFragment!!.setLooping(true)
    }

    /**
     * Loads the cover at the view model's cover position; on success the player shows the current
     * project item's coverPath, while failure and cancel are ignored.
     */
    fun initCover() {
        if(mViewModelMast.getEnginePro()!=null) {

            mViewModelMast.getEnginePro().projectApi.loadCover(object : ProjectAPI.CoverListener {
                override fun onSuccess(qEffect: QEffect) {
                    if (playerFragment != null) {
                        val hash = EngineHolder.getInstance().getCurrentProjectItem().coverPath
                        playerFragment!!.setCoverUrl(hash)
                    }
                }

                override fun onFailed(msg: String) {
                }

                override fun onCancel() {
                }

            }, mViewModelMast.getCoverPosition())
        }
    }

    /**
     * Filled from the remote config in onCreate; supplies the hashtag hint text and the copied
     * text.
     */
    private var copyHashtagConfig: CopyHashtagConfig? = null

    private val updateCropIndex = -1

    /**
     * Starts true so onResume reports the page entry once and then clears it.
     */
    private var isNeedEnterPage = true


    /**
     * Resumes the preview after the back dialog is dismissed.
     */
    fun onBackCancel() {
        startPlay()
    }

    fun onBackClick() {
        normalViewHolder?.handleBack()
    }

    /**
     * Cancels a running export and reports "cancel" with the current resolution, then records
     * "back" and stores every operation with a trailing comma; for example {export, back} becomes
     * "export,back," or "back,export," depending on the set's order.
     */
    fun onBackConfirm() {
        if (isExportingVideo) {
            mViewModelMast.reportExportResult("cancel", exportResolution)
            mViewModelMast.cancelExport()
        }
        operation!!.add("back")
        val builder = StringBuilder()
        for (s in operation!!) {
            builder.append(s)
            builder.append(",")
        }
        mViewModelMast.setOperations(builder.toString())
    }


    /**
     * Fits the stream's aspect ratio inside the frame reduced by the bottom margin, then stores
     * the rectangle in view coordinates and gives the engine a copy flipped vertically within the
     * full frame height. It reads the frame size that onFrameSizeGet stored.
     */
    private fun setPlayerBottomMargin(playerBottomMargin: Int, isPost: Boolean) {
        val frameWidth = mViewModelMast.getEnginePro().dataApi.getPreviewInfo().getFrameWidth()
        val frameHeight = mViewModelMast.getEnginePro().dataApi.getPreviewInfo().getFrameHeight()
        Logger.info(
            TAG,
            "[setPlayerBottomMargin] frameWidth: $frameWidth frameHeight: $frameHeight"
        )
        val limitWidth = mViewModelMast.getEnginePro().dataApi.getPreviewInfo().getFrameWidth()
        val limitHeight = mViewModelMast.getEnginePro().dataApi.getPreviewInfo().getFrameHeight() - playerBottomMargin
        Logger.info(
            TAG,
            "[setPlayerBottomMargin] limitWidth: $limitWidth limitHeight: $limitHeight"
        )
        val streamWidth = mViewModelMast.getEnginePro().dataApi.getPreviewInfo().getStreamWidth()
        val streamHeight = mViewModelMast.getEnginePro().dataApi.getPreviewInfo().getStreamHeight()
        Logger.info(
            TAG,
            "[setPlayerBottomMargin] streamWidth: $streamWidth streamHeight: $streamHeight"
        )
        val result = Rect()
        // A stream wider than the available area fills the width and is centred vertically;
        // otherwise it fills the height and is centred horizontally. Example: frame 1080x1920,
        // margin 200 and stream 1080x1080 give limitHeight 1720, ratio 1.0 > 0.63, validHeight
        // 1080, top 320, bottom 1400.
        if (streamWidth * 1.0f / streamHeight > limitWidth * 1.0f / limitHeight) {
            result.left = 0
            result.right = limitWidth
            val validHeight = (limitWidth * 1.0f * streamHeight / streamWidth).toInt()
            result.top = (limitHeight - validHeight) / 2
            result.bottom = (limitHeight + validHeight) / 2
        } else {
            result.top = 0
            result.bottom = limitHeight
            val validWidth = (streamWidth * 1.0f * limitHeight / streamHeight).toInt()
            result.left = (limitWidth - validWidth) / 2
            result.right = (limitWidth + validWidth) / 2
        }
        // The preview rectangle is stored in view coordinates, with the top of the frame as the
        // origin.
        mViewModelMast.getEnginePro().dataApi.getPreviewInfo()
            .setPreviewRect(result)
        Logger.info(
            TAG,
            "[setPlayerBottomMargin] result: $result"
        )
        // the engine's region is flipped vertically inside the frame
        val resultEngine = Rect()
        // Continuing the example, frameHeight 1920 turns top 320 and bottom 1400 into an engine
        // top of 520 and bottom of 1600; with a zero margin the region is symmetric and the flip
        // leaves it unchanged.
        resultEngine.top = frameHeight - result.bottom
        resultEngine.bottom = frameHeight - result.top
        resultEngine.left = result.left
        resultEngine.right = result.right
        Logger.info(
            TAG,
            "[setPlayerBottomMargin] resultEngine: $resultEngine"
        )
        // The player's margins come from the fitted rectangle's horizontal edges.
        playerFragment?.setMargin(
            Math.abs(result.left),
            Math.abs(result.right)
        )
        // onStreamSizeInit passes true and so uses postDisplayRegion; setDisplayRegion is called
        // only when isPost is false.
        if (isPost) {
            mViewModelMast.getEnginePro().playerApi.displayControl.postDisplayRegion(resultEngine)
        } else {
            mViewModelMast.getEnginePro().playerApi.displayControl.setDisplayRegion(resultEngine)
        }
    }

    /**
     * Ticks every 100 ms after a 100 ms initial delay; the timer is subscribed on the io
     * scheduler, but initProject runs on the main thread, and the polling continues until
     * initProject disposes it or onDestroy does.
     */
    private fun prjReadyLoop() {
        mDisposable = Observable.interval(100, 100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { prjReady: Long? -> initProject() }
    }

    /**
     * Adds the current player to the previewview container through the parent fragment manager,
     * allowing state loss so the commit does not throw after onSaveInstanceState, then starts
     * playback.
     */
    fun addPlayer() {
        parentFragmentManager
            .beginTransaction()
            .add(
                R.id.previewview,
                playerFragment!!,
                EditPlayerFragment::class.java.name
            )
            .commitAllowingStateLoss()

        startPlay()
    }

    /**
     * Does nothing until the helper reports the project ready. It then stops the polling first so
     * that later ticks cannot build a second engine, replaces the player with a slide player whose
     * callbacks feed frame and stream sizes into the engine's preview info, and publishes a new
     * engine instance; posting it triggers the engine observer in onViewCreated.
     */
    private fun initProject() {

        if (EditorMiscHelper.getInstance().isProjectReady()) {
            mDisposable?.dispose()
            playerFragment = ModuleServiceMgr.getService(EditPlayerService::class.java)
                .createSlidePlayerFragment(object : EditPlayerViewSizeListener {
                    // On the player's first successful init, the view model is notified and
                    // playback starts.
                    override fun onFirstInitSuccess() {
                        Logger.info(
                            TAG,
                            "[onFirstInitSuccess]"
                        )
                        mViewModelMast.onPlayerFirstInit()
                        if (playerFragment != null) {
                            playerFragment!!.playerControl.play()
                        }
                    }

                    override fun onFrameSizeGet(width: Int, height: Int) {
                        Logger.info(
                            TAG,
                            "[onFrameSizeGet] width: $width height: $height"
                        )
                        mViewModelMast.getEnginePro().dataApi.getPreviewInfo().setFrameSize(width, height)
                    }

                    // Once both sizes are known, the display region is computed with no bottom
                    // margin.
                    override fun onStreamSizeInit(width: Int, height: Int) {
                        Logger.info(
                            TAG,
                            "[onStreamSizeInit] width: $width height: $height"
                        )
                        if (mViewModelMast == null) {
                            return
                        }
                        mViewModelMast.getEnginePro().dataApi.getPreviewInfo()
                            .setStreamSize(width, height)
                        setPlayerBottomMargin(0, true)
                    }
                })
            // The engine instance is given this player before initStoryBoard, so its playerApi is
            // set by the time the storyboard is initialised and the observer runs.
            playerFragment!!.setStoryBoardReady(true)
            val iEnginePro =
                ModuleServiceMgr.getService(IEnginePro::class.java).newInstance()

            iEnginePro.playerApi = playerFragment

            iEnginePro.initStoryBoard()

            mViewModelMast.setEnginePro(iEnginePro)
            mViewModelMast.postEnginePro(iEnginePro)
        }
    }


    /**
     * Runs on the Default dispatcher and reads the current storyboard's text animations only when
     * the theme API, the storyboard and its duplicate are all present. Each text is appended to
     * textArray and textModelList, with the first model selected. A null or empty array reports
     * hasText "no" and textResult "none"; a non-empty one reports "yes" and "no", and exportVideo
     * later overwrites the text result. The tabs are built on the main thread once the holder
     * exists.
     */
    @SuppressLint("CheckResult")
    fun initTitle() {
        lifecycleScope.launch(Dispatchers.Default) {
            if(mViewModelMast.getEnginePro()!=null) {
                if (mViewModelMast.getEnginePro().themeAPI != null && EngineHolder.getInstance().getCurrentStoryboard() != null && EngineHolder.getInstance().getCurrentStoryboard().DuplicateStoryboard() != null) {
                    textAnimationInfoList =
                        EngineHolder.getInstance().getCurrentStoryboard().textAnimationInfoArray

                    if (textAnimationInfoList != null) {
                        for (i in textAnimationInfoList!!.indices) {
                            textArray.add(textAnimationInfoList!![i].text)
                            val model =
                                TextPanel
                                    .TextModel()
                            model.isSelected = i == 0
                            model.text = textAnimationInfoList!![i].text
                            textModelList.add(model)
                        }
                        if (textAnimationInfoList!!.isEmpty()) {
                            mViewModelMast.setHasText("no")
                            mViewModelMast.setTextResult("none")
                        } else {
                            mViewModelMast.setHasText("yes")
                            mViewModelMast.setTextResult("no")
                        }
                    } else {
                        mViewModelMast.setHasText("no")
                        mViewModelMast.setTextResult("none")
                    }
                }
            }
            if(normalViewHolder!=null) {
                withContext(Dispatchers.Main) {
                    normalViewHolder!!.initPanelTabs()
                }
            }
        }
    }


    /**
     * The available area is the screen width by the screen height minus 291 dp. The template's own
     * size is used when both dimensions are non-zero; otherwise 9:16 is used, so a 0x0 template is
     * fitted as 9 by 16. The fitted size is written into engineContent's layout params while
     * initViews runs during onViewCreated.
     */
    private fun reCalculatePreviewRegion() {
        val wScreen = ScreenUtils2.getScreenWidth(requireContext())
        val hScreen =
            ScreenUtils2.getScreenHeight(requireContext()) - DensityUtils.dpToPx(
                context,
                291.0f
            )
        val mSizeScreen = MSize(wScreen, hScreen)
        val mSize: MSize
        mSize =
            if (mViewModelMast.getTemplate().width != 0 && mViewModelMast.getTemplate().height != 0) {
                MSize(
                    mViewModelMast.getTemplate().width,
                    mViewModelMast.getTemplate().height
                )
            } else {
                MSize(9, 16)
            }
        val mSizeVideoShow: MSize = ClickGuard.fitSize(mSize, mSizeScreen)
        val layParam: RelativeLayout.LayoutParams =
            normalViewHolder!!.engineContent!!.layoutParams as RelativeLayout.LayoutParams
        layParam.width = mSizeVideoShow.width
        layParam.height = mSizeVideoShow.height
    }

    /**
     * Returns when there is no view holder. It sets the placement to the template ttid and closes
     * any previous ad. For pro users it loads and hides the watermark; when the watermark ad is
     * off it just hides it. Otherwise it preloads through a weak-reference callback if the config
     * asks for it. The views start hidden in every case, and the close icons get click handlers
     * only on the last path, reporting "logo" or "icon".
     */
    private fun initWatermarkAd() {
        if (normalViewHolder?.let { normalViewHolder!! } == null) {
            return
        }
        watermarkHelper.setPlacement(mViewModelMast.getTemplate().ttid)
        watermarkHelper.close()
        val payService = ModuleServiceMgr.getService(
            IModulePayService::class.java
        )
        if (payService != null && payService.isPro) {
            WatermarkAdHelperImpl.getInstance().load()
            normalViewHolder!!.watermarkView!!.visibility = View.GONE
            normalViewHolder!!.watermarkCloseIcon!!.visibility = View.GONE
            normalViewHolder!!.watermarkCloseIconTop!!.visibility = View.GONE
            return
        }
        if (!watermarkHelper.isOpen()) {
            normalViewHolder!!.watermarkView!!.visibility = View.GONE
            normalViewHolder!!.watermarkCloseIcon!!.visibility = View.GONE
            normalViewHolder!!.watermarkCloseIconTop!!.visibility = View.GONE
            return
        }
        if (watermarkHelper.config.preLoadOpen == true) {
            val weakReference: WeakReference<TemplateMastEditorFragment?> = WeakReference(this)
            watermarkHelper.show(requireActivity(), WatermarkAdCallback(weakReference, this))
        }
        normalViewHolder!!.watermarkView!!.visibility = View.GONE
        normalViewHolder!!.watermarkCloseIcon!!.visibility = View.GONE
        normalViewHolder!!.watermarkCloseIconTop!!.visibility = View.GONE
        normalViewHolder!!.watermarkCloseIcon!!.setOnClickListener { v: View? ->
            getOnWatermarkClickListener(
                "logo"
            )
        }
        normalViewHolder!!.watermarkCloseIconTop!!.setOnClickListener { v: View? ->
            getOnWatermarkClickListener(
                "icon"
            )
        }
    }


    /**
     * Shows a loading screen (the generic ad loading, or the "resolution" loading for
     * high-resolution mode) and tries a rewarded ad for the given resolution type. Cancelling
     * destroys and preloads the helper and shows a toast. An error list dismisses the loading and,
     * in high-resolution mode, resets the resolution to 480p. The new resolution is applied on
     * close only if the reward callback set hadHdReward, so closing without a reward leaves the
     * resolution as it was.
     */
    fun showHdExportAd(resolutionType: Int, isHighResolution: Boolean = false) {
        val hdExportCancel: () -> Unit = {
            hdExportHelper.onDestroy()
            hdExportHelper.preload()
            ToastUtils.showWithType(
                activity,
                AppContextHolder.getContext()
                    .getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel),
                Toast.LENGTH_LONG, ToastUtils.ToastType.FAILED
            )
        }
        hdExportHelper.setAdPosition(resolutionType)
        if (!isHighResolution) {
            LoadingManager.showAdLoading(
                activity, false, adPlace = hdExportHelper.getPlacement(), ttid = null,
                cancel = hdExportCancel
            )
        } else {
            LoadingManager.showFromLoading(
                activity, false,
                "resolution", hdExportHelper.getPlacement(), null, hdExportCancel
            )
        }
        hdExportHelper.tryShowAd(
            requireActivity(),
            object : AdLoadListener {
                override fun onErrorCodeListReported(errorCodeList: String?) {
                    // The error report can arrive after the fragment has left its activity, so the
                    // UI work is skipped once it is detached or the activity is gone or finishing.
                    if (isDetached || activity==null || activity!!.isFinishing) {
                        return
                    }
                    LoadingManager.dismissLoading()
                    ToastUtils.show(
                        context,
                        AppContextHolder.getContext()
                            .getString(R.string.str_watermark_remove_failed),
                        Toast.LENGTH_SHORT
                    )
                    if (isHighResolution) {
                        setExportResolution(0) //fail,reset to 480p
                    }
                }
                override fun onAdImpressed(item: AdItem?) {
                    // Marking a reward ad as entered makes the next onResume force a player
                    // surface change.
                    isEnterRewardAd = true
                    LoadingManager.dismissLoading()
                    if(isHighResolution) {
                        HighResolutionHelper.trackRewardLoadSuccess(this@TemplateMastEditorFragment, resolutionType)
                    }
                }

                override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                }

                override fun onSaasResult(
                    isSuccess: Boolean,
                    requestResultList: MutableList<SaasAdRequestResultItem>,
                    adSelectType: SaasAdRequestResultItem?,
                    sequenceKey: String?
                ) {
                    super.onSaasResult(isSuccess, requestResultList, adSelectType, sequenceKey)
                }

                override fun onAdReadyToShow(item: AdItem?) {
                }

                override fun onAdFailedToLoad(
                    code: String,
                    errorMsg: String,
                    adItem: AdItem?,
                    curLevelRequestType: Int
                ) {
                }

                override fun onAdClicked(item: AdItem?) {
                }

                override fun onSaasEachRequestResult(
                    isSourceBidding: Boolean,
                    item: AdItem?,
                    affType: String?,
                    sequenceKey: String?
                ) {
                }

                override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                }

                override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {
                }
            },
            object : AdLifecycleCallback() {

                override fun onAdClosed(adItem: AdItem?) {
                    LoadingManager.dismissLoading()
                    // hadHdReward is cleared before use so that a single reward applies the
                    // resolution only once; in high-resolution mode the result dialog follows.
                    if (normalViewHolder != null && hadHdReward) {
                        hadHdReward = false
                        setExportResolution(resolutionType)
                        if(isHighResolution) {
                            HighResolutionHelper.showResolutionResultDlg(
                                this@TemplateMastEditorFragment,
                                mViewModelMast.getResolutionCoverUrl(),
                                resolutionType,
                                this@TemplateMastEditorFragment.normalViewHolder!!.resolutionCallback)
                        }
                    }
                }
            }
        ) {
            hadHdReward = true
        }
    }

    /**
     * Reports the comma-joined operations and the result, which defaults to "back" when nothing
     * else was recorded; it relies on operation being non-null, which onCreate ensures.
     */
    private fun recordOperationResult() {
        val args = HashMap<String, String>()
        val operationBuilder = StringBuilder()
        for (operationStr in operation!!) {
            operationBuilder.append(operationStr).append(",")
        }
        args["operation"] = operationBuilder.toString()
        if (TextUtils.isEmpty(operaResult)) {
            operaResult = "back"
        }
        args["result"] = operaResult
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(
                AppContextHolder.getContext(),
                "Edit_Release_Page_Operate_Result_V1_0_0",
                args
            )
    }

    /**
     * Loads the data, filter, music, bubble and cover-subtitle modules of the engine; it runs each
     * time an engine instance is observed.
     */
    private fun loadEngine() {
        mViewModelMast.getEnginePro().dataApi.load()
        mViewModelMast.getEnginePro().filterApi.load()
        mViewModelMast.getEnginePro().musicApi.load()
        mViewModelMast.getEnginePro().bubbleApi.load()
        mViewModelMast.getEnginePro().coverSubtitleAPI.load()
    }

    /**
     * Filled by initTitle from the current storyboard; null when the storyboard has no text
     * animation array.
     */
    var textAnimationInfoList: Array<QTextAnimationInfo>? = null


    /**
     * Inflates the editor layout without attaching it, binds its views, owns the bottom panels
     * keyed by tab position, and drives the export overlay; its ProgressControl members are mostly
     * empty.
     */
    inner class NormalViewHolder(inflater: LayoutInflater, container: ViewGroup) : ProgressControl {
        var rootView: View = inflater.inflate(
            R.layout.module_tool_editor_mast_fragment,
            container, false
        )

        var backContainer: ConstraintLayout? = null

        var engineContent: RelativeLayout? = null

        var backIcon: ImageView? = null

        var selectedTextPos = 0

        var textInputDialog: TextInputDialogFragment? = null

        var panelContainer: FrameLayout? = null

        var tabLayout: TabLayout? = null

        var exportButton: Button? = null

        var watermarkView: View? = null
        var watermarkCloseIcon: View? = null

        var watermarkCloseIconTop: View? = null

        var loadingContainer: FrameLayout? = null

        var loadingAnimView: LottieAnimationView? = null

        var exportLoadingView: ConstraintLayout? = null

        var exportAnimView: LottieAnimationView? = null

        var progressText: TextView? = null

        var hintText: TextView? = null

        var copyText: TextView? = null

        var loadingViewContainer: FrameLayout? = null

        var loadingView: LottieAnimationView? = null

        var resolutionLayout: LinearLayout? = null

        var resolutionText: TextView? = null

        /**
         * Keyed by tab position, filled lazily by getPanel; a position keeps whatever panel was
         * first created for it.
         */
        var panelMap: HashMap<Int, Panel> = HashMap<Int, Panel>()

        var tabSelectedListener: TabLayout.OnTabSelectedListener = TabSelectedListener(this@TemplateMastEditorFragment, this)

        /**
         * Created on first use and shared by the high-resolution selection dialog, the export gate
         * and the reward result dialog.
         */
        val resolutionCallback: ResolutionCallback by lazy {
            ExportOptionsCallback(this, this@TemplateMastEditorFragment)
        }

        /**
         * Used by the older export chooser in openResolution; onDestroy sets it to null.
         */
        var exportResolutionCallback: OnExpItemClickCB? = MastExportResolutionCallback(
            this@TemplateMastEditorFragment, this
        )

        /**
         * Keeps collectNativeAdFlow from starting a second collection for the same holder.
         */
        var nativeAdCollecting = false

        /**
         * Binds every view and click handler. reCalculatePreviewRegion has to come after
         * engineContent is found, since it dereferences it with !!. The three Lottie animations
         * repeat forever (repeat count -1).
         */
        fun initViews() {
            engineContent = rootView.findViewById(R.id.rl_engine_content)
            engineContent?.apply {
                // Tapping the preview resumes playback only when it is paused; it never pauses it.
                setOnClickListener {
                    if (playerFragment != null && !playerFragment!!.playerControl.isPlaying) {
                        playerFragment!!.playerControl.play()
                    }
                }
            }

            reCalculatePreviewRegion()
            backContainer = rootView.findViewById(R.id.fl_back_container)
            backIcon = rootView.findViewById(R.id.iv_back)
            backIcon?.apply {
                setOnClickListener {
                    mViewModelMast.reportClick("back")
                    handleBack()
                    operaResult = "back"
                }
            }

            panelContainer = rootView.findViewById(R.id.fl_panel_container)
            tabLayout = rootView.findViewById(R.id.ll_menu_container)
            exportButton = rootView.findViewById(R.id.btn_export)

            exportButton?.apply {
                setOnClickListener {
                    onExportClick()
                }
            }
            textInputDialog = TextInputDialogFragment()
            textInputDialog!!.textInputListener = (TextInputCallback(this@TemplateMastEditorFragment, this))
            loadingContainer = rootView.findViewById(R.id.fl_loading_container)
            loadingAnimView = rootView.findViewById(R.id.lav_loading_view)
            loadingAnimView?.setRepeatCount(-1)
            exportLoadingView = rootView.findViewById(R.id.cl_export_loading_view)
            exportAnimView = rootView.findViewById(R.id.lav_export_view)
            exportAnimView?.setRepeatCount(-1)
            progressText = rootView.findViewById(R.id.tv_export_progress)
            hintText = rootView.findViewById(R.id.tv_export_hint)
            copyText = rootView.findViewById(R.id.tv_copy)
            loadingViewContainer = rootView.findViewById(R.id.fl_loading_view_container)
            loadingView = rootView.findViewById(R.id.loading_view)
            loadingView?.setRepeatCount(-1)
            copyText?.apply {
                setOnClickListener {
                    copyHashtag(this@TemplateMastEditorFragment)
                }
            }
            rootView.findViewById<View>(R.id.iv_exporting_close)
                .setOnClickListener { handleBack() }

            // The resolution row exists only when the HD export ad is switched on; otherwise
            // resolutionText stays null and setExportResolution leaves the label untouched.
            if (hdExportHelper.isOpen()) {
                resolutionLayout = rootView.findViewById(R.id.ll_resolution)
                resolutionText = rootView.findViewById(R.id.tv_resolution)
                val defaultResolution: String = if (isPro()) {
                    this@TemplateMastEditorFragment.getString(R.string.edit_video_resolution_720p)
                } else {
                    this@TemplateMastEditorFragment.getString(R.string.edit_video_resolution_480p)
                }
                resolutionWatchAdRecordByPro()
                resolutionText?.text = defaultResolution
                resolutionLayout?.visibility = View.VISIBLE
                resolutionLayout?.run {
                    setOnClickListener {
                        openResolution(this@NormalViewHolder)
                    }
                }
                // In high-resolution mode the last saved resolution is shown in the label, but
                // only a pro user has it applied as the export resolution at once; non-pro users
                // must unlock it first.
                if (AdSettings.isCloudSwitchHighResolution()){
                    curResolutionShowType = HighResolutionHelper.applyLastResolution(requireContext(), resolutionText)
                    if (isPro()){
                        setExportResolution(curResolutionShowType)
                    }
                }
            }
        }

        /**
         * The host activity must implement EditorActivityListener, or the cast throws. During an
         * export back asks to cancel; otherwise it pauses and asks to exit.
         */
        fun handleBack() {
            if (isExportingVideo) {
                val listener = requireActivity() as EditorActivityListener
                listener.showQuitDialog()
            } else {
                // The engine may not have been published yet, so the player is paused only when
                // both the engine and its player API exist.
                if (mViewModelMast.getEnginePro() != null && mViewModelMast.getEnginePro().playerApi != null) {
                    mViewModelMast.getEnginePro().playerApi.playerControl.pause()
                }
                val listener = requireActivity() as EditorActivityListener
                listener.showBackAskDialog()
            }
        }

        /**
         * With the cloud high-resolution switch on, the newer selection dialog gets the unlock map
         * and the shared callback; otherwise the older chooser is shown with the configured HD
         * type and the click is recorded.
         */
        fun openResolution(holder: NormalViewHolder) {
            if (AdSettings.isCloudSwitchHighResolution()) {
                HighResolutionHelper.trackQualityClick(this@TemplateMastEditorFragment)
                HighResolutionHelper.showResolutionSelectDialog(
                    this@TemplateMastEditorFragment,
                    mViewModelMast.getResolutionCoverUrl(),
                    "resolution",
                    resolutionWatchAdMap,
                    holder.resolutionCallback
                )
            } else {
                ExportHdDialog.showExportChooser(
                    requireActivity(),
                    hdExportHelper.getConfig().exportHdType,
                    holder.exportResolutionCallback,
                    resolutionWatchAdMap
                )
                mViewModelMast.setResolutionClicked(true)
            }
        }

        /**
         * Ignores a click within 1000 ms of the last one. Pro users export at once. In
         * high-resolution mode a resolution that is not unlocked opens the selection dialog with
         * source "export". Example: a non-pro user whose last resolution 2 was restored in
         * initViews has only map[0] set, so the dialog appears. Any other path shows the
         * interstitial and then exports.
         */
        private fun onExportClick() {
            if (ClickGuard.isFastClick(1000)) {
                return
            }
            mViewModelMast.reportExportClick()
            if (isPro()) {
                exportVideo(exportResolution)
                return
            }
            if (AdSettings.isCloudSwitchHighResolution() && resolutionWatchAdMap[curResolutionShowType] != true) {
                HighResolutionHelper.showResolutionSelectDialog(
                    this@TemplateMastEditorFragment,
                    mViewModelMast.getResolutionCoverUrl(),
                    "export",
                    resolutionWatchAdMap,
                    resolutionCallback
                )
                return
            }
            showExportAd()
        }

        fun clearExportResolutionCallback() {
            exportResolutionCallback = null
        }

        /**
         * Inserts an empty-labelled text tab at the given position; when it is selected, the
         * TextPanel for that same position is created or fetched and shown.
         */
        fun addTextTab(pos: Int, isSelect: Boolean) {
            val tab: TabLayout.Tab = tabLayout!!.newTab()
            tab.setIcon(R.drawable.module_tool_editor_tab_text_item)
            tab.text = ""
            tabLayout!!.addTab(tab, pos)
            if (isSelect) {
                tab.select()
                val panel: TextPanel? = getPanel(pos, TextPanel::class.java)
                showPanel(panel!!)
            }
        }

        /**
         * Reverses showExportLoading and marks the export native ad hidden.
         */
        fun hideExportLoading() {
            exportLoadingView!!.visibility = View.GONE
            panelContainer!!.visibility = View.VISIBLE
            tabLayout!!.visibility = View.VISIBLE
            TopOnNativeAdMgr.markAdHidden("export_loading_native")
        }

        /**
         * The ProgressControl members below do nothing, apart from one debug log, and both bar
         * heights are reported as 0.
         */
        override fun setPlayerTranslation(translation: Int) {

        }

        override fun getTopBarHeight(): Int {
            return 0
        }

        override fun setPlayerTopMargin(topMargin: Int) {

        }

        override fun setToolBarTranslation(translation: Int) {
            Logger.debug(TAG, "setToolBarTranslation: $translation")
        }

        override fun dismissYesNo() {

        }

        override fun setToolBarTopMargin(topMargin: Int) {

        }

        override fun getBottomBarHeight(): Int {
            return 0
        }

        override fun setTopBarVisibility(visibility: Int) {

        }

        override fun setFullScreen(isFull: Boolean) {

        }

        override fun onPlayStateChanged(isPlaying: Boolean) {

        }

        override fun setBottomBarVisibility(visibility: Int) {

        }

        override fun addCustomView(view: View) {

        }

        override fun onShowLoading() {

        }

        override fun onHideLoading() {

        }

        override fun setProgress(progress: Int) {

        }

        override fun setTotalProgress(totalProgress: Int) {

        }


        /**
         * At or below 20% the hint shows a message for the current resolution and the copy button
         * is hidden. Above 20% the hashtag hint is built only once, while the copy button is still
         * hidden, from the remote copy value, or from the default string when that value is empty.
         * For a hint such as "Paste #Clip now" the keyword starts at index 6, so 0..6 is white,
         * 6..11 yellow and 11..end white; without the keyword no spans are set.
         */
        @SuppressLint("SetTextI18n")
        fun updateExportProgress(progress: Int){
            progressText!!.text = "$progress%"
            if (progress > 20) {
                if (copyText!!.visibility != View.VISIBLE) {
                    var content = AppContextHolder.getContext()
                        .getString(R.string.str_export_hint_paste_tag)
                    if (copyHashtagConfig!!.getExportCopyValue().length != 0) {
                        content = copyHashtagConfig!!.getExportCopyValue()
                    }
                    val hashtagKeyword = "#Clip"
                    val hashtagIndex: Int = content.indexOf(hashtagKeyword)
                    val style = SpannableStringBuilder(content)
                    if (hashtagIndex >= 0) {
                        val whiteSpan: ForegroundColorSpan = ForegroundColorSpan(
                            resources
                                .getColor(R.color.color_EEEEEE)
                        )
                        val yellowSpan: ForegroundColorSpan = ForegroundColorSpan(
                            resources
                                .getColor(R.color.color_FEC426)
                        )
                        val whiteSpan2: ForegroundColorSpan = ForegroundColorSpan(
                            resources
                                .getColor(R.color.color_EEEEEE)
                        )

                        style.setSpan(whiteSpan, 0, hashtagIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        style.setSpan(
                            yellowSpan,
                            hashtagIndex,
                            hashtagIndex + hashtagKeyword.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        style.setSpan(
                            whiteSpan2,
                            hashtagIndex + hashtagKeyword.length,
                            content.length,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    hintText!!.text = style
                    copyText!!.visibility = View.VISIBLE
                }
            } else {
                hintText!!.setTextColor(
                    resources
                        .getColor(R.color.color_EEEEEE)
                )
                hintText!!.text = when (exportResolution) {
                    1 -> {
                        AppContextHolder.getContext()
                            .getString(R.string.str_video_exporting_in_720p_hd)
                    }
                    2 -> {
                        AppContextHolder.getContext()
                            .getString(R.string.str_video_exporting_in_1080p_full_hd)
                    }
                    else -> {
                        AppContextHolder.getContext()
                            .getString(R.string.str_your_video_is_being_exported)

                    }
                }

                copyText!!.visibility = View.GONE
            }
        }

        /**
         * Hides the panels and tabs behind the export overlay, starts its animation, starts
         * collecting native ads once and refreshes the ad.
         */
        fun showExportLoading() {
            exportLoadingView!!.visibility = View.VISIBLE
            panelContainer!!.visibility = View.GONE
            tabLayout!!.visibility = View.GONE
            exportAnimView!!.playAnimation()
            collectNativeAdFlow()
            TopOnNativeAdMgr.refreshAd("export_loading_native")
        }


        /**
         * Copies the remote copy value, not the hint text shown on screen.
         */
        private fun copyHashtag(fragment: TemplateMastEditorFragment) {
            val s: String = copyHashtagConfig!!.getCopyValue()
            copyToClipboard(s)
        }

        /**
         * Puts the text on the clipboard as plain text with the label "#Clipapp" and shows a
         * success toast; it needs the fragment to be attached to an activity.
         */
        private fun copyToClipboard(copyText: String) {
            val cm = (activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            val mClipData = ClipData.newPlainText("#Clipapp", copyText)
            cm.setPrimaryClip(mClipData)
            ToastUtils.showWithType(
                activity, AppContextHolder.getContext().getString(
                    R.string.str_waho_hashtag_copied_to_clipboard
                ), Toast.LENGTH_SHORT, ToastUtils.ToastType.SUCCESS
            )
        }

        /**
         * The loading animation is started whatever visibility is passed in.
         */
        fun setLoadingVisible(visible: Int) {
            loadingContainer!!.visibility = visible
            loadingAnimView!!.playAnimation()
        }

        /**
         * Photo paths come from the view model when it has any, and otherwise from the gallery
         * output files. The selection limit is templateImgLength, or the template image count when
         * that is below 1. Nothing happens while no panel exists at key 0, as on the first call
         * from onViewCreated.
         */
        fun updatePhotoPanel() {
            val presetPanelParam = mViewModelMast.getGalleryOutParams()
            val localPath: List<String>? =
                if (mViewModelMast.getPhotoPaths() != null && mViewModelMast.getPhotoPaths().size > 0) {
                    mViewModelMast.getPhotoPaths()
                } else {
                    presetPanelParam.files
                }
            var totalCount = mViewModelMast.getTemplate().templateImgLength
            if (totalCount < 1) {
                totalCount = mViewModelMast.getTemplateImages().size
            }

            val panel = panelMap[0] as PhotoPanel?

            panel?.let {
                panel.setMaxSelect(totalCount)
                panel.setPreviewClickListener(TemplatePreviewCallback(this@TemplateMastEditorFragment, this, panel))
                panel.setPreviewUrls(localPath?.toMutableList())
            }
        }

        /**
         * Tracks the edit and opens the photo panel for the tapped index, with a crop callback
         * that receives an empty path when the image path is null.
         */
        fun onPhotoItemClick(photoPanel: PhotoPanel?, imagePath: String?, index: Int, itemView: View?) {
            PhotoPanelLauncher.trackTemplateEdit(
                requireContext(),
                mViewModelMast.getTemplate(),
                mViewModelMast.getTemplateFrom(),
                mViewModelMast.getTemplateCategory()
            )
            PhotoPanelLauncher.showPhotoPanel(
                requireContext(),
                photoPanel!!,
                index,
                itemView,
                requireView(),
                ImageCropCallback(this@TemplateMastEditorFragment, this, photoPanel, imagePath ?: "", index)
            )
        }

        /**
         * Adds and selects the photo tab at position 0 only for templates with images; the
         * PhotoPanel itself is created later by getPanel.
         */
        fun initPhotoTab() {
            val totalCount = mViewModelMast.getTemplate().templateImgLength
            isAddPhotoTab = totalCount > 0
            if (isAddPhotoTab) {
                val tab: TabLayout.Tab = tabLayout!!.newTab()
                tab.setIcon(R.drawable.module_tool_editor_tab_photo_item)
                tab.text = ""
                tabLayout!!.addTab(tab, 0)
                tab.select()
            }
        }

        /**
         * With a photo tab, text models put a selected text tab at position 1, and otherwise the
         * photo panel at key 0 is shown and filled. Without a photo tab, text models put the text
         * tab at 0, and otherwise a music panel is shown at key 0 with no tab of its own. The
         * selection listener is added last, so these initial selections do not trigger it.
         */
        fun initPanelTabs(){
            val totalCount = mViewModelMast.getTemplate().templateImgLength
            isAddPhotoTab = totalCount > 0
            if (isAddPhotoTab) {
                if (textModelList.size > 0) {
                    addTextTab(1, true)
                    textPanelPos = 1
                } else {
                    val panel: PhotoPanel? = getPanel(0, PhotoPanel::class.java)
                    panel?.let {
                        showPanel(panel)
                    }
                    updatePhotoPanel()
                }
            } else {
                if (textModelList.size > 0) {
                    addTextTab(0, true)
                    textPanelPos = 0
                    // addTextTab has already created and shown this panel, so this returns the
                    // cached instance and showPanel returns early.
                    val m_panel: TextPanel? = getPanel(0, TextPanel::class.java)
                    if (m_panel != null) {
                        showPanel(m_panel)
                    }
                } else {
                    val m_panel: MusicPanel? = getPanel(0, MusicPanel::class.java)
                    if (m_panel != null) {
                        showPanel(m_panel)
                    }
                }
            }
            tabLayout!!.addOnTabSelectedListener(tabSelectedListener)
        }

        /**
         * Starts the native ad collection only once per holder. The call inside the coroutine
         * takes three arguments, so it resolves to a different function rather than to this one,
         * and it is cancelled with the view lifecycle.
         */
        private fun collectNativeAdFlow() {
            if (nativeAdCollecting) return
            nativeAdCollecting = true

            val topOnNative =
                rootView.findViewById<ATNativeView>(R.id.topon_native)
            val topOnNativeContent =
                rootView.findViewById<View>(R.id.topon_native_content)
            viewLifecycleOwner.lifecycleScope.launch {
                collectNativeAdFlow(this@TemplateMastEditorFragment, topOnNative, topOnNativeContent)
            }
        }

        fun showMusicPanel(pos: Int) {
            val panel: MusicPanel? = getPanel(pos, MusicPanel::class.java)
            if (panel != null) {
                showPanel(panel)
            }
        }

        /**
         * The photo panel's urls and limits are filled only the first time it is shown; the
         * initialized flag skips that on later visits.
         */
        fun showPhotoPanel(pos: Int) {
            val panel: PhotoPanel? = getPanel(pos, PhotoPanel::class.java)
            if (panel != null) {
                showPanel(panel)
                if (!panel.initialized) {
                    updatePhotoPanel()
                    panel.initialized = true
                }
            }
        }

        fun showTextPanel(pos: Int) {
            val panel: TextPanel? = getPanel(pos, TextPanel::class.java)
            if (panel != null) {
                showPanel(panel)
            }
        }

        fun pausePlayer() {
            if (playerFragment != null) {
                if (playerFragment!!.playerControl != null) {
                    playerFragment!!.playerControl.pause()
                }
            }
        }

        fun resetPlayPosition() {
            if (playerFragment != null) {
                if (playerFragment!!.playerControl != null) {
                    playerFragment!!.playerControl.setPlayPosition(0)
                }
            }
        }

        /**
         * Pauses and deactivates the player stream while the music is replaced and its range, id,
         * title and path are stored; it then records the operation, reactivates the stream and
         * seeks to the start after 300 ms.
         */
        fun applyMusic(
            musicPath: String,
            opName: String,
            musicId: String,
            title: String,
            startPos: Int,
            endPos: Int
        ) {
            pausePlayer()
            if (playerFragment != null) {
                playerFragment!!.onPlayerDeactiveStream()
            }
            mViewModelMast.replaceMusic(musicPath, startPos, endPos, -1L)
            mViewModelMast.updateMusicRange(musicPath, startPos, endPos)
            mViewModelMast.setMusicId(musicId)
            mViewModelMast.setMusicTitle(title)
            mViewModelMast.setMusicPath(musicPath)
            operation!!.add(opName)
            if (playerFragment != null) {
                playerFragment!!.onPlayerActiveStream()
            }
            seekToStartDelayed()
            isClearMusic = false
            mViewModelMast.reportMusicChanged()
        }

        /**
         * Posted on mHandler, so onDestroy cancels a seek that is still pending.
         */
        fun seekToStartDelayed() {
            mHandler.postDelayed({
                playerFragment?.apply {
                    playerControl.seek(0, true)
                }
            }, 300)
        }

        /**
         * dismiss the panels that are showing
         */
        fun dismissPanels() {
            for (panel in panelMap.values) {
                if (panel.isShowing()) {
                    panel.dismiss()
                }
            }
        }

        /**
         * Refused while exporting or within 1000 ms of the last click. It records "more" and sets
         * isResumePlaying so playback resumes on return; nothing is opened when the music select
         * service is missing.
         */
        fun selectMoreMusic(musicPanel: MusicPanel) {
            if (isExportingVideo) {
                return
            }
            if (ClickGuard.isFastClick(1000)) {
                return
            }
            operation!!.add("more")
            isResumePlaying = true
            run {
                val selectService: IMusicSelectService2? = ModuleServiceMgr.getService(IMusicSelectService2::class.java)
                if (selectService != null) {
                    selectService.startTopMusicSelectActivity(activity,
                        true,
                        mViewModelMast.getEditorType(),
                        mViewModelMast.getSelectedMusicId(),
                        10000, 30000,
                        MoreMusicSelectListener(this@TemplateMastEditorFragment, this, musicPanel)
                    )
                }
            }
        }

        /**
         * Reports the text result as "none" when the storyboard had no texts and "yes" otherwise,
         * then starts a normal export. In high-resolution mode it saves the resolution for next
         * time. It records "export", disables the button until the export state observer enables
         * it again, stores the operations and logs the ad trigger event with a copy of the
         * properties.
         */
        fun exportVideo(expHDType: Int) {
            if (textArray.size == 0) {
                mViewModelMast.setTextResult("none")
            } else {
                mViewModelMast.setTextResult("yes")
            }
            mViewModelMast.startExport(expHDType, ExportType.normal)
            if(AdSettings.isCloudSwitchHighResolution()) {
                HighResolutionHelper.saveLastResolution(exportResolution)
            }
            operation!!.add("export")
            isResumePlaying = true
            exportButton!!.isEnabled = false
            val builder : StringBuilder = StringBuilder()
            for (operationStr in operation!!) {
                builder.append(operationStr).append(",")
            }
            mViewModelMast.setOperations(builder.toString())
            val properties: MutableMap<String, String> =
                HashMap()
            properties["ad_format"] = "Interstitial"
            properties["from"] = "video_make"
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "Ad_Trigger_V122", HashMap(properties))
        }

        /**
         * getPanel
         *
         * @param position 位置
         * @param tClass 类
         */
        fun <T> getPanel(position: Int, tClass: Class<T>): T? {
            // A cached panel is returned by position whatever class is asked for. A new one is
            // built through its no-argument constructor, stored and then initialised; if
            // instantiation fails, the error is logged, null is returned and nothing is stored.
            var panel: T? = null
            if (panelMap.containsKey(position)) {
                panel = panelMap[position] as T?
            } else {
                var t: T? = null
                try {
                    t = tClass.newInstance()
                    panel = t
                    panelMap[position] = t as Panel
                    initPanel(t as Panel)
                } catch (e: InstantiationException) {
                    Logger.error(TAG, "[getPanel] unable to init panel", e)
                } catch (e: IllegalAccessException) {
                    Logger.error(TAG, "[getPanel] class is inaccessible", e)
                }
            }
            return panel
        }

        /**
         * initPanel
         *
         * @param panel panel
         */
        private fun initPanel(panel: Panel) {
            // A text panel shares textModelList. A click opens the input dialog unless it is
            // already added, empty when the text still equals an original storyboard text and
            // prefilled otherwise, remembers the position and pauses the player. A music panel
            // gets mode 1 and a callback bound to it.
            if (panel is TextPanel) {
                val m_TextPanel: TextPanel = panel

                m_TextPanel.setTextModels(textModelList)
                m_TextPanel.listener = object : TextPanel.TextItemClickListener {
                    override fun onItemClick(
                        textModel: TextPanel.TextModel,
                        position: Int
                    ) {
                        if (!textInputDialog!!.isAdded) {
                            if (textArray.contains(textModel.text)) {
                                textInputDialog!!.inputContent = ("")
                            } else {
                                textInputDialog!!.inputContent = (textModel.text)
                            }
                            if (fragmentManager != null) {
                                textInputDialog!!.show(fragmentManager!!, "textInput")
                            }
                        }
                        selectedTextPos = position
                        playerFragment!!.playerControl.pause()
                    }
                }
            } else if (panel is MusicPanel) {
                val m_MusicPanel: MusicPanel = panel
                m_MusicPanel.mode = 1
                val panelCallback = EditorPanelCallback(this@TemplateMastEditorFragment, this, panel)
                m_MusicPanel.listener = panelCallback
            }
        }

        /**
         * showPanel
         *
         * @param panel Panel
         */
        private fun showPanel(panel: Panel) {
            // Showing a panel that is already visible does nothing; otherwise every visible panel
            // is dismissed first, so only one panel occupies the container.
            if (panel.isShowing()) {
                return
            }
            dismissPanels()
            panel.show(panelContainer!!)
        }

        /**
         * Exports straight away when the interstitial cannot be shown at position 0 or when show
         * returns false. Otherwise the export waits for the ad: it runs if the ad fails to show,
         * or on close when isFastClick(1000) returns false.
         */
        fun showExportAd() {
            if (getInterstitialAdHelper()!!.canShowAt(0)) {
                AdSceneReporter.trackScene("video_make")
                if (!getInterstitialAdHelper()!!.show(
                        requireActivity(),
                        object : AdLifecycleCallback() {
                            override fun onAdFailedToShow(code: Int) {
                                exportVideo(exportResolution)
                            }

                            override fun onAdClosed(adItem: AdItem?) {
                                if (!ClickGuard.isFastClick(1000)) {
                                    exportVideo(exportResolution)
                                }
                            }

                        })
                ) {
                    exportVideo(exportResolution)
                }
            } else {
                exportVideo(exportResolution)
            }
        }


        /**
         * select photo
         */
        fun selectPhoto(photoPanel: PhotoPanel) {
            // Refused while exporting; isResumePlaying is set before the fast-click check, so a
            // refused fast click still marks playback for resume. Clearing isFirstOpen lets a
            // later close event finish this page. Non-empty preview urls are passed to the gallery
            // as the current selection, with the same count rule as updatePhotoPanel.
            if (isExportingVideo) {
                return
            }
            isResumePlaying = true
            if (ClickGuard.isFastClick(1000)) {
                return
            }
            isFirstOpen = false
            val arrayList: ArrayList<String> = ArrayList()
            val strings: List<String> =
                photoPanel.getPreviewUrls()
            for (s in strings) {
                if (!TextUtils.isEmpty(s)) {
                    arrayList.add(s)
                }
            }
            var totalCount = mViewModelMast.getTemplate().templateImgLength
            if (totalCount < 1) {
                totalCount = mViewModelMast.getTemplateImages().size
            }
            ModuleServiceMgr.getService(IGalleryService::class.java)
                .openGalleryForTemplate(
                    activity,
                    mViewModelMast.getMusicOutParams(),
                    GalleryOutParams(
                        arrayList,
                        true,
                        false
                    ),
                    mViewModelMast.getOriginalImagePaths(),
                    totalCount,
                    IGalleryService.TemplateType.Mast,
                    mViewModelMast.getTemplate(), 1,
                    mViewModelMast.getTemplateFrom(),
                    mViewModelMast.getTemplateCategory(),
                    "edit_page",
                    mViewModelMast.getTemplatePosition(),
                    operation,
                    mViewModelMast.getGalleryExtra(),
                    false,
                    mViewModelMast.getEditorExtra()
                )
        }

    }

    /**
     * In debug or test-server builds a positive mock error code shows the failure dialog instead
     * of the share page.
     */
    private fun gotoNextSharePage() {
        if (BuildFlags.isDebug || BuildFlags.isTestServer) {
            val mockErrCode = ExportErrorConfig.mockErrCode
            if (mockErrCode > 0) {
                showExpFailTip(mockErrCode.toLong())
                return
            }
        }

        mViewModelMast.gotoSharePage(activity, exportResolution)
    }


    /**
     * The remote export-error config is looked up by the error code as a string; without a match
     * the dialog gets a fixed fallback code and an empty message.
     */
    private fun showExpFailTip(errCode: Long) {
        val config = ExportErrorConfig.getRemoteValue().
        handleErrorConfig("" + errCode)
        if (config != null) {
            exportStateDialogFragment.setDialogWithConfig(config)
        } else {
            exportStateDialogFragment.setDialogMessage(1114112, "")
        }
        exportStateDialogFragment.show(parentFragmentManager, "localExportFailTip")
    }

    /**
     * The reward button pauses playback after 10 ms, sets the resume and reward flags, shows a
     * loading screen and tries the watermark ad. Cancelling the loading prepares and closes the ad
     * and shows a toast. The reward callback hides all three watermark views and logs success.
     * Dismissing without watching restarts playback, and type 1 is logged as "watch", anything
     * else as "close".
     */
    private fun showAdDialog() {
        isWatchAd = false
        val dialog = RewardDialogFragment.newInstanceByNewAd("logo")
        dialog.setRewardClickListener { v: View? ->
            isWatchAd = true
            mHandler.postDelayed({ playerFragment!!.playerControl.pause() }, 10)
            isResumePlaying = true
            needCheckAd = true
            isEnterRewardAd = true
            LoadingManager
                .showFromLoading(
                    context, false,
                    "watermark", "remove_logo", null
                ) {
                    watermarkHelper.prepare()
                    watermarkHelper.close()
                    ToastUtils.showWithType(
                        activity, AppContextHolder.appContext.getString(
                            com.dordeno.vivashow.base.R.string.str_ad_load_cancel
                        ), Toast.LENGTH_LONG, ToastUtils.ToastType.FAILED
                    )
                }
            activity?.let {
                watermarkHelper.tryShow(
                    it,
                    WatermarkAdRemoveCallback(this),
                    AdStatusListener()
                ) {
                    LoadingManager.dismissLoading()
                    normalViewHolder!!.watermarkView!!.visibility = View.GONE
                    normalViewHolder!!.watermarkCloseIcon!!.visibility = View.GONE
                    normalViewHolder!!.watermarkCloseIconTop!!.visibility = View.GONE
                    val args = HashMap<String, String>()
                    args["ttid"] = mViewModelMast.getTemplate().ttid
                    args["result"] = "success"
                    UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                        AppContextHolder.getContext(),
                        "Remove_Logo_Popup_Result_V1_1_4",
                        args
                    )
                }
            }
        }
        dialog.setRewardDismissListener { type: Int ->
            if (!isWatchAd) {
                startPlay()
            }
            val args = HashMap<String, String>()
            args["ttid"] = mViewModelMast.getTemplate().ttid
            args["source"] = "ads"
            args["button"] = if (type == 1) "watch" else "close"
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                AppContextHolder.getContext(),
                "Remove_Logo_Popup_Click_V1_1_4",
                args
            )
        }
        dialog.show(requireFragmentManager(), "rewardWatermark")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the refresh-ad result code is handled here; it reloads the export interstitial.
        if (resultCode == BuildFlags.resultCodeRefreshAd) {
            initLocalTemplateOnExportAd()
        }
    }

    companion object {
        /**
         * Log tag used by every Logger call in this fragment.
         */
        private const val TAG = "TemplateMastEditorFragment"
    }
}
