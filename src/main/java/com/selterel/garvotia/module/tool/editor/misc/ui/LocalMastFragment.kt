/*
 * Runs the local mast editor. ViewModelLocalMast holds the engine, the template data and the
 * export state, and this fragment turns its LiveData into view changes. NormalViewHolder owns the
 * views and the photo and music panels. Its clicks go through small listener classes that call
 * back into the holder or the fragment. Work that must wait for the fragment to be visible again
 * is carried across onPause and onResume in flags: a pending preview page, a playback restart, a
 * surface refresh after a reward ad and a subscription check. The fragment and the resolution
 * dialogs share resolutionWatchAdMap to know which resolutions are unlocked.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.anythink.nativead.api.ATNativeView
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.dordeno.vivashow.ad.ExportHdAdPresenter
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.google.android.material.tabs.TabLayout
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.engine.EditPlayerService
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.dialog.ExportHdDialog
import com.selterel.garvotia.module.tool.editor.misc.manager.HighResolutionHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelLauncher
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ExportState
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ViewModelLocalMast
import com.selterel.mobile.engineapi.api.IEnginePro
import com.selterel.mobile.engineapi.player.EditPlayerFragment
import editorengine.ProjectManager
import engine.EngineHolder
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import listener.EditorActivityListener
import loading.LoadingManager
import logging.Logger
import mastlauncher.CompositeProjectMgr

/**
 * The local mast editor: plays the project that the composite step produced (held by
 * CompositeProjectMgr), lets the user replace photos and music, remove the watermark with a
 * rewarded ad and pick an export resolution, then exports and opens the preview page. LocalMastActivity
 * hosts it and hands it the back presses and activity results.
 */
class LocalMastFragment : Fragment() {

    /**
     * Scoped to this fragment, so the same view model instance lasts across view re-creation while
     * the fragment lives.
     */
    val mViewModelMast: ViewModelLocalMast by viewModels()

    /**
     * Made in initProject and attached to the layout later by addPlayer; the calls on it are
     * null-safe so they do nothing before then.
     */
    var playerFragment: EditPlayerFragment? = null

    var normalViewHolder: NormalViewHolder? = null

    /** Names of the user's edits ("picture", "music", "export", "back", ...), reported on leaving. */
    var operation: HashSet<String>? = HashSet()

    /**
     * Set by initTabs; when false the music tab is the only tab.
     */
    var isAddPhotoTab = true
    /**
     * True between the Start state and the end of the export. It blocks photo edits, the music
     * library, the watermark ad and a second export, and it turns back into a quit prompt.
     */
    var isExportingVideo = false
    /**
     * applyMusic sets it back to false.
     */
    var isClearMusic = false
    /**
     * Set when a resolution reward ad is shown so that the next onResume refreshes the player
     * surface once.
     */
    var isEnterRewardAd = false
    /**
     * When true, the next onResume clears it and, if the user is now pro, applies
     * beforeGetProResolutionType (1 by default, which is 720p).
     */
    var needCheckSubResultOnResume = false
    var beforeGetProResolutionType = 1

    /** 0, 1 or 2 for 480p, 720p and 1080p. */
    var exportResolution = 0
        /**
         * Only setExportResolution writes it, so the unlock map and the label stay in step with
         * it.
         */
        private set

    /**
     * When no pay service is registered this is null and isPro reports false.
     */
    val payService: IModulePayService? = ModuleServiceMgr.getService(IModulePayService::class.java)
    val watermarkHelper: WatermarkAdHelperImpl = WatermarkAdHelperImpl.getInstance()
    val hdExportHelper: HdExportAd = ExportHdAdPresenter.getInstance()

