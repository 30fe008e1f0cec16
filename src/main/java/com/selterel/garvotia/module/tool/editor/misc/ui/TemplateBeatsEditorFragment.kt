/*
 * Drives the beat-template editing screen: it builds a preview player, applies the template theme,
 * lets the user switch between photo, beats, filter and music panels through tabs, and exports the
 * result. Export starts from the export button, possibly after an interstitial ad, runs in
 * ViewModelBeatEditor, and comes back through LiveData that swaps the panels for a progress view.
 * On success it goes to the share page, or waits for onResume if an interstitial is enabled.
 * Engine edits follow one pattern: pause the player, change the storyboard, then seek back to zero
 * after a delay. A shared `operation` set records which actions the user took and is reported on
 * export or back. Watermark, HD-export and native ads are prepared around this flow, and reward-ad
 * returns are tracked with flags that onResume reads.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import com.anythink.nativead.api.ATNativeView
import com.google.android.material.tabs.TabLayout
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.dordeno.vivashow.ad.AdSceneReporter
import com.dordeno.vivashow.ad.AppOpenAdManager
import com.dordeno.vivashow.ad.ExportHdAdPresenter
import com.dordeno.vivashow.ad.InterstitialAd2
import com.dordeno.vivashow.ad.TemplateExportAd
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.base.R as BaseR
import com.dordeno.vivashow.config.CopyHashtagConfig
import com.dordeno.vivashow.config.ExportErrorConfig
import com.dordeno.vivashow.dialog.RewardDialogFragment
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.ClosePreEditorPageEvent
import com.dordeno.vivashow.eventbus_editor.CloseGalleryMainEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.wecycle.module.db.entity.TopMusic
import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.lorlavia.mobile.tools.service.engine.EditPlayerViewSizeListener
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.lorlavia.mobile.tools.service.music.MusicSelectListener
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment
import com.selterel.mobile.engineapi.api.project.ProjectAPI
import com.selterel.mobile.engineapi.impl.EditPlayerServiceImpl
import com.selterel.mobile.engineapi.player.EditPlayerFragment
import com.selterel.garvotia.module.service.ICropModuleService
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorTemplateBeatEditorFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.adapter.TemplatePreviewAdapter
import com.selterel.garvotia.module.tool.editor.misc.dialog.ConfirmDialogListener
import com.selterel.garvotia.module.tool.editor.misc.manager.ExportingBannerAdHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelLauncher
import com.selterel.garvotia.module.tool.editor.misc.panel.BeatsPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.FilterPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ExportState
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ViewModelBeatEditor
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.brareza.xiaoying.common.MSize
import appcontext.AppContextHolder
import engine.EngineHolder
import engine.EngineLogger
import org.greenrobot.eventbus.Subscribe
import listener.EditorActivityListener
import loading.LoadingManager
import logging.Logger
import musicdao.TopMusicDao
import popup.TextPopupWindow
import prefs.BasePrefUtil
import themeapi.ThemeLyricApi
import app.util.BuildFlags
import app.util.ClickGuard
import app.util.DensityUtils
import app.util.ScreenUtils2
import xiaoying.engine.clip.QEffect
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Needs view binding before any binding access, so every method that touches `binding` must run
 * between onViewCreated and view destruction.
 */
class TemplateBeatsEditorFragment : BaseFragment<ModuleToolEditorTemplateBeatEditorFragmentBinding>(ModuleToolEditorTemplateBeatEditorFragmentBinding::inflate) {

    /**
     * Disposed in onDestroy; anything added after that point would be disposed at once by RxJava's
     * CompositeDisposable.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Gates back handling, gallery and music entry, and the watermark dialog. It is set when
     * export starts and cleared on Complete or Fail.
     */
    var isExportingVideo = false
    /**
     * Stays true until the user opens the gallery from this page, so ClosePreEditorPageEvent is
     * ignored on the first visit.
     */
    private var isFirstOpen = true
    /**
     * Set when the user taps to watch the reward ad, so the next onResume forces a surface
     * refresh.
     */
    private var isEnterRewardAd = false
    /**
     * Created in onCreate and scoped to this fragment; every other method assumes it is already
     * initialised.
     */
    lateinit var mViewModelMast: ViewModelBeatEditor

    /**
     * Created in initView; observers, listeners and engine calls assume it exists, so initView
     * must run before them.
     */
    lateinit var playerFragment: EditPlayerFragment


    /**
     * Tells onResume to restart playback after leaving for the gallery, music picker, reward ad or
     * a finished export.
     */
    private var isResumePlaying = false

    companion object {
        const val TAG = "TemplateBeatEditorFragment"
    }

    /**
     * Makes the page-enter event fire once per fragment instance, on the first onResume.
     */
    private var isNeedReportPageEnter = true