    /** Keyed by resolution type; true once that resolution is unlocked. */
    private val resolutionWatchAdMap: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Runs the delayed play calls on the main thread; onDestroy removes every pending one.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set on every pause and before the music library opens, so returning to the page restarts
     * playback.
     */
    var isResumePlaying = false
    /**
     * An export finished while the fragment was not resumed; onResume opens the preview page then.
     */
    private var needGotoSharePage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies the launch arguments into the view model before any view or engine code reads the
        // template from it.
        mViewModelMast.restoreArguments(arguments)
        // The key "edit_opration" is read as it stands; when it is missing, a fresh empty set
        // takes its place.
        @Suppress("UNCHECKED_CAST")
        operation = arguments?.getSerializable("edit_opration") as HashSet<String>?
        if (operation == null) {
            operation = HashSet()
        }
        // No view holder exists yet, so only the map and the field change here; initViews sets the
        // label later. Pro users start at 720p (1) and others at 480p (0), and either start value
        // counts as unlocked.
        setExportResolution(if (isPro()) 1 else 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The holder only inflates the layout here; it looks up its views in initViews, after the
        // view is created.
        normalViewHolder = NormalViewHolder(this, inflater, container)
        return normalViewHolder!!.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        normalViewHolder!!.initViews()
        // Start locks the UI and pauses the player. Complete unlocks it and moves on to the
        // preview page. Every other state is treated as a failure and shows a toast.
        mViewModelMast.exportStateLiveData.observe(viewLifecycleOwner) { stateBean ->
            when (stateBean.getExportState()) {
                ExportState.Start -> {
                    playerFragment?.playerControl?.pause()
                    playerFragment?.setExporting(true)
                    isExportingVideo = true
                    normalViewHolder?.showExportLoading()
                }
                ExportState.Complete -> {
                    isExportingVideo = false
                    playerFragment?.setExporting(false)
                    normalViewHolder?.hideExportLoading()
                    gotoNextSharePage()
                }
                else -> {
                    isExportingVideo = false
                    playerFragment?.setExporting(false)
                    normalViewHolder?.hideExportLoading()
                    ToastUtils.show(context, getString(R.string.str_local_mast_export_failed), Toast.LENGTH_SHORT)
                }
            }
        }
        // A null progress is shown as 0%.
        mViewModelMast.progressLiveData.observe(viewLifecycleOwner) { progress ->
            normalViewHolder?.updateExportProgress(progress ?: 0)
        }
        // The video is written: its cover is read back before the export is finished.
        mViewModelMast.exportResultLiveData.observe(viewLifecycleOwner) {
            // loadExportCover hands over to ExportCallback, which finishes the export flow.
            loadExportCover()
        }
        // Order matters: the project and player come first, then the watermark, which reads the
        // template item. The native ad is preloaded now so it is ready on the export loading
        // screen.
        initProject()
        initWatermark()
        TopOnNativeAdMgr.preloadAd("export_loading_native")
    }

    /**
     * Makes the player over the composite project and the engine that drives it; the player is
     * added once the view has settled (addPlayerAfterDelay).
     */
    private fun initProject() {
        // With no project, nothing is opened in the engine, but the player and engine are still
        // made.
        val project = CompositeProjectMgr.Holder.instance.getProject()
        Logger.info(provideName(), "[initProject] project: ${project?.getPrjPath()}")
        // The engine opens the composed project, whose file is its medium.
        project?.getPrjPath()?.let { ProjectManager.getInstance().openProject(it, listOf(it)) }
        playerFragment = ModuleServiceMgr.getService(EditPlayerService::class.java)
            .createSlidePlayerFragment(PlayerViewSizeListener(this))
        playerFragment!!.setStoryBoardReady(true)
        val enginePro = ModuleServiceMgr.getService(IEnginePro::class.java).newInstance()
        // The player is attached to the engine before initStoryBoard so the story board builds
        // against it.
        enginePro.playerApi = playerFragment
        enginePro.initStoryBoard()
        mViewModelMast.setEngine(enginePro)
        // Runs in the fragment's lifecycle scope, so the delayed add is cancelled if the fragment
        // is destroyed first.
        lifecycleScope.launch { addPlayerAfterDelay() }
    }

    fun addPlayer() {
        // commitAllowingStateLoss lets the add go through even after the host's state has been
        // saved, instead of throwing.
        childFragmentManager
            .beginTransaction()
            .add(R.id.previewview, playerFragment!!, EditPlayerFragment::class.java.name)
            .commitAllowingStateLoss()
        playerFragment!!.setLooping(true)
    }

    /** Shows the project's cover on the player until it plays. */
    fun initCover() {
        val coverPath = EngineHolder.getInstance().getCurrentProjectItem()?.coverPath
        playerFragment?.setCoverUrl(coverPath)
    }

    fun play() {
        playerFragment?.playerControl?.play()
    }