    /**
     * Main-looper handler for all delayed player work, so engine callbacks from other threads land
     * on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    val hdExportHelper: HdExportAd =  ExportHdAdPresenter.getInstance()

    private var isWatchAd = false

    override fun returnPageName(): String {
        return "TemplateBeatsEditorFragment"
    }

    override fun afterInject() {
    }

    /**
     * Arguments are parsed before the view exists, so the view model already holds the template
     * and paths when onViewCreated runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this)
        mViewModelMast = viewModel.get(ViewModelBeatEditor()::class.java)
        arguments?.let {
            mViewModelMast.parseArguments(it)
            // Restores earlier operation names passed in under the key "edit_opration" (spelled as
            // stored). If the value is missing or of another type, the cast fails to null and an
            // empty set is used.
            operation = (requireArguments().getSerializable("edit_opration") as? HashSet<String>) ?: hashSetOf<String>()
        }
        // Registration is paired with unregister in onDestroy; @Subscribe methods receive events
        // only in between.
        AppEventBus.getInstance().register(this)
        // Read later with !! by the progress observer and the copy-hashtag click, so it must be
        // set before export begins.
        copyHashtagConfig = CopyHashtagConfig.getRemoteValue()
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they stop with the view and are not duplicated
     * when the view is recreated.
     */
    private fun initViewModel() {
        mViewModelMast.exportStateLiveData.observe(viewLifecycleOwner) {
            when (it.getExportState()) {
                // Pauses the preview and hides the panels behind the export progress layout.
                ExportState.Start -> {
                    playerFragment.onPause()
                    isExportingVideo = true
                    showExportView()
                }
                ExportState.Complete -> {
                    dismissExportView()
                    isExportingVideo = false
                    isResumePlaying = true
                    // When an interstitial may still be showing, navigation is deferred:
                    // needGotoSharePage makes onResume open the share page after the ad closes.
                    if (!interstitialAdHelper!!.isEnabled) {
                        gotoNextSharePage()
                    } else {
                        needGotoSharePage = true
                    }
                    binding.btnExport.isEnabled = true
                }
                // Re-enables the button so the user can retry, then shows a dialog chosen by the
                // error code.
                ExportState.Fail -> {
                    dismissExportView()
                    isExportingVideo = false
                    binding.btnExport.isEnabled = true
                    showExpFailTip(it.getErrorCode())
                }
            }
        }
        // Progress arrives as a percentage; the hashtag-copy hint replaces the plain hint once
        // progress passes 20.
        mViewModelMast.exportProgressLiveData.observe(viewLifecycleOwner) {
            binding.layoutExporting.tvExportProgress.text = "$it%"
            if (it > 20) {
                // The visibility check builds the spanned text only once per export, not on every
                // progress tick.
                if (binding.layoutExporting.llCopyHashtag.visibility != View.VISIBLE) {
                    var content = AppContextHolder.getContext().getString(R.string.str_export_hint_paste_tag)
                    // A non-empty remote value replaces the bundled hint string.
                    if (copyHashtagConfig!!.exportCopyValue.isNotEmpty()){
                        content = copyHashtagConfig!!.exportCopyValue
                    }
                    // The marker searched for is five characters long, which is why the spans
                    // below use index+5. If it is absent (index -1), the text is shown without
                    // colour spans.
                    val index = content.indexOf("#Waho")
                    val style = SpannableStringBuilder(content)
                    if (index >=0){
                        //部分字段
                        val span1 = ForegroundColorSpan(resources.getColor(R.color.color_EEEEEE))
                        val span2 = ForegroundColorSpan(resources.getColor(R.color.color_FEC426))
                        val span3 = ForegroundColorSpan(resources.getColor(R.color.color_EEEEEE))
                        // Three ranges are coloured: plain before the marker, highlight on the
                        // marker, plain after it. For example, with the marker at index 10 in a
                        // 30-character text, the ranges are 0–10, 10–15 and 15–30.
                        style.setSpan(span1, 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        style.setSpan(span2, index, index+5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        style.setSpan(span3, index+5, content.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    }

                    binding.layoutExporting.tvExportHint.text = style

                    binding.layoutExporting.llCopyHashtag.visibility = View.VISIBLE
                }
            } else {
                // At 20% or below, the hint is reset to the exporting message, with 720p wording
                // when bHDExport is set.
                binding.layoutExporting.tvExportHint.setTextColor(resources.getColor(R.color.color_EEEEEE))
                binding.layoutExporting.tvExportHint.text = if (bHDExport) AppContextHolder.getContext().getString(R.string.str_video_exporting_in_720p_hd) else AppContextHolder.getContext().getString(R.string.str_your_video_is_being_exported)
                binding.layoutExporting.llCopyHashtag.visibility = View.GONE
            }
        }
    }

    /**
     * Runs once per fragment instance because of isNativeCollected. repeatOnLifecycle restarts the
     * two-argument collector each time the fragment reaches STARTED and cancels it when it drops
     * below.
     */
    private fun collectNativeAdFlow() {
        if (isNativeCollected) return
        isNativeCollected = true
        val toponNative = binding.layoutNativeAd.findViewById<ATNativeView>(R.id.topon_native)
        val toponNativeContent = binding.layoutNativeAd.findViewById<View>(R.id.topon_native_content)
        viewLifecycleOwner.lifecycleScope.launch {
            this@TemplateBeatsEditorFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectNativeAdFlow(toponNative, toponNativeContent)
            }
        }
    }


    private var isApplyingBeats = false
    /**
     * Applies the template's theme asynchronously; playback only starts from the success callback,
     * so a template with an empty path or a failed apply leaves the player idle.
     */
    private fun applyTheme() {
        mViewModelMast.template?.let {
            val filePath = it.filePath
            if (!TextUtils.isEmpty(filePath)) {
                val themeLyric = mViewModelMast.engine.getThemeLyricApi()
                    .createRequest(filePath, it.ttidLong, it.title)
                mViewModelMast.engine.getThemeLyricApi()
                    .apply(themeLyric, object : ThemeLyricApi.ApplyListener {
                        override fun onStart() {

                        }

                        override fun onSuccess(result: Any?) {
                            // Posted to the main handler so the view model, player and playback
                            // calls run on the UI thread whatever thread the engine calls back on.
                            handler.post {
                                mViewModelMast.onThemeReady()
                                playerFragment.setStoryBoardReady(true)
                                startPlay()
                            }
                        }

                        override fun onFailed(msg: String?) {
                        }
                    })
            }
        }
    }

    /**
     * Unmutes and plays 500 ms later, after preceding seeks or surface changes have had time to
     * settle. Each call queues its own play.
     */
    fun startPlay() {
        handler.postDelayed({
            playerFragment.mute(false)
            playerFragment.playerControl?.play()
        }, 500)
    }

    /**
     * Returns false when the pay service is not registered.
     */
    fun isPro(): Boolean {
        var result = false
        val service =
            ModuleServiceMgr.getService(IModulePayService::class.java)
        service?.let {
            result = it.isPro
        }
        return result
    }

    private var isApplyingFilter = false
    private fun initView() {
        // The player fragment must exist before the listeners below are attached and before
        // addPlayer adds it in initProject.
        playerFragment = EditPlayerServiceImpl().createPlayerFragment() as EditPlayerFragment
        playerFragment.setPlayerViewSizeListener(object : EditPlayerViewSizeListener {
            override fun onFirstInitSuccess() {
            }

            override fun onFrameSizeGet(realWidth: Int, realHeight: Int) {
                // Frame and stream sizes are pushed into the engine's preview info only when both
                // dataApi and previewInfo are non-null.
                if (mViewModelMast.engine.dataApi != null && mViewModelMast.engine.dataApi.previewInfo != null) {
                    mViewModelMast.engine.dataApi.previewInfo.setFrameSize(realWidth, realHeight)
                }
            }

            override fun onStreamSizeInit(streamWidth: Int, streamHeight: Int) {
                if (mViewModelMast.engine.dataApi != null && mViewModelMast.engine.dataApi.previewInfo != null) {
                    mViewModelMast.engine.dataApi.previewInfo.setStreamSize(streamWidth, streamHeight)
                    // The display region is recomputed each time the stream size is known, using
                    // whatever frame size previewInfo holds at that moment.
                    setPlayerBottomMargin()
                }
            }
        })
        // The same dialog instance is reused for every export failure; these callbacks decide what
        // happens after the user picks an option.
        exportStateDialogFragment.setCloudOperatorListener(object : CloudExportStateDialogFragment.CloudOperatorListener {
            override fun onCancel() {

            }

            // Reopens the gallery with the current template so the user can pick photos again,
            // then finishes this activity.
            override fun onReselect() {
                val galleryService = ModuleServiceMgr.getService(IGalleryService::class.java)
                mViewModelMast.template?.let {
                    galleryService.openGalleryForTemplate(
                            activity, mViewModelMast.musicParams, null, mViewModelMast.defaultImageList, it.templateImgLength, IGalleryService.TemplateType.Lyric,
                            it, 1, mViewModelMast.templateCategoryId, mViewModelMast.templateCategoryName,
                            "edit_page", mViewModelMast.fromPos, operation, mViewModelMast.from, false, mViewModelMast.secondTabRecord
                    )
                }
                activity!!.finish()
            }

            override fun onRetry() {

            }

            override fun onClose() {
                activity!!.finish()
            }
        })
        // After the engine recreates its stream, waits 500 ms, pauses, rebuilds the storyboard and
        // seeks back to the start.
        playerFragment.setStreamRecreateListener {
            handler.postDelayed({
                playerFragment.playerControl.pause()
                mViewModelMast.refreshStoryboard()
                resetPlayerWithDelay()
            }, 500)
        }
        // Gives the engine this player so later playerApi calls, such as pause in onBackClick and
        // setDisplayRegion, reach it.
        mViewModelMast.engine.setPlayerApi(playerFragment)

        binding.ivBack.setOnClickListener { onBackClick() }

        // Tabs 0–3 map to photo, beats, filter and music panels. Each panel is created once by
        // getPanel and cached by position.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    when (tab.position) {
                        // Leaving the beats or filter tab triggers its usage report. Each report
                        // method runs only when its own last-index field shows that tab was the
                        // one just left.
                        0 -> {
                            showPanel(getPanel(tab.position, PhotoPanel::class.java))
                            reportMagicOperator(tab.position)
                            reportBeatsOperator(tab.position)
                        }
                        1 -> {
                            showPanel(getPanel(tab.position, BeatsPanel::class.java))
                            mViewModelMast.reportBeatsTabClick()
                            reportMagicOperator(tab.position)
                            // The guide flag is cleared in showBeatGuide after the tip is shown.
                            // If it is already false here, opening the beats tab does not touch
                            // the preference.
                            if (!isShowBeatsTabGuide) {
                                if (BasePrefUtil.BeatsGuide.shouldShow(context)) {
                                    BasePrefUtil.BeatsGuide.setShow(context, true)
                                }
                            }
                            // Set after reportMagicOperator has used the previous value, so the
                            // next tab change knows the beats tab was left.
                            lastBeatsPanelIndex = 1
                        }
                        2 -> {
                            showPanel(getPanel(tab.position, FilterPanel::class.java))
                            mViewModelMast.reportFilterTabClick()
                            reportBeatsOperator(tab.position)
                            // Set after reportBeatsOperator, marking the filter tab as current for
                            // the next reportMagicOperator call.
                            lastFilterPanelIndex = 2
                        }
                        3 -> {
                            showPanel(getPanel(tab.position, MusicPanel::class.java))
                            reportMagicOperator(tab.position)
                            reportBeatsOperator(tab.position)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Pro users export HD (type 1) directly. Everyone else exports 480 (type 0), after an
        // interstitial when one can be shown.
        binding.btnExport.setOnClickListener { v ->
            if (ClickGuard.isFastClick(1000))
                return@setOnClickListener
            mViewModelMast.reportExportClick()
            if (isPro()) {
                exportVideo(1)
                return@setOnClickListener
            }
            // If the ad cannot be shown or show returns false, export goes ahead at once.
            // Otherwise Export480AdListener is given this fragment.
            if (interstitialAdHelper!!.canShowAt(0)) {
                AdSceneReporter.trackScene("video_make")
                if (!interstitialAdHelper!!.show(activity, Export480AdListener(this))) {
                    // try to show ad, but failed
                    export480VideoAfterAd()
                }
            } else {
                export480VideoAfterAd()
            }
        }
        // A repeat count of -1 is Lottie's infinite loop, so both animations run until stopped.
        binding.lottieExporting.repeatCount = -1
        binding.lottieAnimation.repeatCount = -1

        // Ad setup runs after the click handlers are in place; the native ad for the export screen
        // is preloaded so it is ready when export starts.
        initWatermarkAd()
        initExportHdAd()
        initLocalTemplateOnExportAd()
        TopOnNativeAdMgr.preloadAd("export_loading_native")

        binding.layoutExporting.llCopyHashtag.setOnClickListener { copyClipboard(copyHashtagConfig!!.copyValue) }
        binding.layoutExporting.ivExportBack.setOnClickListener { onBackClick() }
    }

    /**
     * Puts the text on the system clipboard as plain text under a fixed label, then shows a
     * success toast.
     */
    private fun copyClipboard(s: String) {
        val clipboardManager =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("#Exampleapp", s))
        ToastUtils.showTyped(activity, AppContextHolder.getContext().getString(R.string.str_waho_hashtag_copied_to_clipboard), 0, ToastUtils.ToastType.SUCCESS)
    }


    /**
     * Finishes the host activity only after the user has gone to the gallery from this page
     * (isFirstOpen false).
     */
    @Subscribe
    fun onCloseEditorPage(closePreEditorPageEvent: ClosePreEditorPageEvent) {
        if (!isFirstOpen) {
            requireActivity().finish()
        }
    }

    /**
     * Called from outside with an already chosen track. The stream is deactivated while the music
     * is swapped and the storyboard refreshed, then reactivated before the delayed seek to zero.
     */
    fun applyBGMusic(musicPath: String, opName: String, musicId: String, title: String, startPos: Int, endPos: Int) {
        pausePlayerTime()
        // Duplicate names collapse because operation is a set.
        operation.add(opName)
        playerFragment.onPlayerDeactiveStream()
        mViewModelMast.applyMusic(musicPath, startPos, endPos)
        mViewModelMast.refreshStoryboard()
        playerFragment.onPlayerActiveStream()
        resetPlayerWithDelay()
        mViewModelMast.updateMusicId(musicId)
        mViewModelMast.updateMusicTitle(title)
        mViewModelMast.reportMusicChanged()
    }

    /**
     * Chooses the HD or standard wording in the progress hint and the 1/0 flag sent to
     * export-result and share-page calls.
     */
    private var bHDExport = false

    private fun pausePlayerTime() {
        playerFragment.playerControl.pause()
    }

    /**
     * Seeks to zero after 300 ms so the engine has finished the preceding change first.
     * startPlay's 500 ms delay keeps play after this seek when both are queued together.
     */
    private fun resetPlayerWithDelay() {
        handler.postDelayed({
            playerFragment.playerControl.seek(0,true)
            Logger.debug(TAG,"end seek")
        }, 300)
    }

    /**
     * Loads the cover at the view model's cover frame and passes the current project's cover path
     * to the player; failure leaves the player without a cover.
     */
    private fun initCover() {
        mViewModelMast.engine.getProjectApi().loadCover(object : ProjectAPI.CoverListener {
            override fun onStart() {

            }

            override fun onSuccess(effect: QEffect?) {
                playerFragment.setCoverUrl(EngineHolder.getInstance().currentProjectItem.coverPath)
            }

            override fun onFailed(msg: String?) {

            }
        }, mViewModelMast.coverFrame)
    }

    /**
     * Preloads the interstitial 500 ms after setup inside lifecycleScope, so the load is cancelled
     * if the fragment is destroyed first.
     */
    private fun initLocalTemplateOnExportAd() {
        if (interstitialAdHelper!!.canShow()) {
            // auto load ad
            lifecycleScope.launch {
                delay(500)
                interstitialAdHelper!!.load(requireActivity(), null)
            }
        }
    }

    /**
     * Filled from TemplateExportAd.getInstance() on first read; later reads return the same
     * object.
     */
    private var interstitialAdHelper: InterstitialAd2? = null
        get() {
            if (field == null) {
                field = TemplateExportAd.getInstance()
            }
            return field
        }

    /**
     * Blocked while exporting. Sets the resume flag so playback restarts on return, and clears
     * isFirstOpen so the close-editor event can finish this page.
     */
    private fun gotoGalleryPage(photoPanel: PhotoPanel) {
        if (isExportingVideo) return
        isResumePlaying = true
        isFirstOpen = false
        val urlList = mutableListOf<String>()
        // Empty preview entries are dropped, so only real photo paths go to the gallery.
        for (it in photoPanel.getPreviewUrls()) {
            if (!TextUtils.isEmpty(it)) {
                urlList.add(it)
            }
        }
        val service = ModuleServiceMgr.getService(IGalleryService::class.java)
        service.openGalleryForTemplate(
                activity, mViewModelMast.musicParams,
                GalleryOutParams(urlList, true, false),
                mViewModelMast.defaultImageList, 5, IGalleryService.TemplateType.Lyric,
                mViewModelMast.template, 1, mViewModelMast.templateCategoryId, mViewModelMast.templateCategoryName,"edit_page",mViewModelMast.fromPos, operation, mViewModelMast.from, false, mViewModelMast.secondTabRecord
        )
    }

    /**
     * The 480 export path, called directly or once the interstitial is done.
     */
    fun export480VideoAfterAd() {
        exportVideo(0)
    }


    private var needCheckAd = false
    private var copyHashtagConfig: CopyHashtagConfig? = null

    /**
     * expHDType 1 means HD and 0 means standard. It is stored in bHDExport for the progress hint,
     * share page and cancel report.
     */
    private fun exportVideo(expHDType: Int) {
        bHDExport = expHDType == 1
        operation.add("export")
        mViewModelMast.reportFilterApplied(mViewModelMast.magicName, mViewModelMast.magicId)
        mViewModelMast.reportBeatsApplied(mViewModelMast.beatsName, mViewModelMast.beatsId)
        playerFragment.playerControl.pause()
        mViewModelMast.startExport(expHDType)
        isExportingVideo = true
        binding.btnExport.isEnabled = false
        // Joins the operation set into one comma-separated string with a trailing comma, for
        // example "beats,export,". HashSet iteration order is not insertion order.
        val builder = StringBuilder()
        for (op in operation) {
            builder.append(op).append(",")
        }
        val opString = builder.toString()
        mViewModelMast.reportOperations(opString)
        val map = HashMap<String, String>()
        map["ad_format"] = "Interstitial"
        map["from"] = "video_make"
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Ad_Trigger_V122", map)
    }

    private var isNativeCollected = false
    /**
     * After a crop returns with the crop result code, the interstitial preload is attempted again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == BuildFlags.CROP_RESULT_CODE){
            initLocalTemplateOnExportAd()
        }
    }

    /**
     * INVISIBLE keeps the tab and panel layout in place while the export view covers it.
     */
    private fun showExportView() {
        binding.layoutExporting.clExportContainer.visibility = View.VISIBLE
        binding.tabLayout.visibility = View.INVISIBLE
        binding.flPanelContainer.visibility = View.INVISIBLE
        binding.lottieExporting.playAnimation()
        collectNativeAdFlow()
        TopOnNativeAdMgr.refreshAd("export_loading_native")
    }

    /**
     * Marks the native ad hidden so the ad manager knows it is off screen. Ad collection itself
     * keeps running under repeatOnLifecycle.
     */
    private fun dismissExportView() {
        binding.layoutExporting.clExportContainer.visibility = View.GONE
        binding.tabLayout.visibility = View.VISIBLE
        binding.flPanelContainer.visibility = View.VISIBLE
        TopOnNativeAdMgr.markAdHidden("export_loading_native")
    }

    /**
     * A pending share page takes priority; when it is handled, surface refresh, resume playback,
     * page report and beats guide are all skipped for this resume.
     */
    override fun onResume() {
        super.onResume()
        if (needGotoSharePage) {
            needGotoSharePage = false
            gotoNextSharePage()
        } else {
            // coming back from a reward ad or an app-open ad needs a surface refresh
            var needSurfaceChange = isEnterRewardAd
            if (!needSurfaceChange) {
                val appOpenAdManager = AppOpenAdManager.getInstance()
                // Asked only when no reward ad was entered, so at most one of the two sources
                // triggers the refresh.
                needSurfaceChange = appOpenAdManager.consumeSkipNextShow()
            }
            if (needSurfaceChange) {
                // The surface is forced to change only when playback is due to resume.
                // isEnterRewardAd is cleared only in that case.
                if (isResumePlaying) {
                    playerFragment.forceSurfaceChange()
                    isEnterRewardAd = false
                }
            }

            if (isResumePlaying) {
                startPlay()
                isResumePlaying = false
            }

            // The page-enter report runs on the first resume that does not go to the share page.
            if (isNeedReportPageEnter) {
                mViewModelMast.reportPageEnter()
                isNeedReportPageEnter = false
            }
            showBeatGuide()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppEventBus.getInstance().unregister(this)
        compositeDisposable.dispose()
    }

    /**
     * Opens the music picker unless exporting or tapped twice within 1000 ms. Unlike applyBGMusic,
     * the stream is not deactivated around the change.
     */
    fun selectMoreMusic(musicPanel: MusicPanel) {
        if (isExportingVideo || ClickGuard.isFastClick(1000)) return
        operation.add("more")
        playerFragment.playerControl.pause()
        isResumePlaying = true
        val service = ModuleServiceMgr.getService(IMusicSelectService2::class.java)
        service!!.startTopMusicSelectActivity(activity, true,
                mViewModelMast.editorType, mViewModelMast.getEditorTypeName(), 10000,
                mViewModelMast.getCurrentSourcePathOrNull(), object : MusicSelectListener {
            override fun onSelectMusic(mediaItem: MediaItem, startPos: Int, endPos: Int, lrcPath: String?) {
                val path = mediaItem.path
                mViewModelMast.applyMusic(path, startPos, endPos)
                mViewModelMast.updateMusicId(mediaItem.mediaId)
                mViewModelMast.updateMusicTitle(mediaItem.title)
                mViewModelMast.reportMusicChanged()
                operation.add("music")
                // A missing media id sets -1 on the panel. Otherwise the id is looked up in the
                // local music table, and -1 is used if there is no matching row.
                if (mediaItem.mediaId == null) {
                    musicPanel.musicId = -1L
                } else {
                    val music: TopMusic? = TopMusicDao.getInstance().queryById(mediaItem.mediaId.toLong())
                    val totalID = music?.id ?: -1L
                    musicPanel.musicId = totalID.toLong()
                }
            }

            override fun onSelectMusic(mediaItem: MediaItem) {

            }
        })
    }

    /**
     * Returns the cached panel for a tab position or creates one by reflection, which needs a
     * public no-argument constructor. The cast is unchecked, so a position must always be
     * requested with the same class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> getPanel(position: Int, type: Class<T>): T {
        if (panelMap.containsKey(position) && panelMap[position] != null) {
            return panelMap[position] as T
        }
        val panel: Panel = type.newInstance() as Panel
        initPanel(panel)
        panelMap[position] = panel
        return panel as T
    }

    /**
     * Showing an already visible panel does nothing; otherwise every other visible panel is
     * dismissed before this one is attached to the container.
     */
    private fun showPanel(panel: Panel) {
        if (panel.isShowing()) return
        dismissPanel()
        panel.show(binding.flPanelContainer)
    }

    private fun dismissPanel() {
        panelMap.values.forEach {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
    }

    /**
     * Keyed by tab position 0–3; filled lazily by getPanel and scanned by dismissPanel.
     */
    private val panelMap = hashMapOf<Int, Panel>()

    /**
     * Wires each panel type to the view model; photo panels get their listeners in initFirstPanel
     * instead.
     */
    private fun initPanel(panel: Panel) {
        if (panel is MusicPanel) {
            panel.mode = 2
            panel.listener = MusicPanelListener(this, panel)
        } else if (panel is BeatsPanel) {
            mViewModelMast.template?.let { panel.selectedTtid = it.ttidLong }
            panel.listener = object : BeatsPanel.BeatsChangeListener {
                override fun onThresholdChange(thresHold: Long) {
                    // Maps a 0–100 slider to a threshold of 0.3–2.0. For example, 50 gives 0.3 +
                    // 0.5 × 1.7 = 1.15.
                    val value: Float = 0.3f + thresHold / 100.0f * 1.7f
                    Logger.debug(TAG, "ThreshHold: $value")
                    mViewModelMast.setBeatsThreshold(value)
                }

                override fun onSpeedChange(speed: Long) {
                    // Maps a 0–100 slider to a speed of 1.0–10.0. For example, 50 gives 1.0 + 0.5
                    // × 9.0 = 5.5.
                    val value: Float = 1.0f + speed / 100.0f * 9.0f
                    Logger.debug(TAG, "Speed: $value")
                    mViewModelMast.setBeatsSpeed(value)
                }

                override fun onBeatsSelected(template: VidTemplate) {
                    // While a beats apply is queued, further selections are dropped. The flag is
                    // cleared only after the posted work runs 100 ms later.
                    if (!isApplyingBeats) {
                        mViewModelMast.updateBeatsId(template.ttid)
                        mViewModelMast.updateBeatsName(template.title)
                        isApplyingBeats = true
                        isUserBeats = true
                        operation.add("beats")
                        handler.postDelayed({
                            pausePlayerTime()
                            // The stream is deactivated around applyBeats and then reactivated,
                            // the same order as applyBGMusic.
                            playerFragment.onPlayerDeactiveStream()
                            mViewModelMast.applyBeats(template.filePath)
                            playerFragment.onPlayerActiveStream()
                            resetPlayerWithDelay()
                            isApplyingBeats = false
                        }, 100);

                    }
                }
            }
        } else if (panel is FilterPanel) {
            panel.listener = object : FilterPanel.OnTemplateSelectListener {
                override fun onSelected(template: VidTemplate) {
                    // Templates with an empty file path are ignored, and a second selection is
                    // dropped while one is pending. Unlike beats, the filter is applied without
                    // deactivating the stream.
                    if (!isApplyingFilter && !TextUtils.isEmpty(template.filePath)) {
                        mViewModelMast.updateFilterId(template.ttid)
                        mViewModelMast.updateFilterName(template.title)
                        isApplyingFilter = true
                        isUseFilter = true
                        operation.add("filters")
                        handler.postDelayed({
                            pausePlayerTime()
                            mViewModelMast.applyFilter(template.filePath)
                            resetPlayerWithDelay()
                            isApplyingFilter = false
                        }, 100);
                    }
                }
            }
        }
    }

    /**
     * Sizes the player container to fit a 9:16 box inside the screen width and the screen height
     * minus 291 dp.
     */
    private fun reCalculatePreviewRegion() {
        val maxTextureWidth: Int = ScreenUtils2.getScreenWidth(requireContext())
        val maxTextureHeight = ScreenUtils2.getScreenHeight(requireContext()) - DensityUtils.dp2px(context, 291F)
        val textureSize: MSize =
            ClickGuard.fitSize(MSize(9, 16), MSize(maxTextureWidth, maxTextureHeight))
        val layoutParams = binding.playerContainer.layoutParams
        layoutParams.width = textureSize.width
        layoutParams.height = textureSize.height
    }

    /**
     * Fits the stream's aspect ratio inside the frame and centres it, storing the rectangle as the
     * preview rect. For example, with stream 1920×1080 and frame 720×1080, the stream is wider, so
     * the fitted height is 720 × 1080 / 1920 = 405, top = (1080 − 405) / 2 = 337 and bottom =
     * (1080 + 405) / 2 = 742.
     */
    private fun setPlayerBottomMargin() {
        val frameWidth = mViewModelMast.engine.dataApi.previewInfo.frameWidth
        val frameHeight = mViewModelMast.engine.dataApi.previewInfo.frameHeight
        EngineLogger.logSize("[setPlayerBottomMargin] frameWidth: ", frameWidth, " frameHeight: ", frameHeight, TAG)
        val limitWidth = mViewModelMast.engine.dataApi.previewInfo.frameWidth
        val limitHeight = mViewModelMast.engine.dataApi.previewInfo.frameHeight
        EngineLogger.logSize("[setPlayerBottomMargin] limitWidth: ", limitWidth, " limitHeight: ", limitHeight, TAG)
        val streamWidth = mViewModelMast.engine.dataApi.previewInfo.streamWidth
        val streamHeight = mViewModelMast.engine.dataApi.previewInfo.streamHeight
        Logger.info(TAG, "[setPlayerBottomMargin] streamWidth: $streamWidth streamHeight: $streamHeight")
        //算出贴边
        val resultRect = Rect()
        // If the stream is relatively wider than the limit, it fills the width and is centred
        // vertically; otherwise it fills the height and is centred horizontally.
        if (streamWidth * 1.0f / streamHeight > limitWidth * 1.0f / limitHeight) {
            //左右贴边
            resultRect.left = 0
            resultRect.right = limitWidth
            val limitFitHeight = (limitWidth * 1.0f * streamHeight / streamWidth).toInt()
            resultRect.top = (limitHeight - limitFitHeight) / 2
            resultRect.bottom = (limitHeight + limitFitHeight) / 2
        } else {
            //上下贴边
            resultRect.top = 0
            resultRect.bottom = limitHeight
            // For example, with stream 1080×1920 and limit 720×1080, the width is 1080 × 1080 /
            // 1920 = 607, so left = (720 − 607) / 2 = 56 and right = (720 + 607) / 2 = 663.
            val limitFitWith = (streamWidth * 1.0f * limitHeight / streamHeight).toInt()
            resultRect.left = (limitWidth - limitFitWith) / 2
            resultRect.right = (limitWidth + limitFitWith) / 2
        }
        mViewModelMast.engine.dataApi.previewInfo.setPreviewRect(resultRect)
        Logger.info(TAG, "[setPlayerBottomMargin] result: $resultRect")
        // 设置给引擎
        val resultEngine = Rect()
        // The expressions reduce to top = frameHeight − bottom and bottom = frameHeight − top,
        // which flips the rectangle vertically within the frame. With the 337–742 example and
        // frameHeight 1080, the engine receives 338–743.
        resultEngine.top = resultRect.top + frameHeight - resultRect.top - resultRect.bottom
        resultEngine.bottom = resultRect.bottom + frameHeight - resultRect.top - resultRect.bottom
        resultEngine.left = resultRect.left
        resultEngine.right = resultRect.right
        Logger.info(TAG, "[setPlayerBottomMargin] resultEngine: $resultEngine")
        // The left and right edges go to the player as margins; the flipped rectangle goes to the
        // engine as its display region.
        playerFragment.setMargin(abs(resultRect.left),abs(resultRect.right))
        mViewModelMast.engine.playerApi.displayControl.setDisplayRegion(resultEngine)
    }

    /**
     * Order matters: initView creates the player the observers and project setup use, and the
     * first panel is shown last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
        initProject()
        initFirstPanel()
    }

    /**
     * The container is sized before the player is added; the theme is applied asynchronously and
     * starts playback when ready.
     */
    private fun initProject() {
        reCalculatePreviewRegion()
        addPlayer()
        enableLoopPlaying()
        applyTheme()
        initCover()
        Logger.debug(TAG, " =======>   initProject")
    }

    /**
     * Names of user actions, collected across the session and reported as one string on export and
     * on back confirm.
     */
    private var operation: HashSet<String> = hashSetOf<String>()

    private fun enableLoopPlaying() {
        playerFragment.isLooping = true
    }

    /**
     * The photo panel is shown even without images; when getImageList returns null, the method
     * returns before the preview listeners and URLs are set.
     */
    private fun initFirstPanel() {
        getPanel(0, PhotoPanel::class.java).let {
            showPanel(it)
            val imageList = mViewModelMast.getImageList() ?: return
            it.setMaxSelect(5)
            it.setPreviewClickListener(object : TemplatePreviewAdapter.PhotoItemListener {
                override fun onItemClick(outParams: GalleryOutParams?, path: String?, clickView: View?, position: Int) {
                    showPhotoOptionPopWindow(it, position, clickView, path)
                }

                override fun onAddClick(outParams: GalleryOutParams?) {
                    operation.add("picture")
                    gotoGalleryPage(it)
                    mViewModelMast.reportGalleryEnter()
                }
            })
            it.setPreviewUrls(imageList.toMutableList())
        }
    }

    /**
     * Records the template edit, then shows the options popup for one photo. Crop passes the
     * photo's path and index with the gallery bundle, and replace reopens the gallery.
     */
    private fun showPhotoOptionPopWindow(photoPanel: PhotoPanel, index: Int, itemView: View?, imagePath: String?) {
        PhotoPanelLauncher.trackTemplateEdit(requireContext(), mViewModelMast.template, mViewModelMast.templateCategoryId, mViewModelMast.templateCategoryName)
        PhotoPanelLauncher.showPhotoPanel(requireContext(), photoPanel, index, itemView, requireView(), object : ConfirmDialogListener {
            override fun onCancel() {
            }

            override fun onCrop() {
                val cropService = ModuleServiceMgr.getService(ICropModuleService::class.java)
                val bundle = PhotoPanelLauncher.buildPhotoBundle(
                    photoPanel, 5, 0, mViewModelMast.musicParams, mViewModelMast.defaultImageList,
                    IGalleryService.TemplateType.Lyric, mViewModelMast.template, mViewModelMast.templateCategoryId,
                    mViewModelMast.templateCategoryName, mViewModelMast.fromPos, operation, mViewModelMast.from
                )
                // If the crop service is not registered, nothing happens.
                cropService?.actionStartCropAfterGoGallery(requireActivity(), imagePath, index, bundle)
            }

            override fun onReplace() {
                operation.add("picture")
                gotoGalleryPage(photoPanel)
                mViewModelMast.reportGalleryEnter()
            }
        })
    }

    private var lastBeatsPanelIndex = 0
    private var lastFilterPanelIndex = 0

    private var isUserBeats = false
    /**
     * Called on tab changes. It reports only when the tab being left is the beats tab and the user
     * picked beats there: "yes" for a non-empty beats id, otherwise "no". It then records the new
     * tab and clears the pick flag.
     */
    private fun reportBeatsOperator(position: Int) {
        if (lastBeatsPanelIndex == 1) {
            if (isUserBeats) {
                if (mViewModelMast.beatsId != "") {
                    mViewModelMast.reportBeatsUsed("yes")
                } else {
                    mViewModelMast.reportBeatsUsed("no")
                }
            }
        }
        lastBeatsPanelIndex = position
        isUserBeats = false
    }

    private var isUseFilter = false
    /**
     * Same pattern for the filter tab. "no" is reported when the filter id equals the fixed id
     * string it is compared with, and "yes" otherwise.
     */
    private fun reportMagicOperator(position: Int) {
        if (lastFilterPanelIndex == 2) {
            if (isUseFilter) {
                if (mViewModelMast.magicId != "0x0100500000000000") {
                    mViewModelMast.reportFilterUsed("yes")
                } else {
                    mViewModelMast.reportFilterUsed("no")
                }
            }
        }
        lastFilterPanelIndex = position
        isUseFilter = false
    }

    /**
     * Adds the player to the player_view container with commitAllowingStateLoss, so the
     * transaction still commits if state has already been saved.
     */
    private fun addPlayer() {
        fragmentManager?.beginTransaction()
                ?.add(R.id.player_view, playerFragment)
                ?.commitAllowingStateLoss()
    }

    /**
     * The host activity must implement EditorActivityListener, or the cast throws. During export
     * the user is asked about quitting; otherwise playback pauses before the back dialog.
     */
    fun onBackClick() {
        if (isExportingVideo) {
            activity?.let {
                (it as EditorActivityListener).showQuitDialog()
            }
        } else {
            activity?.let {
                mViewModelMast.engine.playerApi.playerControl.pause()
                (it as EditorActivityListener).showBackAskDialog()
            }
        }
    }

    /**
     * Called once the user confirms leaving. It reports the cancel with the HD flag, cancels any
     * export and sends the operation list including "back".
     */
    fun onBackConfirm() {
        mViewModelMast.reportExportResult("cancel", if (bHDExport) 1 else 0)
        mViewModelMast.cancelExport()
        operation.add("back")
        val builder = StringBuilder()
        for (op in operation) {
            builder.append(op).append(",")
        }
        val opString = builder.toString()
        mViewModelMast.reportOperations(opString)
    }

    fun onBackCancel() {
        startPlay()
    }

    /**
     * Pro users skip it. Otherwise the HD-export ad gets the template id as its placement, which
     * becomes the text "null" if there is no template, and is preloaded when remote config allows.
     */
    private fun initExportHdAd() {

        if (!isPro()) {
            if(!hdExportHelper.isOpen){
                return
            }
            hdExportHelper.setPlacement(mViewModelMast.template?.ttidLong.toString())
            if (hdExportHelper.config.preLoadOpen == true) {
                hdExportHelper.showAd(requireActivity(), null as AdLoadListener?)
            }
        }
    }

    /**
     * In debug or QA builds, a positive mock error code shows the failure dialog instead of the
     * share page.
     */
    private fun  gotoNextSharePage(){
        if (BuildFlags.isDebug || BuildFlags.isQa) {
            val mockErrCode = ExportErrorConfig.mockErrCode
            if (mockErrCode > 0) {
                showExpFailTip(mockErrCode)
                return
            }
        }
        mViewModelMast.gotoSharePage(activity,if(bHDExport)1 else 0)
    }

    private val exportStateDialogFragment: CloudExportStateDialogFragment =
        CloudExportStateDialogFragment()

    /**
     * Looks up the remote error config by the code as a string; when there is no entry, a fixed
     * message id with empty text is used. The dialog shows only if a fragment manager is present.
     */
    private fun showExpFailTip(errCode: Int) {
        val bean = ExportErrorConfig.getRemoteValue().handleErrorConfig("" + errCode)
        if (bean != null) {
            exportStateDialogFragment.setDialogWithConfig(bean)
        } else {
            exportStateDialogFragment.setDialogMessage(1114112, "")
        }
        fragmentManager?.let {
            exportStateDialogFragment.show(it, "localExportFailTip")
        }
    }

    /**
     * Posts an event asking the gallery main page to close on every start of this fragment.
     */
    override fun onStart() {
        super.onStart()
        AppEventBus.getInstance().post(CloseGalleryMainEvent.newInstance())
    }

    /**
     * Set on export completion while an interstitial is enabled; consumed by the next onResume.
     */
    private var needGotoSharePage = false

    val watermarkHelper: WatermarkAdHelperImpl by lazy { WatermarkAdHelperImpl.getInstance() }

    private val exportingBannerAdHelper: ExportingBannerAdHelper by lazy { ExportingBannerAdHelper() }

    private var isShowBeatsTabGuide = true

    /**
     * Ad placement is set and any earlier watermark ad closed before the checks. Pro users and a
     * closed watermark ad both end with the watermark views hidden and no click handlers attached.
     */
    private fun initWatermarkAd() {
        mViewModelMast.template?.ttid?.let{
            watermarkHelper.setPlacement(it)
        }
        watermarkHelper.close()
        val service =
            ModuleServiceMgr.getService(IModulePayService::class.java)
        if (service != null && service.isPro) {
            watermarkHelper.load()
            binding.layoutWatermark.visibility = View.GONE
            binding.ivWatermarkLogo.visibility = View.GONE
            binding.ivWatermarkIcon.visibility = View.GONE
            return
        }
        if(!watermarkHelper.isOpen){
            binding.layoutWatermark.visibility = View.GONE
            binding.ivWatermarkLogo.visibility = View.GONE
            binding.ivWatermarkIcon.visibility = View.GONE
            return
        }
        // Preloads the watermark ad when configured. Each callback checks detachment and activity
        // finishing before touching binding, which would fail after the view is gone.
        if(watermarkHelper.config.preLoadOpen==true){
            watermarkHelper.show(requireActivity(), object : AdLoadListener {
                override fun onAdLoaded(item: AdItem?, curLevelRequestType: Int) {
                    if (isDetached || activity == null) {
                        return
                    }
                    activity?.let {
                        if (it.isFinishing) {
                            return
                        }
                    }
                    binding.ivWatermarkLogo.visibility = View.GONE
                    binding.ivWatermarkIcon.visibility = View.GONE
                    binding.layoutWatermark.visibility = View.GONE
                    binding.layoutWatermark.setOnClickListener {
                        onWatermarkClickListener("logo")
                    }
                }
                override fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int) {
                }

                override fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?) {
                }

                override fun onErrorCodeListReported(errorCodeList: String?) {
                    if (isDetached || activity == null) {
                        return
                    }
                    activity?.let {
                        if (it.isFinishing) {
                            return
                        }
                    }
                    binding.ivWatermarkLogo.visibility = View.GONE
                    binding.ivWatermarkIcon.visibility = View.GONE
                    binding.layoutWatermark.visibility = View.GONE
                }

            })
        }
        // All three watermark views are set to GONE here. The logo and icon click handlers pass
        // their source ("logo" or "icon") to onWatermarkClickListener.
        binding.layoutWatermark.visibility = View.GONE
        binding.ivWatermarkLogo.visibility = View.GONE
        binding.ivWatermarkIcon.visibility = View.GONE
        binding.ivWatermarkLogo.setOnClickListener {
            onWatermarkClickListener("logo")
        }
        binding.ivWatermarkIcon.setOnClickListener {
            onWatermarkClickListener("icon")
        }
    }

    /**
     * During export only a toast appears; otherwise the reward dialog opens and its show event is
     * logged. The close-click event is logged in both cases, with the tap source added.
     */
    fun onWatermarkClickListener(from: String?) {
        val map = HashMap<String, String?>()
        map["ttid"] = mViewModelMast.template?.ttid
        map["source"] = "ads"
        if(isExportingVideo){
            ToastUtils.show(AppContextHolder.getContext(),"Loading now, cannot remove Watermark",0)
        }else{
            showAdDialog()
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                AppContextHolder.getContext(),
                "Remove_Logo_Popup_Show_V1_1_4",
                map
            )
        }
        map["from"] = from
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Remove_Logo_Close_Click_V1_1_4",
            map
        )
    }

    /**
     * Shows the reward dialog for removing the watermark. isWatchAd tells the dismiss listener
     * whether the user chose to watch, so playback is restarted only if they did not.
     */
    private fun showAdDialog() {
        isWatchAd = false
        val rewardDialogFragment = RewardDialogFragment.newInstanceByNewAd("logo")
        rewardDialogFragment.setRewardClickListener { _ ->
            this.isWatchAd = true
            // These flags make onResume restart playback and refresh the surface after the ad
            // activity returns.
            isResumePlaying = true
            needCheckAd = true
            isEnterRewardAd = true
            activity?.let{
                // Cancelling the loading overlay releases the watermark ad, records the
                // cancellation and shows a failure toast.
                LoadingManager.showFromLoading(context, false, "watermark", "remove_logo", null) {
                    watermarkHelper.release()
                    watermarkHelper.reportRewardCancelled()
                    ToastUtils.showTyped(activity,AppContextHolder.application.getString(BaseR.string.str_ad_load_cancel), 1,ToastUtils.ToastType.FAILED)
                }
                // The trailing lambda runs on reward; it hides the watermark views, restarts
                // playback and logs a success result with the template id.
                watermarkHelper.tryShow(it, BeatsWatermarkAdListener(this), PausePlayerAdListener(this)) {
                    binding.layoutWatermark.visibility = View.GONE
                    binding.ivWatermarkLogo.visibility = View.GONE
                    binding.ivWatermarkIcon.visibility = View.GONE
                    startPlay()

                    val rewardMap = hashMapOf<String, String?>()
                    val ttid = mViewModelMast.template?.ttid
                    TemplateEventBuilder.putParams(rewardMap, "ttid", ttid, "result", "success").onKVEvent(
                        AppContextHolder.getContext(),
                        "Remove_Logo_Popup_Result_V1_1_4",
                        rewardMap
                    )
                }
            }
        }
        rewardDialogFragment.setRewardDismissListener { i ->
            if (!isWatchAd) {
                startPlay()
            }
            val map = HashMap<String, String?>()
            map["ttid"] = mViewModelMast.template?.ttid
            map["source"] = "ads"
            // Dismiss code 1 is logged as "watch"; any other value is logged as "close".
            map["button"] = if (i == 1) "watch" else "close"
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                AppContextHolder.getContext(),
                "Remove_Logo_Popup_Click_V1_1_4",
                map
            )
        }
        rewardDialogFragment.show(requireFragmentManager(), "rewardWatermark")
    }

    /**
     * Shows the beats tip at most once per fragment instance and only while the stored preference
     * allows it. The preference is then set to false.
     */
    private fun showBeatGuide() {
        if (isShowBeatsTabGuide) {
            if (BasePrefUtil.BeatsGuide.shouldShow(context)) {
                val indicatorWidth = DensityUtils.dp2px(context, 5F)
                val angleOffset = DensityUtils.dp2px(context, 2F)
                val popupWindow = TextPopupWindow(requireContext())
                popupWindow.setArrowAlign(0)
                popupWindow.setTextColor(Color.WHITE)
                popupWindow.setTextPadding(angleOffset, indicatorWidth, indicatorWidth, angleOffset)
                popupWindow.setText("Beats")
                popupWindow.setTextSize(8)
                popupWindow.build()
                // Posted so the anchor has been laid out before showing. The x offset is 37.5% of
                // screen width minus 12 dp, for example 405 px on a 1080 px screen before the dp
                // subtraction, and the tip sits 40 dp above the anchor's bottom edge.
                binding.flPanelContainer.post {
                    val doorOff = ScreenUtils2.getScreenWidth(requireContext()) * 0.375F
                    popupWindow.showAsDropDown(
                        binding.flPanelContainer,
                        doorOff.toInt() - DensityUtils.dp2px(context, 12f),
                        -DensityUtils.dp2px(context, 40f))
                }
                isShowBeatsTabGuide = false
                BasePrefUtil.BeatsGuide.setShow(context, false)
            }
        }
    }
}