    fun startPlay() {
        // Waits 500 ms, then unmutes and plays; onBackCancel, onResume and the ad listeners all go
        // through here.
        mHandler.postDelayed({
            playerFragment?.mute(false)
            playerFragment?.playerControl?.play()
        }, 500)
    }

    /** Fits the stream into the player area above playerBottomMargin, keeping its aspect ratio. */
    fun setPlayerBottomMargin(playerBottomMargin: Int, isPost: Boolean) {
        val previewInfo = mViewModelMast.getEngine().dataApi.getPreviewInfo()
        val limitWidth = previewInfo.getFrameWidth()
        val limitHeight = previewInfo.getFrameHeight() - playerBottomMargin
        val streamWidth = previewInfo.getStreamWidth()
        val streamHeight = previewInfo.getStreamHeight()
        // Any zero or negative size returns early, which avoids dividing by zero and leaves the
        // previous display region in place.
        if (limitWidth <= 0 || limitHeight <= 0 || streamWidth <= 0 || streamHeight <= 0) {
            return
        }
        val result = Rect()
        if (streamWidth * 1.0f / streamHeight > limitWidth * 1.0f / limitHeight) {
            val validHeight = (limitWidth * 1.0f * streamHeight / streamWidth).toInt()
            result.set(0, (limitHeight - validHeight) / 2, limitWidth, (limitHeight + validHeight) / 2)
        } else {
            val validWidth = (streamWidth * 1.0f * limitHeight / streamHeight).toInt()
            result.set((limitWidth - validWidth) / 2, 0, (limitWidth + validWidth) / 2, limitHeight)
        }
        previewInfo.setPreviewRect(result)
        val frameHeight = previewInfo.getFrameHeight()
        // The engine counts y from the bottom of the frame. With the example above and a frame
        // height of 1920, the rect becomes (0, 817, 1080, 1424).
        val resultEngine = Rect(result.left, frameHeight - result.bottom, result.right, frameHeight - result.top)
        playerFragment?.setMargin(Math.abs(result.left), Math.abs(result.right))
        // isPost chooses postDisplayRegion over setDisplayRegion.
        if (isPost) {
            mViewModelMast.getEngine().playerApi.displayControl.postDisplayRegion(resultEngine)
        } else {
            mViewModelMast.getEngine().playerApi.displayControl.setDisplayRegion(resultEngine)
        }
    }

    fun isPro(): Boolean = payService?.isPro == true

    /** Marks the type unlocked and shows it on the resolution label. */
    fun setExportResolution(type: Int) {
        // Every call marks the type unlocked, including the 0 fallback and the start value set in
        // onCreate.
        resolutionWatchAdMap[type] = true
        exportResolution = type
        // Skipped while the view holder does not exist yet.
        normalViewHolder?.resolutionText?.text = getString(
            when (type) {
                2 -> R.string.str_local_mast_resolution_1080p
                1 -> R.string.str_local_mast_resolution_720p
                else -> R.string.str_local_mast_resolution_480p
            }
        )
    }

    /**
     * Shows the rewarded ad that unlocks resolutionType; watching it to its end unlocks the type,
     * and with isHighResolution a failed ad falls back to 480p.
     */
    fun showHdExportAd(resolutionType: Int, isHighResolution: Boolean = false) {
        // Lets onResume know to refresh the player surface after the ad's activity has covered it.
        isEnterRewardAd = true
        // The dialog is closed when the ad loads or fails to load; a reward alone does not close
        // it.
        LoadingManager.showSimpleLoading(context, "", false)
        hdExportHelper.showAd(requireActivity(), object : AdLoadListener {
            override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
                LoadingManager.dismissLoadingDialog()
                // Only a high-resolution request drops back to 480p when the ad fails; other
                // requests keep the current resolution.
                if (isHighResolution) {
                    setExportResolution(0)
                }
            }

            override fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int) {
                LoadingManager.dismissLoadingDialog()
            }

            // Unlocks resolutionType and selects it at once.
            override fun onAdRewarded() {
                setExportResolution(resolutionType)
            }

            override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
            }
        })
    }

    /** The logo or the close icon of the watermark was tapped: a rewarded ad removes it. */
    fun getOnWatermarkClickListener(from: String) {
        // While exporting, a toast is shown instead of the ad.
        if (isExportingVideo) {
            ToastUtils.show(context, getString(R.string.str_local_mast_watermark_exporting), Toast.LENGTH_SHORT)
            return
        }
        LoadingManager.showSimpleLoading(context, "", false)
        // WatermarkAdListener receives the ad's events and handles the loading dialog and the
        // result.
        watermarkHelper.show(requireActivity(), WatermarkAdListener(this))
    }

    private fun initWatermark() {
        // Needs the view holder, so this must run after initViews.
        val holder = normalViewHolder ?: return
        // Pro users and a closed watermark config get all three watermark views hidden and no
        // click handlers.
        if (isPro() || !watermarkHelper.isOpen()) {
            holder.watermarkTopView?.visibility = View.GONE
            holder.watermarkBottomView?.visibility = View.GONE
            holder.watermarkLogoView?.visibility = View.GONE
            return
        }
        // The ad placement is tied to this template's ttid.
        watermarkHelper.setPlacement(mViewModelMast.getTemplateItem().ttid)
        holder.watermarkLogoView?.setOnClickListener { getOnWatermarkClickListener("logo") }
        holder.watermarkTopView?.setOnClickListener { getOnWatermarkClickListener("icon") }
    }

    /** Reads the exported project's cover; ExportCallback copies it and finishes the export. */
    private fun loadExportCover() {
        mViewModelMast.getEngine().projectApi.loadCover(ExportCallback(this), 0)
    }

    /** Keeps the cover of the finished export with its upload parameters. */
    fun copyCover() {
        // Runs in the fragment's lifecycle scope on the view model's current exportResult.
        lifecycleScope.launch { saveCopiedCover(mViewModelMast.exportResult) }
    }

    private fun gotoNextSharePage() {
        // Opening the page while not resumed is deferred to onResume through needGotoSharePage.
        if (!isResumed) {
            needGotoSharePage = true
            return
        }
        mViewModelMast.openPreviewPage(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as an ad or another app, marks playback to restart on return.
        isResumePlaying = true
    }

    override fun onResume() {
        super.onResume()
        // A pending preview page wins: the return skips the playback restart and the subscription
        // check.
        if (needGotoSharePage) {
            needGotoSharePage = false
            gotoNextSharePage()
            return
        }
        if (isResumePlaying) {
            // After a reward ad, the surface is forced to change before playback restarts, then
            // the flag is cleared.
            if (isEnterRewardAd) {
                playerFragment?.forceSurfaceChange()
                isEnterRewardAd = false
            }
            startPlay()
            isResumePlaying = false
        }
        if (needCheckSubResultOnResume) {
            needCheckSubResultOnResume = false
            if (isPro()) {
                setExportResolution(beforeGetProResolutionType)
            }
        }
    }

    override fun onDestroy() {
        // Drops the delayed play and seek posts so they cannot touch the player after destroy.
        mHandler.removeCallbacksAndMessages(null)
        normalViewHolder?.disposables?.dispose()
        super.onDestroy()
    }

    /** The system back: the same as the back key. */
    fun onBackPressed() {
        onBackClick()
    }

    /**
     * While exporting the host asks whether to stop the export and leave, otherwise whether to
     * leave the editor.
     */
    fun onBackClick() {
        // When the host does not implement EditorActivityListener, nothing happens, and the player
        // is not paused either.
        val listener = activity as? EditorActivityListener ?: return
        playerFragment?.playerControl?.pause()
        if (isExportingVideo) {
            listener.showQuitDialog()
        } else {
            listener.showBackAskDialog()
        }
    }

    fun onBackCancel() {
        // Back was cancelled, so playback resumes after the usual delay.
        startPlay()
    }

    /** Leaving: a running export is cancelled and the edits are reported. */
    fun onBackConfirm() {
        if (isExportingVideo) {
            // A running export is reported as "cancel" with the chosen resolution before it is
            // stopped.
            mViewModelMast.reportExportResult("cancel", exportResolution)
            mViewModelMast.cancelExport()
        }
        operation!!.add("back")
        // For example, {"picture", "back"} is reported as "picture,back"; a HashSet gives no fixed
        // order.
        mViewModelMast.reportOperations(operation!!.joinToString(","))
    }

    /**
     * The editor's views: the player area, the photo and music tabs with their panels, the
     * resolution label, the export button and the export progress, the watermark.
     */
    class NormalViewHolder(private val fragment: LocalMastFragment, inflater: LayoutInflater, container: ViewGroup?) {

        /**
         * Inflated without attaching, because the fragment returns it from onCreateView.
         */
        val rootView: View = inflater.inflate(R.layout.module_tool_editor_local_mast_fragment, container, false)

        var tabLayout: TabLayout? = null
        var panelContainer: FrameLayout? = null
        var exportButton: View? = null
        var proButton: View? = null
        var resolutionText: TextView? = null
        var progressText: TextView? = null
        var exportLoadingView: View? = null
        var watermarkTopView: View? = null
        var watermarkBottomView: View? = null
        var watermarkLogoView: View? = null

        /**
         * Disposed by the fragment's onDestroy.
         */
        var disposables: CompositeDisposable? = CompositeDisposable()

        /**
         * Panels are keyed by tab position and made the first time their tab is shown.
         */
        private val panelMap = HashMap<Int, Panel>()
        private var musicPanel: MusicPanel? = null
        /**
         * True only when the export button opened the resolution dialog, so closing that dialog
         * starts the export.
         */
        private var exportAfterResolution = false
        /**
         * Keeps the native ad coroutine to one per holder, however many exports run.
         */
        private var nativeAdCollecting = false

        fun initViews() {
            tabLayout = rootView.findViewById(R.id.ll_menu_container)
            panelContainer = rootView.findViewById(R.id.fl_panel_container)
            exportButton = rootView.findViewById(R.id.btn_export)
            proButton = rootView.findViewById(R.id.iv_pro)
            resolutionText = rootView.findViewById(R.id.tv_resolution)
            progressText = rootView.findViewById(R.id.tv_export_progress)
            exportLoadingView = rootView.findViewById(R.id.cl_export_loading_view)
            watermarkTopView = rootView.findViewById(R.id.iconCloseWatermarkTop)
            watermarkBottomView = rootView.findViewById(R.id.viewWatermark)
            watermarkLogoView = rootView.findViewById(R.id.iconCloseWatermark)
            rootView.findViewById<View>(R.id.iv_back).setOnClickListener { fragment.onBackClick() }
            // Export and resolution clicks go through listener classes that call onPrimaryClick
            // and onSecondaryClick here.
            exportButton?.setOnClickListener(FirstHolderClickListener(this))
            rootView.findViewById<View>(R.id.ll_resolution).setOnClickListener(SecondHolderClickListener(this))
            proButton?.setOnClickListener {
                fragment.payService?.startPayActivity(
                    fragment.requireActivity(), "edit_page", fragment.mViewModelMast.getTemplateItem().ttid
                )
            }
            proButton?.visibility = if (fragment.isPro()) View.GONE else View.VISIBLE
            // Applies the resolution chosen in onCreate to the label, which did not exist then.
            fragment.setExportResolution(fragment.exportResolution)
            initTabs()
        }

        /** Photo tab first when the template takes photos, then the music tab. */
        private fun initTabs() {
            val tabs = tabLayout!!
            fragment.isAddPhotoTab = fragment.mViewModelMast.getTemplateItem().templateImgLength > 0
            if (fragment.isAddPhotoTab) {
                tabs.addTab(tabs.newTab().setText(R.string.str_local_mast_tab_photo))
            }
            tabs.addTab(tabs.newTab().setText(R.string.str_local_mast_tab_music))
            // The listener is added after the tabs, so the first panel is shown below by a direct
            // call.
            tabs.addOnTabSelectedListener(TabSelectListener(fragment, this))
            if (fragment.isAddPhotoTab) selectPhotoTab(0) else selectDefaultTab(0)
        }

        fun selectPhotoTab(pos: Int) {
            // An entry at pos that is not a PhotoPanel is replaced by a new PhotoPanel.
            val panel = panelMap[pos] as? PhotoPanel ?: PhotoPanel().also { panelMap[pos] = it }
            showPanel(panel)
            panel.setPreviewClickListener(GalleryPickListener(fragment, this, panel))
            // Passes a mutable copy of the image list so the panel does not share the view model's
            // list.
            panel.setPreviewUrls(fragment.mViewModelMast.getImageList().toMutableList())
        }

        /** The music tab, wherever it sits. */
        fun selectDefaultTab(pos: Int) {
            // A new music panel gets its action listener once, when it is made.
            val panel = panelMap[pos] as? MusicPanel ?: MusicPanel().also {
                panelMap[pos] = it
                it.listener = PanelActionListener(fragment, this, it)
            }
            musicPanel = panel
            showPanel(panel)
        }

        /** With three tabs the middle one is music as well. */
        fun selectThirdTab(pos: Int) {
            selectDefaultTab(pos)
        }

        private fun showPanel(panel: Panel) {
            // A panel already on screen is left alone; otherwise every other showing panel is
            // dismissed first.
            if (panel.isShowing()) {
                return
            }
            for (p in panelMap.values) {
                if (p.isShowing()) p.dismiss()
            }
            panel.show(panelContainer!!)
        }

        /** Replace or crop the tapped photo. */
        fun onPhotoItemClick(photoPanel: PhotoPanel, index: Int, itemView: View, imagePath: String) {
            // Photo edits are ignored during an export.
            if (fragment.isExportingVideo) {
                return
            }
            PhotoPanelLauncher.showPhotoPanel(
                fragment.requireContext(), photoPanel, index, itemView, fragment.requireView(),
                CropDialogListener(fragment, this, photoPanel, imagePath, index)
            )
        }

        /**
         * Opens the gallery again to pick the template's photos; a new pick makes a new composite,
         * so the editor closes behind it.
         */
        fun choosePicture(photoPanel: PhotoPanel) {
            val viewModel = fragment.mViewModelMast
            var count = viewModel.getTemplateItem().templateImgLength
            // When the template does not give a photo count, the current image count is used.
            if (count < 1) {
                count = viewModel.getImageList().size
            }
            ModuleServiceMgr.getService(IGalleryService::class.java)?.openGalleryForTemplate(
                fragment.activity, viewModel.getTemplateCode(), viewModel.getGalleryParams(),
                viewModel.getTemplateCategory(), count, IGalleryService.TemplateType.Cloud,
                viewModel.getTemplateItem(), 1, viewModel.getCoverUrl(), viewModel.getCoverPath(),
                "edit_page", viewModel.getSourceType(), fragment.operation, viewModel.getExtraData(),
                false, viewModel.getWatermarkEnabled()
            )
            // The gallery flow builds a new composite, so this editor closes right after starting
            // it.
            fragment.activity?.finish()
        }

        /** The export button. */
        fun onPrimaryClick() {
            if (fragment.isExportingVideo) {
                return
            }
            // Users who are not pro and have not unlocked the chosen resolution (its entry is
            // false or missing) get the dialog first, and the export waits for it to close.
            if (!fragment.isPro() && resolutionWatchAd(fragment.exportResolution) != true) {
                exportAfterResolution = true
                openResolution()
                return
            }
            exportVideo()
        }

        /** The resolution label. */
        fun onSecondaryClick() {
            // Only changes the resolution; closing the dialog does not start an export.
            exportAfterResolution = false
            openResolution()
        }

        /**
         * Null when the type was never unlocked.
         */
        private fun resolutionWatchAd(type: Int): Boolean? = fragment.resolutionWatchAdMap[type]

        private fun openResolution() {
            // Which dialog opens depends on HighResolutionHelper; both get the shared unlock map.
            if (HighResolutionHelper.isRewardEnabled()) {
                HighResolutionHelper.showResolutionSelectDialog(
                    fragment, fragment.mViewModelMast.getTemplateItem().icon ?: "", "resolution",
                    fragment.resolutionWatchAdMap, ExportOptionListener(this, fragment)
                )
            } else {
                ExportHdDialog.showExportChooser(
                    fragment.requireActivity(), fragment.hdExportHelper.getConfig().exportHdType,
                    ExportResolutionCallback(fragment, this), fragment.resolutionWatchAdMap
                )
            }
        }

        /** The resolution dialog closed: an export waiting for it starts now. */
        fun onResolutionDismiss() {
            if (exportAfterResolution) {
                exportAfterResolution = false
                exportVideo()
            }
        }

        private fun exportVideo() {
            fragment.operation!!.add("export")
            // The button stays disabled until hideExportLoading runs on completion or failure.
            exportButton?.isEnabled = false
            // Example: exportResolution 2 sends "1080"; any value other than 1 or 2 sends "480".
            fragment.mViewModelMast.updateResolution(
                when (fragment.exportResolution) {
                    1 -> "720"
                    2 -> "1080"
                    else -> "480"
                }
            )
            fragment.mViewModelMast.startExport(fragment.exportResolution)
        }

        fun showExportLoading() {
            exportLoadingView?.visibility = View.VISIBLE
            panelContainer?.visibility = View.GONE
            tabLayout?.visibility = View.GONE
            // Starts the native ad coroutine once, in the view lifecycle scope; the ad is
            // refreshed on every export.
            if (!nativeAdCollecting) {
                nativeAdCollecting = true
                val native = rootView.findViewById<ATNativeView>(R.id.topon_native)
                val nativeContent = rootView.findViewById<View>(R.id.topon_native_content)
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    NativeAdRepeatCoroutine(fragment, native, nativeContent)
                }
            }
            TopOnNativeAdMgr.refreshAd("export_loading_native")
        }

        fun hideExportLoading() {
            exportButton?.isEnabled = true
            exportLoadingView?.visibility = View.GONE
            panelContainer?.visibility = View.VISIBLE
            tabLayout?.visibility = View.VISIBLE
            // Marks the export native ad hidden when the loading view goes away.
            TopOnNativeAdMgr.markAdHidden("export_loading_native")
        }

        fun updateExportProgress(progress: Int) {
            progressText?.text = "$progress%"
        }

        /** Puts musicPath on the project and restarts playback from the beginning. */
        fun applyMusic(musicPath: String, opName: String, musicId: String, title: String, startPos: Int, endPos: Int) {
            fragment.playerFragment?.playerControl?.pause()
            // The raw endPos and -1L go to setMusicRange. applyMusicRange gets Int.MAX_VALUE for a
            // negative endPos, so -1 plays to the end of the track.
            fragment.mViewModelMast.setMusicRange(musicPath, startPos, endPos, -1L)
            fragment.mViewModelMast.applyMusicRange(musicPath, startPos, if (endPos < 0) Int.MAX_VALUE else endPos)
            fragment.mViewModelMast.setMusicMediaId(musicId)
            fragment.mViewModelMast.setMusicTitle(title)
            fragment.mViewModelMast.setMusicPath(musicPath)
            fragment.operation!!.add(opName)
            // A newly applied track clears the cleared-music mark.
            fragment.isClearMusic = false
            updateMusicState()
        }

        /** Takes the music off the project. */
        fun removeMusicClip() {
            fragment.mViewModelMast.clearMusic()
        }

        fun refreshMusicView() {
            updateMusicState()
        }

        /** The player starts again from the beginning with the current music. */
        fun updateMusicState() {
            // After 300 ms, seeks to 0 and plays, so the new music is heard from the start.
            fragment.mHandler.postDelayed({
                fragment.playerFragment?.playerControl?.seek(0, true)
                fragment.play()
            }, 300)
        }

        /** Opens the music library; the pick comes back to SelectMoreMusicListener. */
        fun showMusicMore(musicPanel: MusicPanel) {
            if (fragment.isExportingVideo) {
                return
            }
            fragment.operation!!.add("more")
            // Returning from the library restarts playback through onResume.
            fragment.isResumePlaying = true
            ModuleServiceMgr.getService(IMusicSelectService2::class.java)?.startTopMusicSelectActivity(
                fragment.activity, true, null, musicPanel.musicId.toString(), 10000, 30000,
                SelectMoreMusicListener(fragment, this, musicPanel)
            )
        }

        /** Emission work of the reset actions. */
        object PanelActionListener {
            /** Applies musicPath as the given operation and tells the emitter it is done. */
            @JvmStatic
            fun applyTemplate(
                holder: NormalViewHolder, musicPath: String, opName: String, musicId: String, title: String,
                emitter: ObservableEmitter<Boolean>
            ) {
                // A start of 0 and an end of -1 apply the whole track.
                holder.applyMusic(musicPath, opName, musicId, title, 0, -1)
                // Emits a single true and does not complete the emitter.
                emitter.onNext(true)
            }
        }
    }

    companion object {
        /**
         * Returned by provideName and used as the log tag in initProject.
         */
        private const val TAG = "LocalMastFragment"

        /** The log tag of the editor. */
        @JvmStatic
        fun provideName(): String = TAG

        /** Whether the editor logs its steps. */
        @JvmStatic
        fun provideFlag(): Boolean = Logger.debugEnabled
    }
}
