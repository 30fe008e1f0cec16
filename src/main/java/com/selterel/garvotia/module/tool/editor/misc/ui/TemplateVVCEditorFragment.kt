/*
 * Edits a template video project taken from ProjectManagerHolder: it binds the project's player,
 * builds photo, text and music tabs whose panels are created lazily and cached by tab position,
 * and writes photo, text, music and position changes back through the project's source API. An
 * export starts at onExportBtnClick, may pass through a resolution dialog or an interstitial ad,
 * and ends in vvcVideoExport. That method configures the export API with a listener that drives
 * the progress view and, on success, hands the file and a cover image to a preview page.
 * isExportingVideo and canExport are shared gates that block edits, back navigation and repeated
 * exports while an export runs. resolutionWatchAdMap and exportResolution carry the chosen and
 * unlocked resolution between the dialogs, the reward ads and the export. onViewCreated must find
 * a project and a non-empty project path, and it runs initView before initVvc.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCExport
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel
import com.dordeno.engine.component.vvc.vvcsdk.model.VeRange
import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType
import com.dordeno.engine.component.vvc.vvcsdk.player.IVVCPlayerStatusListener
import com.dordeno.vivashow.ad.ExportHdAdPresenter
import com.dordeno.vivashow.ad.EditorBackAdManager
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.ad.TemplateExportAd
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.config.CopyHashtagConfig
import com.dordeno.vivashow.dialog.CommonDialog
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.ExportItemInfo
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.OnExpItemClickCB
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.dialog.ExportHdDialog
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import com.selterel.garvotia.module.tool.editor.misc.panel.TextPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.UpdateVVCSourceItem
import com.selterel.garvotia.module.tool.editor.misc.widget.TextInputDialogFragment
import com.brareza.vivashow.library.commonutils.ToastUtils
import com.brareza.xiaoying.common.MSize
import kotlinx.coroutines.launch
import mediainfo.MediaFileUtils
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.ad.InterstitialAd2
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.config.ImageProcessConfig
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.lorlavia.mobile.tools.service.gallery.IGalleryService
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.TemplateServiceUtils
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment
import com.selterel.garvotia.module.tool.editor.misc.manager.ExportQuitDialogHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.ExportingBannerAdHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelListener
import com.selterel.garvotia.module.tool.editor.misc.manager.ResolutionCallback
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import app.util.ClickGuard
import appcontext.AppContextHolder
import logging.Logger
import java.util.ArrayList
import java.util.HashMap
import android.text.TextUtils
import com.dordeno.engine.component.vvc.vvcsdk.model.VVCTextSource
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.TextPanel.TextModel
import fileutil.AppPaths
import util.FileUtils
import com.dordeno.vivashow.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import loading.LoadingManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dordeno.engine.component.vvc.vvcsdk.util.VeMSize
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.DevConfig
import com.dordeno.vivashow.config.ExportErrorConfig
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLoadListener
import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.garvotia.module.tool.editor.misc.manager.HighResolutionHelper
import app.util.BuildFlags
import android.widget.RelativeLayout
import com.dordeno.engine.component.vvc.vvcsdk.model.MediaMissionModel
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.lorlavia.mobile.tools.service.music.MusicSelectListener
import com.lorlavia.mobile.tools.service.tool.editor.EditorType
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.service.RecommendService
import com.selterel.garvotia.module.tool.editor.misc.manager.EditorEntryManager
import java.util.LinkedList
import maputil.HashMapBuilder
import musicdao.TopMusicDao
import template.TemplateReportHelper
import app.util.DensityUtils
import app.util.ScreenUtils2
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.selterel.garvotia.module.tool.editor.misc.adapter.TemplatePreviewAdapter
import com.selterel.garvotia.module.tool.editor.misc.dialog.CutEditDialog
import com.selterel.garvotia.module.tool.editor.misc.panel.AdjustItem
import com.selterel.garvotia.module.tool.editor.misc.panel.AdjustPhotoPanel
import config.ConfigCenter
import com.dordeno.vivashow.dialog.RewardDialogFragment
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import com.selterel.mobile.engineapi.api.subtitle.`object`.FakeObject
import com.selterel.garvotia.module.tool.editor.misc.widget.scale.ScaleAndRotateLayout
import com.dordeno.vivashow.ad.AdSceneReporter
import com.lorlavia.mobile.tools.service.engine.ExportType
import com.selterel.garvotia.module.service.ICropModuleService
import com.selterel.garvotia.module.tool.editor.misc.dialog.ConfirmDialogListener
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelLauncher
import exportutil.ExportTypeUtils
import files.FileConfig
import files.FileNameUtils
import kotlinx.coroutines.async
import storage.StoragePaths
import com.dordeno.engine.component.vvc.vvcsdk.model.WatermarkIdlWrapper
import android.content.Intent
import android.os.Bundle
import com.dordeno.vivashow.dialog.BackAskAdDialog
import com.dordeno.vivashow.eventbus.ClosePreEditorPageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import project.ProjectManagerHolder
import java.text.DecimalFormat

/**
 * The vvc template editor: preview, photo/text/music tabs, export with HD unlocks.
 */
class TemplateVVCEditorFragment :
    BaseFragment<ModuleToolEditorVvcFragmentBinding>(ModuleToolEditorVvcFragmentBinding::inflate) {
    /**
     * Length of the project's default background music, read from the first BGM source's srcRange
     * by getBGM. It stays -1 when the project has no BGM source or that source has no srcRange.
     */
    internal var defMusicLength: Int = -1
    /**
     * The interstitial that toExportVideo shows before a non-pro export.
     * initLocalTemplateOnExportAd loads it and onDestroy destroys it.
     */
    private val interstitialAdHelper by lazy {
        TemplateExportAd()
    }

    /**
     * vvcVideoExport sets this to false just before it starts the export. Only the failure and
     * cancel callbacks set it back to true, so onExportBtnClick ignores taps while an export runs
     * and also after an export has succeeded.
     */
    private var canExport = true
    /**
     * Receives the choices made in ExportHdDialog's chooser, which is used when the cloud
     * high-resolution switch is off. onDestroy sets it to null.
     */
    private var exportResolutionCallback: OnExpItemClickCB? = object : OnExpItemClickCB {
        override fun onExportFreeItemClick(item: ExportItemInfo) {
            // A free item applies its export type immediately, with no ad or payment.
            setExportResolution(item.exportType)
        }

        /**
         * 去 google play 购买高级版
         */
        override fun onGotoGpPro(resolutionType: Int) {
            // onResume reads this flag: if the user comes back as pro, beforeGetProResolutionType
            // becomes the export resolution. Type 1 buys the 720 product and any other type buys
            // the 1080 one.
            needCheckSubResultOnResume = true
            beforeGetProResolutionType = resolutionType
            val product = if (resolutionType == 1) "720" else "1080"
            payService?.let {
                // The callback clears the flag again. When exportHdType is 3 it shows the unlock
                // dialog for the same resolution; otherwise it reopens the chooser by clicking the
                // resolution button.
                it.startPayActivity(requireActivity(), product, vidTemplate?.getTtid()) {
                    needCheckSubResultOnResume = false
                    val hdExportType = hdExportHelper.config.exportHdType
                    if (3 == hdExportType) {
                        ExportHdDialog.showUnlockDialog(hdExportType, resolutionType, requireActivity(), this)
                    } else {
                        llResolution?.callOnClick()
                    }
                }
            }
        }

        override fun onResolutionClick(item: ExportItemInfo) {
            // This handler only reports the click, with the resolution as 480, 720 or 1080 as
            // mapped by getResolution.
            recordResolutionClick(getResolution(item.exportType))
        }

        override fun onWatchVideo(resolutionType: Int) {
            // Starts the rewarded HD ad for this resolution. showHdExportAd applies the resolution
            // only after a reward has been granted and the ad has closed.
            showHdExportAd(resolutionType)
        }
    }
    /**
     * Maps a tab position to a panel. Tabs exist only for the content the project has: a photo tab
     * when medias were passed in, a text tab when the project has text sources, then music. With
     * photo and text there are three tabs (0 photo, 1 text, 2 music). With photo only, position 1
     * is music. With text only, 0 is text and 1 is music. With neither, position 0 opens music.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            when (tab.position) {
                0 -> {
                    if (isAddPhotoTab) {
                        onPhotoTabClick(tab.position)
                    } else if (!effectInfos.isNullOrEmpty()) {
                        onTextTabClick(tab.position)
                    } else {
                        onMusicTabClick(tab.position)
                    }
                }

                1 -> {
                    // Three tabs means both a photo tab and a text tab exist, so the second tab is
                    // text. With two tabs, the second tab is always music.
                    if (binding!!.tabLayout.getTabCount() == 3) {
                        onTextTabClick(tab.position)
                    } else {
                        onMusicTabClick(tab.position)
                    }
                }

                2 -> {
                    onMusicTabClick(tab.position)
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }
    internal val TAG: kotlin.String = "TemplateVVCEditorFragment"
    /**
     * The preview size computed by reCalculatePreviewRegion; its width and height are copied into
     * previewLayout's layout params.
     */
    private var mSurfaceSize: MSize? = null

    internal var isClearMusic: Boolean = false

    /**
     * True from the start of vvcVideoExport until the success, failure or cancel callback runs.
     * While it is set, back goes to backCancelExport and text input, music, gallery and watermark
     * actions are refused.
     */
    internal var isExportingVideo: Boolean = false
    /**
     * Set after the user chooses to watch the watermark ad. On each resume, once watermarkHelper
     * reports the watermark removed, onResume hides every watermark view and clears this flag.
     */
    private var needCheckAd: Boolean = false
    /**
     * The elapsedRealtime value when the export began. backCancelExport subtracts it from the
     * current time to get exportCancelDuration.
     */
    private var startExportTime: Long = 0
    /**
     * Lets setAdjustOperated send the swipe report only once per adjust session. The adjust
     * panel's dismiss listener resets it to false.
     */
    private var isAdjustOperated: Boolean = false
    /**
     * Tab position of the text panel: 1 when a photo tab comes first, otherwise 0. Text input uses
     * it to find the panel to refresh.
     */
    private var textPanelPos: Int = 0

    /**
     * The row in the text panel that was clicked last. onTextInput marks this row alone as
     * selected and gives it the new text.
     */
    private var curTitlePos: Int = 0
    /**
     * Milliseconds from the start of the export to the opening of the quit dialog.
     * reportExportResult sends it in seconds as cancelCostTime, but only when it is positive.
     */
    private var exportCancelDuration: Long = 0
    /**
     * Set by the reward lambda of the HD ad and consumed when that ad closes, so the resolution
     * changes only when a reward was granted.
     */
    private var hadHdReward: Boolean = false
    /**
     * True while the adjust panel's automatic first preview click is pending, so that click is not
     * reported as a photo operation.
     */
    private var isFirstDefault: Boolean = false
    internal var isResumePlaying: Boolean = false
    private var llResolution: LinearLayout? = null
    private var tvResolution: TextView? = null
    /**
     * Photo paths of the project. They come from the intent, are replaced by a gallery result, or
     * have one path swapped by a crop result. Their count is passed to the gallery as the current
     * number of photos.
     */
    private var medias: ArrayList<String>? = null
    private var needCheckSubResultOnResume: Boolean = false
    internal var needGotoNextPageOnResume: Boolean = false
    private var textInputDialog: TextInputDialogFragment? = null
    private var vidAlertDialog: CommonDialog? = null
    /**
     * The template parsed from the intent extra keyed by VidTemplate's class name. Reports, ad
     * placements, the cover and the export hand-off read it.
     */
    internal var vidTemplate: VidTemplate? = null
    /**
     * Created from the project in onViewCreated, before initView wires the export and cancel paths
     * that use it.
     */
    private lateinit var vvcExportApi: IVVCExport
    internal var vvcProjectManager: IVVCProject? = null
    private var projectPath: kotlin.String = ""
    private val hdExportHelper: HdExportAd = ExportHdAdPresenter.getInstance()
    private var operaResult: kotlin.String = ""
    /**
     * Names of the operations the user made, such as text, more, picture, export and back. As a
     * HashSet it keeps each name once, in no set order. It is joined with commas for
     * reportEditorOperator on export and on confirmed back.
     */
    internal val operation: HashSet<kotlin.String> = HashSet()
    private val payService = ModuleServiceMgr.getService(IModulePayService::class.java)
    /**
     * Maps a resolution type (0, 1 or 2) to whether it is unlocked in this session.
     * setExportResolution marks the value it applies, pro marks all three, and the high-resolution
     * dialogs read the map.
     */
    private var resolutionWatchAdMap: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * The resolution the high-resolution flow currently shows. onExportBtnClick opens the
     * selection dialog when this type is not yet unlocked in resolutionWatchAdMap.
     */
    private var curResolutionShowType: Int = 1
    /**
     * The resolution the user tried to buy. onResume applies it once the purchase has made the
     * user pro.
     */
    private var beforeGetProResolutionType: Int = 1
    /**
     * Maps a clip index to the first adjust item recorded for that clip, so the item keeps the
     * clip's original position info. The reset listener writes each original position back. The
     * map is cleared on reset and on dismiss.
     */
    private val updateVVCSourceItemMap: MutableMap<Int, UpdateVVCSourceItem> = LinkedHashMap()
    /**
     * Path of the project's BGM when the editor opened; the music panel's reset applies it again.
     */
    private var defMusicPath: kotlin.String = ""

    /**
     * Dialog shown for export failures. Its listener, set in onViewCreated, finishes the activity
     * on close and reopens the gallery on reselect.
     */
    private val exportStateDialogFragment by lazy {
        CloudExportStateDialogFragment()
    }

/**
 * Created on first use and passed as the callback to every HighResolutionHelper dialog this
 * fragment opens.
 */
private val resolutionCallback by lazy { ExportListener(this) }

    /**
     * The transform that sarLayout shows for the current adjust item: a cumulative scale, a shift
     * given as a fraction of the player container's size, and a rotation in degrees.
     * setAdjustPanel resets all four when a new item is chosen.
     */
    private var lastScale: kotlin.Float = 1.0f
    private var lastShiftX: kotlin.Float = 0f
    private var lastShiftY: kotlin.Float = 0f
    private var lastRotate: kotlin.Float = 0f

    /**
     * Reported as yes or no in the export reports; set when a crop result arrives.
     */
    private var hasCropped: kotlin.Boolean = false
    /**
     * Index of the photo sent to cropping. onActivityResult writes the cropped path at this index
     * of medias.
     */
    private var clickCropPosition: kotlin.Int? = null
    private val watermarkHelper by lazy {
        ExportWaterMarkHelper()
    }
    private var cropImageSourcePath: kotlin.String? = ""
    private var templateCategoryId: kotlin.String? = null
    private var templateCategoryName: kotlin.String? = null
    private var secondTabRecordBean: SecondTabRecordBean? = null
    private var copyHashtagConfig: CopyHashtagConfig? = null

    /**
     * The exported file path, set by the success callback and passed to the preview page as
     * videoPath.
     */
    private var localExportPath: kotlin.String? = null
    /**
     * Path of the cover JPEG built by initCover, passed to the preview page as thumbPath.
     */
    private var strCoverURL: kotlin.String? = null
    private val exportingBannerAdHelper by lazy {
        ExportingBannerAdHelper()
    }

    /**
     * Cleared the first time gotoGallery runs. Only after that does a ClosePreEditorPageEvent
     * finish this activity.
     */
    private var isFirstOpen: Boolean = true
    private var templateFrom: kotlin.String? = null
    /**
     * -1 when the intent carries no position; reports add pos only when the value is 0 or more.
     */
    private var templateFromPos: Int = -1
    private var needShowUnlock: Boolean = true

    /**
     * Keeps the play icon opposite to the player's state. The observer from initVvc registers it
     * in onResume and unregisters it in onPause. On resume, that observer uses the icon's
     * visibility to decide whether to play or pause.
     */
    private val playerStatusListener: IVVCPlayerStatusListener =
        object : IVVCPlayerStatusListener {
            override fun onPlayerPrepared(vveMediaInfo: VeMSize?) {

            }

            override fun onPlayerStart(isStart: Boolean) {
                if (isStart) {
                    binding.ivPlay?.visibility = View.GONE // 隐藏play图标
                } else {
                    binding.ivPlay?.visibility = View.VISIBLE // 显示play图标
                }
            }

            override fun onPlayerTime(time: Int) {
            }

        }
    /**
     * Guards collectNativeAdFlow so the native ad collection is launched only once per fragment.
     */
    private var isNativeCollected: Boolean = false

    /**
     * The chosen export resolution type, mapped by getResolution as 0 to 480, 1 to 720 and 2 to
     * 1080. It is passed to the export API, the progress hint and the preview page.
     */
    private var exportResolution: Int = 0

    /**
     * Default images from the ARG_DEFAULT_IMAGE_LIST extra, passed on each time the gallery opens.
     */
    private var defaultImageList: ArrayList<String>? = null

    /**
     * Start of the default BGM's srcRange, read by getBGM; it stays 0 when there is none.
     */
    internal var defMusicStart: kotlin.Int = 0
    /**
     * Set when the reward button is tapped, so dismissing the reward dialog does not restart
     * playback while the ad plays.
     */
    private var isWatchAd: Boolean = false
    /**
     * The text row clicked last. Its startPos and endPos hold the index of the text source and the
     * index inside that source's textSourceList, not times.
     */
    private var curTextModel: TextPanel.TextModel? = null
    /**
     * The clip being moved, scaled or rotated. It holds the clip's index, its source, the seek
     * time, the current position info and a clone of the original. Gestures change only its
     * curVVCPosInfo.
     */
    private var curUpdateVVCSourceItem: UpdateVVCSourceItem? = null
    /**
     * The template's original texts. A row whose text is still one of them opens the input dialog
     * empty instead of prefilled.
     */
    private val textArray: ArrayList<kotlin.String> = ArrayList<kotlin.String>()
    /**
     * One model per text string across all text sources; it is handed to the text panel when the
     * panel is created.
     */
    private val textModelList: MutableList<TextPanel.TextModel> = ArrayList<TextPanel.TextModel>()
    /**
     * True when the intent carried medias. It decides which panel tab 0 shows and where the text
     * tab is placed.
     */
    private var isAddPhotoTab: Boolean = true
    private var hasAdjusted: Boolean = false
    /**
     * Panels cached by tab position by getPanel. setPreviewData reads position 0 as the photo
     * panel, and dismissPanel hides every cached panel.
     */
    private val panelMap: HashMap<kotlin.Int, Panel> = HashMap<kotlin.Int, Panel>()
    /**
     * The project's text sources, set by initTabView; text input edits the source at
     * curTextModel.startPos.
     */
    private var effectInfos: List<VVCSourceModel>? = null
    /**
     * Makes onResume report page entry on the first resume and again after each return from the
     * gallery.
     */
    private var isNeedEnterPage: Boolean = true

    /**
     * Moves the single selection mark in the adjust list to adjustItem and refreshes only the two
     * rows that changed.
     */
    private fun updateItemSelectState(
        adjust: AdjustPhotoPanel,
        adjustItem: AdjustItem
    ) {
        val items = adjust.getAdjustItems()
        // With no item selected, index 0 is cleared instead. The adjustItem must be one of
        // adjust.getAdjustItems().
        var oldSelect = items.indexOfFirst {
            it.isSelected
        }
        if (oldSelect < 0) {
            oldSelect = 0
        }
        val newSelect = items.indexOf(adjustItem)
        // When the old and the new index are the same, the item is first cleared and then set
        // again, so it ends up selected.
        items[oldSelect].isSelected = false
        items[newSelect].isSelected = true
        adjust.refreshItem(oldSelect)
        adjust.refreshItem(newSelect)
    }
    /**
     * Inserts a text tab at pos. When isSelect is true, getPanel creates and caches the TextPanel
     * for that position and shows it. Because the cache is keyed by position, this must run before
     * anything else requests a panel of another class at pos.
     */
    private fun addTextPanel(pos: Int, isSelect: Boolean) {
        val textTab: TabLayout.Tab = binding!!.tabLayout.newTab().apply {
            setIcon(R.drawable.module_tool_editor_tab_text_item)
            text = ""
        }
        binding!!.tabLayout.addTab(textTab, pos)
        if (isSelect) {
            textTab.select()
            val textPanel: TextPanel = getPanel(pos, TextPanel::class.java)!!
            showPanel(textPanel)
        }
    }

    /**
     * Runs when the adjust panel closes, with the value getLastWatermarkStatus returned when it
     * opened. Status 1 sets watermarkView to GONE, status 2 sets watermarkLayout and
     * watermarkLabel to GONE, and status 3 changes nothing.
     */
    private fun afterAdjustShowWatermark(lastWatermarkStatus: Int) {

        when (lastWatermarkStatus) {
            1 -> {
                binding!!.watermarkView.setVisibility(View.GONE)
            }

            2 -> {
                binding!!.watermarkLayout.visibility = View.GONE
                binding!!.watermarkLabel.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the project's background music with item, starting at startPos. Every existing
     * BGMMUSIC source is deleted first, and the new source is added with full volume.
     */
    internal fun applyBGM(item: MediaItem, startPos: Int, endPos: Int) {
        val data = vvcProjectManager?.vvcSourceOperateAPI?.allListData?.filter {
            it.sourceType == VVCSdkType.VVCSourceType.BGMMUSIC
        }

        if (!data.isNullOrEmpty()) {
            vvcProjectManager?.let {
                it.vvcSourceOperateAPI?.editSource(VVCSdkType.VVCOperateType.DELETE, data)
            }
        }

        // Example: startPos 5000 and endPos 20000 give a range of 15000. With a project duration
        // of 12000, duration is 12000, so dstRange is (5000, 12000), customRange is (5000, 15000)
        // and srcRange is (0, 12000).
        val range = endPos - startPos
        val duration: Int = Math.min(range, (vvcProjectManager?.duration ?: 0))
        val source = VVCSourceModel.Builder().apply {
            sourceType = VVCSdkType.VVCSourceType.BGMMUSIC
            dstRange = VeRange(startPos, duration)
            customRange = VeRange(startPos, range)
            srcRange = VeRange(0, duration)
            this.path = item.path
            volume = 100
        }.build()

        lifecycleScope.launch {
            vvcProjectManager?.vvcPlayerAPI?.pause()
        }
        val mediaFileType = MediaFileUtils.getFileType(item.path)
        // For file type 13 from MediaFileUtils, the failure toast is shown and no source is added.
        // The old BGM has already been deleted by this point.
        if (mediaFileType == 13) {
            ToastUtils.showRes(
                activity,
                R.string.ve_msg_video_or_prj_export_failed, Toast.LENGTH_SHORT
            )
        } else {
            vvcProjectManager?.vvcSourceOperateAPI?.editSourceByType(
                VVCSdkType.VVCOperateType.ADD,
                source
            )
            vvcPlay()
        }
    }

    /**
     * Hides every cached panel that is showing, so that only one panel occupies flPanelContainer.
     */
    private fun dismissPanel() {
        panelMap.values.forEach {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
    }

    /**
     * Asks whether to quit a running export. Only when the dialog's panel is hidden does it report
     * a cancel, cancel the export and finish the activity.
     */
    private fun backCancelExport() {
        val dialog =
            ExportQuitDialogHelper.showQuitExportingDialog(requireContext(), object :
                PhotoPanelListener {
                override fun onPanelShown() {

                }

                override fun onPanelHidden() {
                    reportExportResult("cancel", exportResolution)
                    vvcExportApi.cancelExport()
                    requireActivity().finish()
                }
            }, vidTemplate)

        ExportQuitDialogHelper.reportQuitClick(requireContext(), vidTemplate)
        dialog.show(fragmentManager)

        //在这里导出时长计算
        val exportNow = SystemClock.elapsedRealtime()
        // Measured when the dialog opens, before the user answers, so the cancel report sent on
        // hide already has the value. Example: start at 10000 ms and dialog at 13500 ms give 3500,
        // reported as 3.5.
        exportCancelDuration = exportNow - startExportTime
    }

    /**
     * Starts the collection of the export-loading native ad into the views of nativeAdContainer,
     * only once. repeatOnLifecycle restarts the collection each time the view lifecycle reaches
     * STARTED and cancels it when the lifecycle drops below.
     */
    private fun collectNativeAdFlow() {
        if (isNativeCollected) return
        isNativeCollected = true
        val nativeView = binding.nativeAdContainer.findViewById<ATNativeView>(R.id.topon_native)
        val contentView = binding.nativeAdContainer.findViewById<View>(R.id.topon_native_content)
            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    collectExportLoadingNativeAd(nativeView, contentView)
                }
            }
        }

    /**
     * Copies the hashtag text as plain text with the label "#Exampleapp" and shows a success
     * toast.
     */
    private fun copyClipboard(copyText: String) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("#Exampleapp", copyText))
        ToastUtils.showToast(
            activity,
            AppContextHolder.getContext().getString(R.string.str_waho_hashtag_copied_to_clipboard),
            Toast.LENGTH_SHORT,
            ToastUtils.ToastType.SUCCESS
        )
    }

    /**
     * Reverses showExportView: hides the export layer, shows the panels and controls again, and
     * marks the native ad as hidden.
     */
    fun dismissExportView() {
        binding.layoutExport.exportContainer.visibility = View.GONE
        binding.flPanelContainer.visibility = View.VISIBLE
        binding.editorControls.visibility = View.VISIBLE
        TopOnNativeAdMgr.markAdHidden("export_loading_native");
    }

    /**
     * Records the project's first BGMMUSIC source as the default music. initVvc calls this before
     * any music edit, so the music panel's reset restores the music the template opened with.
     */
    private fun getBGM() {
        if (vvcProjectManager != null) {
            val bgmList = vvcProjectManager?.vvcSourceOperateAPI?.allListData?.filter {
                it.sourceType == VVCSdkType.VVCSourceType.BGMMUSIC
            }
            if (!bgmList.isNullOrEmpty()) {
                defMusicPath = bgmList[0].path
                val srcRange: VeRange? = bgmList[0].srcRange
                if (srcRange != null) {
                    defMusicStart = srcRange.getmPosition()
                    defMusicLength = srcRange.getmTimeLength()
                }
            }
        }
    }

    // Hides the visible watermark and returns which one was shown: 1 or 2, or 3 if none was visible
    private fun getLastWatermarkStatus(): Int {
        if (binding.watermarkView.visibility == View.VISIBLE) {
            binding.watermarkView.visibility = View.GONE
            return 1
        }
        if (binding.watermarkLayout.visibility == View.VISIBLE) {
            binding.watermarkLayout.visibility = View.GONE
            binding.watermarkLabel.visibility = View.GONE
            return 2
        }
        return 3
    }

    /**
     * Returns the cached panel for a tab position. Otherwise it creates one of clazz through its
     * no-argument constructor, caches it and runs initPanel on it. A cached panel of another class
     * gives null through the safe cast. A failed creation is logged and gives null without caching
     * anything.
     */
    private fun <T> getPanel(position: Int, clazz: Class<T>): T? {
        return if (panelMap.containsKey(position)) {
            panelMap[position] as? T
        } else {
            try {
                (clazz.newInstance()).apply {
                    panelMap[position] = this as Panel
                    initPanel(this)
                }
            } catch (e: InstantiationException) {
                Logger.error(TAG, "[getPanel] unable to init panel", e)
                null
            } catch (e: IllegalAccessException) {
                Logger.error(TAG, "[getPanel] class is inaccessible", e)
                null
            }
        }
    }

    /**
     * Builds the report map for HD resolution events. The sticker, title and filter fields are
     * fixed to "0"; the rest are copied from getRecordParams by key, so a key that map lacks comes
     * through as null.
     */
    private fun getRecordHdParams(): HashMap<String, String?> {
        val params: HashMap<String, String?> = getRecordParams(HashMap())
        return hashMapOf(
            "sticker_id" to "0",
            "sticker_name" to "0",
            "title_id" to "0",
            "title_name" to "0",
            "music_id" to params["music_id"],
            "music_name" to params["music_name"],
            "template_id" to params["template_id"],
            "template_name" to params["template_name"],
            "template_type" to params["template_type"],
            "magic_id" to params["magic_id"],
            "magic_name" to params["magic_name"],
            "beats_id" to params["beats_id"],
            "beats_name" to params["beats_name"],
            "cloud2funny" to params["cloud2funny"],
            "category_id" to params["category_id"],
            "category_name" to params["category_name"],
            "filter_id" to "0",
            "filter_name" to "0",
            "adjusted" to params["adjusted"],
            "traceId" to params["traceId"],
            "text_edited" to params["text_edited"]
        )
    }

    /**
     * Fills params with the template, category, source and edit state and returns the same map.
     * The template fields are written only when vidTemplate is present, and in that case
     * text_edited is "none". hasAdjusted and hasCropped are always written, as yes or no.
     */
    private fun getRecordParams(params: HashMap<String, String?>): HashMap<String, String?> {
        vidTemplate?.let {
            params["template_id"] = it.ttid
            if (!it.titleFromTemplate.isNullOrEmpty()) {
                params["template_name"] = it.titleFromTemplate
            } else params["template_name"] = it.title
            params["category_id"] = templateCategoryId
            params["category_name"] = templateCategoryName
            params["template_type"] = it.typeName
            params["template_subtype"] = it.subtype
            params["text_edited"] = "none"
            params["traceId"] = it.traceId ?: ""
            if (templateFromPos >= 0) params["pos"] = templateFromPos.toString()
            params["from"] = templateFrom

            params["cache"] = it.isCurrentCacheData.toString()
            params["pushId"] = BaseApp.getAppTag()
            if ("template_search" == templateFrom) params["keyword"] = AdConstants2.searchKeyword
        }
        params["hasAdjusted"] = if (hasAdjusted) "yes" else "no"
        params["hasCropped"] = if (hasCropped) "yes" else "no"
        @Suppress("UNCHECKED_CAST")
        (params as HashMap<String, String>).addSecondTabParams(secondTabRecordBean)

        return params
    }

    /**
     * Type 1 gives 720 and type 2 gives 1080; any other value, 0 included, gives 480.
     */
    fun getResolution(expHDType: Int): String {
        var resolution = "480"
        when (expHDType) {
            1 -> resolution = "720"
            2 -> resolution = "1080"
        }
        return resolution
    }

    /**
     * Uses the template's showImg when it is set; otherwise the icon URL passed through
     * ImageProcessConfig. Both fall back to an empty string.
     */
    private fun getResolutionCoverUrl(): String {
        return if (vidTemplate?.showImg.isNullOrEmpty()) {
            val icon: String = vidTemplate?.icon ?: ""
            ImageProcessConfig.processImageUrl(icon) ?: ""
        } else {
            vidTemplate?.showImg ?: ""
        }
    }

    /**
     * Opens the gallery for request code 1001 with the non-empty preview URLs; onActivityResult
     * receives the new medias. isResumePlaying is set even when the fast-click guard then returns.
     */
    private fun gotoGallery(photoPanel: PhotoPanel) {
        if (isExportingVideo) return
        isResumePlaying = true
        if (ClickGuard.isFastClick(1000)) return
        isFirstOpen = false
        val mediaList = photoPanel.getPreviewUrls().filter {
            ! it.isNullOrEmpty()
        }
        val cnt = medias?.size ?: 0
        val param = GalleryOutParams(mediaList, true, false)
        ModuleServiceMgr.getService(IGalleryService::class.java).openVvcGalleryForResult(
            activity,
            param,
            defaultImageList,
            cnt,
            vidTemplate,
            templateCategoryId,
            templateCategoryName,
            "edit_page",
            templateFromPos,
            1001,
            templateFrom,
            false,
            secondTabRecordBean
        )

        // Makes the next onResume report page entry again, after the gallery closes.
        isNeedEnterPage = true
    }

    /**
     * Returns true as soon as a clip or PIP source, or any of its sub-origin models, has a
     * templateCode whose hexToLong value finds a template in the template service. The result
     * decides the popup's options in showPhotoOptionPopWindow.
     */
    private fun hasAiEffect(): Boolean {
        var list = vvcProjectManager?.vvcSourceOperateAPI?.allListData ?: arrayListOf()
        list.forEach {
            if (it.isClipOrPip) {
                var templateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
                if (it.templateCode.isNotEmpty()) {
                    val ttid: Long = TemplateServiceUtils.hexToLong(it.templateCode)
                    var template = templateService.getVidTemplateByTtidLong(ttid)
                    if (template != null) return true
                }
                for (i in 0 until (it.subOriginModelList?.size ?: 0)) {
                    var tc = it.subOriginModelList[i].templateCode
                    if (!tc.isNullOrEmpty()) {
                        val ttid: Long = TemplateServiceUtils.hexToLong(tc)
                        var template = templateService.getVidTemplateByTtidLong(ttid)
                        if (template != null) return true
                    }
                }
            }
        }
        return false
    }



    /**
     * Two seconds after the view is set up, gives EditorBackAdManager the activity for its back
     * ad; onDestroy resets the pending ad.
     */
    private fun initAd() {
        lifecycleScope.launch {
            delay(2000)
            EditorBackAdManager.showAdOnBack(requireActivity())
        }
    }

    /**
     * Saves a project thumbnail as the cover JPEG at quality 80 and recycles the bitmap. The frame
     * time comes from parseCoverFrame applied to the project duration. Nothing is saved when
     * vidTemplate is null.
     */
    internal fun initCover() {
        vidTemplate?.apply {
            var nTime =
                parseCoverFrame((vvcProjectManager?.duration ?: 0).toLong())
            val string = FileUtils.getFileName(projectPath) + "_" + System.currentTimeMillis()
            // Example: with project file name p1 and a current time of 12345 ms, the path is
            // COVER_DIR followed by p1_12345.jpg.
            strCoverURL = StringBuilder().append(AppPaths.COVER_DIR).append(string).append(".jpg").toString()
            val prjThumb =
                vvcProjectManager?.getPrjThumb(nTime.toInt(), false, false)
            BitmapUtils.saveBitmap(prjThumb, strCoverURL, 80)
            prjThumb?.recycle()
        }

    }

    /**
     * Sets the HD reward ad's placement to the template id and, when preLoadOpen is on, calls
     * showAd with no listener. Pro users skip all of this.
     */
    private fun initExportHdAd() {
        //已购买不预加载
        if (isPro()) {
            return
        }
        if (hdExportHelper.isOpen()) {
            hdExportHelper.setPlacement(vidTemplate!!.ttid)
            if (hdExportHelper.config.preLoadOpen == true)
                hdExportHelper.showAd(requireActivity(), null)
        }
    }

    /**
     * Loads the interstitial one second after the fragment resumes, if it is available.
     * onActivityResult runs this again when an activity returns RESULT_CODE_EXPORT_AD.
     */
    private fun initLocalTemplateOnExportAd() {
        if (interstitialAdHelper.isAvailable()) {
            lifecycleScope.launchWhenResumed {
                delay(1000)
                interstitialAdHelper.load(requireActivity(), null)
            }
        }
    }

    /**
     * Wires a newly created panel. A text panel gets the shared text models and the input dialog;
     * a music panel gets handlers for more music and for reset. Any other panel is left as it is.
     */
    private fun initPanel(panel: Panel?) {
        if (panel is TextPanel) {
            panel.setTextModels(textModelList)
            initTextInputFragment()
            panel.listener = object : TextPanel.TextItemClickListener {
                override fun onItemClick(textModel: TextModel, position: Int) {
                    // A dialog that is already added is not shown twice. The clicked row is still
                    // recorded below, so the next input goes to it.
                    if (!textInputDialog!!.isAdded) {
                        if (textArray.contains(textModel.text)) {
                            textInputDialog!!.inputContent = ""
                        } else
                            textInputDialog!!.inputContent = textModel.text
                        if (fragmentManager != null)
                            textInputDialog!!.show(fragmentManager!!, "textInput")
                    }
                    curTextModel = textModel
                    curTitlePos = position
                }
            }
        } else if (panel is MusicPanel) {
            val musicPanel = panel
            musicPanel.mode = 0
            musicPanel.listener = object : MusicPanel.MusicPanelListener {
                override fun onMoreClick() {
                    selectMoreMusic(musicPanel)
                }

                override fun onClearClick() {
                }

                // Applies the default music path again on the Default dispatcher while a loading
                // dialog is shown; nothing happens during an export.
                override fun onResetClick() {
                    if (isExportingVideo) return

                    val item = MediaItem()
                    item.path = defMusicPath
                    item.title = "default"
                    LoadingManager.showSimpleLoading(context, "", false);
                    lifecycleScope.launch(Dispatchers.Default) {
                        applyBgmThenReset(item, musicPanel)
                    }
                }
            }
        }
    }


    /**
     * Adds the photo tab when medias exist, then turns every text of every text source into a row
     * model and adds the text tab after the photo tab. Must run after the project is bound,
     * because it reads the project's source list.
     */
    private fun initTabView() {
        val isCreateProject = medias != null && medias!!.isNotEmpty()

        if (isCreateProject) {
            isAddPhotoTab = true
            val tabAt: TabLayout.Tab = binding.tabLayout.newTab()
            tabAt.setIcon(R.drawable.module_tool_editor_tab_photo_item)
            tabAt.text = ""
            binding.tabLayout.addTab(tabAt, 0)
        } else {
            isAddPhotoTab = false
        }

        // only the text sources of the project
        effectInfos = vvcProjectManager?.vvcSourceOperateAPI?.allListData?.filter {
            it.sourceType == VVCSdkType.VVCSourceType.TEXT
        }
        if (effectInfos != null && effectInfos!!.isNotEmpty()) {
            // Example: two text sources holding 2 and 1 texts give models with (startPos, endPos)
            // of (0,0), (0,1) and (1,0), and only (0,0) starts selected.
            for (i in effectInfos!!.indices) {
                for (j in effectInfos!![i].textSourceList.indices) {
                    textArray.add(effectInfos!![i].textSourceList[j].text)
                    val textModel = TextModel()

                    //默认选中第一组字幕
                    textModel.isSelected = i == 0 && j == 0

                    textModel.text = effectInfos!![i].textSourceList[j].text
                    textModel.startPos = i
                    textModel.endPos = j
                    textModelList.add(textModel)
                }
            }
            // addTextPanel selects the tab and shows the panel itself; the extra showPanel call in
            // the else branch returns early because the panel is already showing.
            if (isAddPhotoTab) {
                addTextPanel(1, true)
                textPanelPos = 1
            } else {
                addTextPanel(0, true)
                textPanelPos = 0
                var panel: Panel? = getPanel(0, TextPanel::class.java)
                if (panel != null) {
                    showPanel(panel)
                }
            }
        }

        // 选中默认的tab
        if (isAddPhotoTab && (effectInfos == null || effectInfos?.isEmpty() == true)) {
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0))
        }
    }

    /**
     * Creates the shared text input dialog once. Its listener writes the typed text into the
     * matching text source and the panel rows, then resumes playback.
     */
    private fun initTextInputFragment() {
        if (textInputDialog != null) return
        textInputDialog = TextInputDialogFragment()
        textInputDialog!!.textInputListener = object : TextInputDialogFragment.TextInputListener {
            override fun onTextInput(text: String) {
                if (isExportingVideo) return
                operation.add("text")
                // Empty input, no clicked row or a source index out of range leave the project
                // unchanged, but text is still recorded as an operation and playback still
                // resumes.
                if (!TextUtils.isEmpty(text) && curTextModel != null && effectInfos != null && effectInfos!!.size > curTextModel!!.startPos) {
                    var textEffectInfo =
                        effectInfos!![curTextModel!!.startPos]
                    (textEffectInfo.textSourceList[curTextModel!!.endPos] as VVCTextSource).text =
                        text
                    vvcProjectManager?.vvcSourceOperateAPI?.editSourceByType(
                        VVCSdkType.VVCOperateType.UPDATE,
                        textEffectInfo
                    )
                    val textPanel =
                        getPanel(textPanelPos, TextPanel::class.java)
                    if (textPanel != null) {
                        // Works on a copy of the panel's list, marks the clicked row alone as
                        // selected, and hands the list back to the panel.
                        val textModels = ArrayList(textPanel.getTextModels())
                        for (i in textModels.indices) {
                            if (i == curTitlePos) {
                                textModels[i].text = text
                                textModels[i].isSelected = true
                            } else textModels[i].isSelected = false
                        }
                        textPanel.setTextModels(textModels)
                    }
                }
                vvcPlay()
            }

            override fun onDismissed() {
                vvcPlay()
            }
        }
    }

    /**
     * Wires the buttons, the tab listener and the scale gestures, sizes the preview, starts the ad
     * preloads and sets the initial export resolution. Called by onViewCreated before initVvc, so
     * the tabs that initVvc adds already trigger the listener.
     */
    private fun initView() {
        binding.tvExport.setOnClickListener(View.OnClickListener {
            onExportBtnClick()
        })
        binding.layoutExport.lottieExportLoading.setRepeatCount(-1)
        binding.lottieLoading.setRepeatCount(-1)
        binding.ivBack.setOnClickListener(View.OnClickListener {
            reportNormalClickEvent("back")
            if (isExportingVideo) {
                backCancelExport()
            } else {
                back()
                operaResult = "back"
            }
        })
        binding.layoutExport.llCopyHashtag.setOnClickListener(View.OnClickListener {
            val copyText: String = copyHashtagConfig!!.copyValue
            copyClipboard(copyText)
        })
        binding.layoutExport.ivExportBack.setOnClickListener(View.OnClickListener { backCancelExport() })
        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        setSarLayoutListener()
        reCalculatePreviewRegion()
        initAd()
        initLocalTemplateOnExportAd()
        initWatermarkAd()
        initExportHdAd()
        TopOnNativeAdMgr.preloadAd("export_loading_native")
        // Pro users start at 720 (type 1) and everyone else at 480 (type 0); this also marks that
        // type as unlocked.
        setExportResolution(if (isPro()) 1 else 0)

        resolutionWatchAdRecordByPro()
        // The resolution button appears only when the HD export ad is open. With the cloud switch
        // on it opens the high-resolution dialog; otherwise it opens ExportHdDialog's chooser and
        // reports an exposure.
        if (hdExportHelper.isOpen) {
            llResolution = view?.findViewById(R.id.ll_resolution)
            tvResolution = view?.findViewById(R.id.tv_resolution)
            tvResolution?.text = getString(
                if (isPro()) R.string.edit_video_resolution_720p
                else R.string.edit_video_resolution_480p
            )
            llResolution?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    val mHighResolutionHelper = HighResolutionHelper
                    if (AdSettings.isCloudSwitchHighResolution()) {
                        mHighResolutionHelper.trackQualityClick(this)
                        mHighResolutionHelper.showResolutionSelectDialog(
                            this,
                            getResolutionCoverUrl(),
                            "resolution",
                            resolutionWatchAdMap,
                            resolutionCallback
                        )
                    } else {
                        ExportHdDialog.showExportChooser(
                            requireActivity(),
                            hdExportHelper.config.exportHdType,
                            exportResolutionCallback,
                            resolutionWatchAdMap
                        )
                        recordHdExposure(true)
                    }
                }
            }
            // Restores the last saved resolution into the label and into curResolutionShowType.
            // Only a pro user has it applied as the export resolution, because other users must
            // unlock it first.
            if (AdSettings.isCloudSwitchHighResolution()) {
                curResolutionShowType =
                    HighResolutionHelper.applyLastResolution(requireContext(), tvResolution)
                if (isPro()) {
                    setExportResolution(curResolutionShowType)
                }
            }
        }
    }

    /**
     * Binds the player to playerLayout, reads the default music and builds the tabs. All of this
     * is skipped when the project or its player API is missing.
     */
    private fun initVvc() {
        if (vvcProjectManager != null && vvcProjectManager?.getVVCPlayerAPI() != null) {
            vvcProjectManager!!.getVVCPlayerAPI().bindPlayer(binding.playerLayout, 0)
            vvcProjectManager!!.getVVCPlayerAPI()
                .setASyncPlayer(DevConfig.isAsyncPlayerEnable())
            getBGM()
            initTabView()
            // Registers the status listener on every resume and pauses and unregisters on every
            // pause. On resume, it plays only if the play icon was hidden, that is, only if
            // playback was running before.
            lifecycle.addObserver(object : DefaultLifecycleObserver {

                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                    vvcProjectManager?.getVVCPlayerAPI()?.registerListener(playerStatusListener)
                    if (View.GONE == binding.ivPlay?.visibility) {
                        vvcProjectManager?.getVVCPlayerAPI()?.play()
                    } else {
                        vvcProjectManager?.getVVCPlayerAPI()?.pause()
                    }
                }

                override fun onPause(owner: LifecycleOwner) {
                    super.onPause(owner)
                    vvcProjectManager?.getVVCPlayerAPI()?.pause()
                    vvcProjectManager?.getVVCPlayerAPI()
                        ?.unregisterListener(playerStatusListener)
                }
            })
        }
    }

    /**
     * Sets up the watermark ad: pro users get it marked as rewarded and all watermark views
     * hidden. When the ad is closed every view is hidden. Otherwise it may preload the ad and wire
     * clicks on the layout (logo) and the label (icon) to onWatermarkClickListener.
     */
    private fun initWatermarkAd() {
        vidTemplate?.let {
            watermarkHelper.setPlacement(
                it.ttid
            )
        }

        watermarkHelper.rewarded = false

        if (payService != null && payService.isPro) {
            watermarkHelper.rewarded = true
            binding.watermarkView.visibility = View.GONE
            binding.watermarkLayout.visibility = View.GONE
            binding.watermarkLabel.visibility = View.GONE
            return
        }

        if (!watermarkHelper.isOpen) {
            binding.watermarkView.visibility = View.GONE
            binding.watermarkLayout.visibility = View.GONE
            binding.watermarkLabel.visibility = View.GONE
        } else {
            // The preload listener only hides the views and wires watermarkView's click; the other
            // callbacks are left empty.
            if (watermarkHelper.config.preLoadOpen == true) {
                watermarkHelper.show(requireActivity(), object : AdLoadListener {
                    override fun onAdClicked(item: AdItem?) {
                    }

                    override fun onAdImpressed(item: AdItem?) {
                    }

                    override fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {
                    }

                    override fun onAdRevenueUpdated(revenue: AdRevenueInfo?) {
                    }

                    override fun onAdClosed() {
                    }

                    override fun onAdLoaded(item: AdItem?, adLevel: Int) {
                        if (activity != null && !activity!!.isFinishing) {
                            binding.watermarkLayout.visibility = View.GONE
                            binding.watermarkLabel.visibility = View.GONE
                            binding.watermarkView.visibility = View.GONE
                            binding.watermarkView.setOnClickListener { onWatermarkClickListener("logo") }
                        }
                    }

                    override fun onAdFailedToLoad(
                        code: String,
                        errorMsg: String,
                        item: AdItem?,
                        adLevel: Int
                    ) {
                    }

                    override fun onSaasEachRequestResult(
                        isSuccess: Boolean,
                        item: AdItem?,
                        info: String?,
                        extra: String?
                    ) {
                    }

                    override fun onErrorCodeListReported(adErrorCodeList: String?) {
                        if (activity != null && !activity!!.isFinishing) {
                            binding.watermarkLayout.visibility = View.GONE
                            binding.watermarkLabel.visibility = View.GONE
                            binding.watermarkView.visibility = View.GONE
                        }
                    }
                })
            }

            // The views start hidden after the preload is requested; the click handlers are
            // attached anyway.
            binding.watermarkView.visibility = View.GONE
            binding.watermarkLayout.visibility = View.GONE
            binding.watermarkLabel.visibility = View.GONE
            binding.watermarkLayout.setOnClickListener(View.OnClickListener { onWatermarkClickListener("logo") })
            binding.watermarkLabel.setOnClickListener(View.OnClickListener { onWatermarkClickListener("icon") })
        }

    }

    /**
     * Every path of toExportVideo ends here and exports with the resolution chosen at that moment.
     */
    private fun onExportAdEnd() {
        vvcVideoExport(exportResolution)
    }

    private fun onExportBtnClick() {
        // Repeated taps within 1000 ms are dropped, and nothing happens while an export runs.
        if (!canExport || ClickGuard.isThrottled(1000)) {
            return
        }

        // Both reports go out before the branch, so a tap that ends in the resolution dialog is
        // still counted as an export click.
        recordExportClick()
        reportVvcExport("click")
        // Pro users export directly. Others see the high-resolution dialog when the cloud switch
        // is on and the shown resolution is not unlocked; otherwise they go through the
        // interstitial.
        if (isPro()) {
            vvcVideoExport(exportResolution)
        } else {
            val mHighResolutionHelper = HighResolutionHelper
            if (AdSettings.isCloudSwitchHighResolution() && resolutionWatchAdMap[curResolutionShowType] != true) {
                mHighResolutionHelper.showResolutionSelectDialog(
                    this,
                    getResolutionCoverUrl(),
                    "export",
                    resolutionWatchAdMap,
                    resolutionCallback
                )
            } else {
                toExportVideo()
            }
        }
    }

    /**
     * Hands the finished export to the preview page with the video and cover paths, the stream
     * size, the template and the watermark flag. onResume calls it again when
     * needGotoNextPageOnResume is set.
     */
    private fun onExportSuccess() {
        // With the mock export flags on, a positive mockErrCode replaces success with the failure
        // dialog for that code.
        if (BuildFlags.isMockExportEnabled || BuildFlags.isMockExportFailEnabled) {
            val mockErrCode: Int = ExportErrorConfig.mockErrCode
            if (mockErrCode > 0) {
                showExpFailTip(mockErrCode)
                return
            }
        }

        val uploadInfo = UploadTemplateParams()
        uploadInfo.videoPath = localExportPath
        uploadInfo.thumbPath = strCoverURL
        uploadInfo.mVideoType = "template"
        uploadInfo.setmVideoWidth(vvcProjectManager?.streamSize?.width ?: 0)
        uploadInfo.setmVideoHeight(vvcProjectManager?.streamSize?.height ?: 0)
        uploadInfo.setTemplateId(vidTemplate!!.ttid)
        if (!TextUtils.isEmpty(vidTemplate!!.getTitleFromTemplate())) {
            uploadInfo.setTemplateName(vidTemplate!!.getTitleFromTemplate())
        } else {
            uploadInfo.setTemplateName(vidTemplate!!.getTitle())
        }

        // Reports the watermark as needed when watermarkHelper is ready; this is the same test
        // vvcVideoExport uses to pass no wrapper.
        if (watermarkHelper.isReady) {
            uploadInfo.setIsNeedWaterMark(1)
        } else {
            uploadInfo.setIsNeedWaterMark(0)
        }

        uploadInfo.setTemplateType("vvc_theme")
        uploadInfo.setCategoryId(templateCategoryId)
        uploadInfo.setCategoryName(templateCategoryName)
        uploadInfo.setFromPos(templateFromPos)
        uploadInfo.setFrom(templateFrom)

        val moduleService: ImAstService? =
            ModuleServiceMgr.getService(ImAstService::class.java)
        moduleService?.openPreviewPageWithExpType(
            activity,
            uploadInfo,
            vidTemplate,
            null,
            null,
            null,
            exportResolution,
            secondTabRecordBean
        )

        // Clears the percentage so that a later export starts from an empty label.
        binding.layoutExport.tvExportProgress.text = ""
    }

    /**
     * Shows the music panel for this tab position; getPanel creates it on the first click.
     */
    private fun onMusicTabClick(pos: Int) {
        val panel = getPanel(pos, MusicPanel::class.java)
        if(panel != null) {
            showPanel(panel)
        }
    }

    /**
     * Shows the photo panel for this tab position; getPanel creates it on the first click.
     */
    private fun onPhotoTabClick(pos: Int) {
        val panel = getPanel(pos, PhotoPanel::class.java)
        if(panel != null) {
            showPanel(panel)
            // Preview data is only set the first time the photo panel is shown
            if(!panel.isMultiSelect()) {
                setPreviewData(medias)
                panel.setMultiSelect(true)
            }
        }
    }

// 重新计算预览区域
private fun reCalculatePreviewRegion() {
    // The preview area is the screen width by the screen height minus 291 dp.
    val screenSize = MSize(
        ScreenUtils2.getScreenWidth(
            requireContext()
        ), ScreenUtils2.getScreenHeight(requireContext()) - DensityUtils.dpToPx(
            this.context, 291.0f
        )
    )
    // A template without a width or height uses a 9:16 stream. ClickGuard.fitSize then gives the
    // size from the stream and the area, and that size is copied into previewLayout's params.
    val defaultSize = MSize(9, 16)
    val streamSize: MSize =
        if (vidTemplate != null && vidTemplate!!.width != 0 && vidTemplate!!.height != 0
        ) MSize(vidTemplate!!.width, vidTemplate!!.height)
        else defaultSize
    mSurfaceSize = ClickGuard.fitSize(streamSize, screenSize)
    binding.previewLayout.run {
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = mSurfaceSize!!.width
        layoutParams.height = mSurfaceSize!!.height
    }
}

// 操作行为埋点
private fun recordAdjustOperation(operationStr: String) {
    // Reports an adjust operation; the values sent here are swipe from setAdjustOperated and photo
    // from a preview click.
    val map = HashMapBuilder.of("operation", operationStr)
    UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
        AppContextHolder.getContext(),
        "Template_Adjust_Operation_V1_6_4",
        map
    )
}

/**
 * Sends the export click both to the behavior service, with getRecordParams, and to
 * TemplateReportHelper, with the template id, category and trace id.
 */
private fun recordExportClick() {
    UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
        AppContextHolder.getContext(),
        "Template_Video_Export_Click",
        getRecordParams(HashMap())
    )
    val ttid: String? = vidTemplate?.ttid
    TemplateReportHelper.reportAction(
        "Template_Video_Export_Click",
        ttid,
        templateCategoryId,
        vidTemplate?.traceId
    )
}

/**
 * Reports whether the resolution chooser was shown, using the HD param map. The exposure event
 * uses true; false sends the no-exposure event.
 */
private fun recordHdExposure(exposure: Boolean) {
    val hashMap = getRecordHdParams()
    if (exposure) {
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Export_Resolution_Exposure_V1_2_9",
            hashMap
        )
    } else {
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Export_Resolution_No_Exposure_V1_2_9",
            hashMap
        )
    }
}

/**
 * With crop true, gives each operable slot a media path and swaps them into the project's clip and
 * PIP sources in order, then refreshes the preview. With crop false it only refreshes the preview.
 * Empty medias do nothing in the crop branch.
 */
private fun replaceAll(crop: Boolean, medias: ArrayList<String>?) {
    if (crop) {
        val mediaList = LinkedList<MediaMissionModel?>()
        val mediaIndex = medias?.size ?: 0
        if (mediaIndex == 0) return
        val vvcProjectManager = vvcProjectManager
        if (vvcProjectManager != null && vvcProjectManager.canOperateCount > 0) {
            for (i in 0 until vvcProjectManager.canOperateCount) {
                // Paths repeat when there are fewer photos than slots. Example: 3 photos and 5
                // slots take indexes 0, 1, 2, 0, 1.
                val path: String? = medias?.get(i % mediaIndex)
                val mediaMissionModel = MediaMissionModel.Builder(0)
                mediaMissionModel.filePath = path
                mediaMissionModel.rangeStart = 0L
                mediaList.offer(mediaMissionModel.build())
            }

            val allListData: List<VVCSourceModel> =
                vvcProjectManager.vvcSourceOperateAPI?.allListData ?: ArrayList()
            val sourceList: MutableList<VVCSourceModel> = ArrayList()
            // Clip and PIP sources take the queued models in list order until the queue is empty;
            // only the sources changed this way are passed to replaceList.
            for (sourceModel in allListData) {
                if (sourceModel.isClipOrPip && !mediaList.isEmpty()) {
                    val mediaMode = mediaList.poll()
                    if (mediaMode != null) {
                        sourceModel.path = mediaMode.filePath
                        sourceModel.setMediaMissionModel(mediaMode)
                        sourceList.add(sourceModel)
                    }
                }
            }
            setPreviewData(medias)
            replaceClipAndEffect(sourceList)
        }
    } else {
        setPreviewData(medias)
    }
}

/**
 * Replaces the sources on the IO dispatcher under a loading dialog, and hides the dialog on Main
 * when the call returns. An already showing loading dialog is reused.
 */
private fun replaceClipAndEffect(sourceList: List<VVCSourceModel>) {
    if (!LoadingManager.isSimpleLoadingShowing()) {
        LoadingManager.showSimpleLoading(requireActivity())
    }
    lifecycleScope.launch(Dispatchers.IO) { // IO线程
        vvcProjectManager?.vvcSourceOperateAPI?.replaceList(sourceList)
        withContext(Dispatchers.Main) {
            LoadingManager.hideLoading()
        }
    }
}

/**
 * Reports that the interstitial trigger point for video_make was reached; toExportVideo sends it
 * whether an ad shows or not.
 */
private fun reportAdTriggerEvent() {
    val params = HashMapBuilder.of("ad_format", "Interstitial", "from", "video_make")
    UserBehaviorServiceHolder.getUserBehaviorService()
        .onKVEvent(context, "Ad_Trigger_V122", params)
}

/**
 * Reports a click on the cut icon with the template id, name, type, subtype and category name;
 * nothing is sent without a template.
 */
private fun reportCutEditClick() {
    vidTemplate?.let {
        val params = HashMap<String, String?>()
        params["ttid"] = it.ttid
        if (!TextUtils.isEmpty(it.titleFromTemplate)) {
            params["Template_name"] = it.titleFromTemplate
        } else {
            params["Template_name"] = it.title
        }
        params["Template_type"] = it.typeName
        params["template_subtype"] = it.subtype
        params["Category_Name"] = templateCategoryName
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(context, "Cut_Edit_Click_V1_2_1", params)
    }
}

/**
 * Same fields as the click report, sent when setPreviewData shows the cut icon.
 */
private fun reportCutEditShow() {
    vidTemplate?.let {
        val params = HashMap<String, String?>()
        params["ttid"] = it.ttid
        if (!TextUtils.isEmpty(it.titleFromTemplate)) {
            params["Template_name"] = it.titleFromTemplate
        } else {
            params["Template_name"] = it.title
        }
        params["Template_type"] = it.typeName
        params["template_subtype"] = it.subtype
        params["Category_Name"] = templateCategoryName
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(context, "Cut_Edit_Exposure_V1_2_1", params)
    }
}

// 模板编辑器算子操作
private fun reportEditorOperator(operation: String) {
    // Reports the comma-joined operations together with the template, category and source; pos and
    // from are added only when they are set.
    vidTemplate?.run {
        val params = HashMap<String, String?>()
        params["template_id"] = ttid
        if (!TextUtils.isEmpty(titleFromTemplate)) {
            params["template_name"] = titleFromTemplate
        } else {
            params["template_name"] = title
        }
        params["category_id"] = templateCategoryId
        params["category_name"] = templateCategoryName
        params["template_type"] = typeName
        params["template_subtype"] = subtype
        // 操作内容
        params["operation"] = operation
        // 传递参数
        if (templateFromPos >= 0) {
            params["pos"] = templateFromPos.toString()
        }
        if (!TextUtils.isEmpty(templateFrom)) {
            params["from"] = templateFrom.toString()
        }
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(context, "Template_Edit_Operation_V1_0_1", params);
    }
}

/**
 * Reports page entry with the template's adjust and body-segment flags. It also posts a
 * Template_Edit_Page_Enter action to RecommendService when that service exists.
 */
private fun reportEnterEditorTemplatePage() {
    vidTemplate?.run {
        val params = HashMap<String, String?>()
        params["category_id"] = templateCategoryId
        params["category_name"] = templateCategoryName
        params["template_id"] = ttid
        params["template_name"] = title
        params["adjusted"] = if (isNeedCustomAdjust()) "yes" else "no"
        params["crop"] = if (isBodySegment()) "yes" else "no"
        params["template_type"] = typeName
        params["template_subtype"] = subtype
        params["traceId"] = traceId ?: ""
        // 如果存在pos参数，进行上报
        if (templateFromPos >= 0) {
            params["pos"] = templateFromPos.toString()
        }
        if (!TextUtils.isEmpty(templateFrom)) {
            params["from"] = templateFrom.toString()
        }
        params["cache"] = isCurrentCacheData().toString()
        // 上报推送id
        params["pushId"] = BaseApp.getAppTag()
        if ("template_search" == templateFrom) {
            params["keyword"] = AdConstants2.searchKeyword
        }
        // 上报分Tab来源key
        @Suppress("UNCHECKED_CAST")
        (params as HashMap<String, String>).addSecondTabParams(secondTabRecordBean)
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(context, "Template_Edit_Page_Enter_V1_0_0", params)
        val recommendService =
            ModuleServiceMgr.getService(RecommendService::class.java)
        recommendService?.postActionReport(
            "Template_Edit_Page_Enter",
            ttid,
            templateCategoryId,
            traceId
        )
    }
}

/**
 * Reports a click, such as back, as a new Template editor session.
 */
private fun reportNormalClickEvent(op: String) {
    EditorEntryManager.getInstance()
        .reportClick(op, EditorType.Template, IEditorService.OpenType.New)
}

/**
 * Reports the export start with getRecordParams and posts a Template_Video_Export action to
 * RecommendService when a template exists.
 */
private fun reportVideoExport() {
    UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
        context,
        "Template_Video_Export_V1_0_0",
        getRecordParams(HashMap())
    )
    vidTemplate?.run {
        val recommendService =
            ModuleServiceMgr.getService(RecommendService::class.java)
        recommendService?.postActionReport(
            "Template_Video_Export",
            ttid,
            templateCategoryId,
            traceId
        )
    }
}

/**
 * Marks all three resolution types as unlocked for pro users; other users keep what they have
 * unlocked.
 */
private fun resolutionWatchAdRecordByPro() {
    if (isPro()) {
        resolutionWatchAdMap[0] = true
        resolutionWatchAdMap[1] = true
        resolutionWatchAdMap[2] = true
    }
}

/**
 * Opens the top music picker unless an export runs or the tap is too fast. A selection replaces
 * the BGM and stores the track's database id on the panel.
 */
private fun selectMoreMusic(musicPanel: MusicPanel) {
    if (isExportingVideo || ClickGuard.isFastClick(1000)) return
    operation.add("more")
    isResumePlaying = true
    val musicSelectService =
        ModuleServiceMgr.getService(IMusicSelectService2::class.java)
    if (musicSelectService != null) { // 选择音乐
        musicSelectService.startTopMusicSelectActivity(
            activity, true,
            EditorType.Template, "vvc",
            10000, 30000, object : MusicSelectListener {
                override fun onSelectMusic(mediaItem: MediaItem) {
                }

                override fun onSelectMusic(
                    mediaItem: MediaItem,
                    startPos: Int,
                    endPos: Int,
                    lrcPath: String?
                ) {
                    applyBGM(mediaItem, startPos, endPos)
                    isClearMusic = false
                    reportMusicOperator()
                    val music = TopMusicDao.getInstance().queryById(mediaItem.mediaId.toLong())
                    // -1 when the selected track is not in the top music database.
                    musicPanel.musicId = (if (music != null) music.id else -1L)!!
                }
            }
        )
    }
}
/**
 * Reports a swipe only when the value goes from false to true, so a gesture series in one adjust
 * session is counted once.
 */
private fun setAdjustOperated(value: Boolean) {
    if (value && !isAdjustOperated) {
        recordAdjustOperation("swipe")
    }
    isAdjustOperated = value
}
/**
 * Shows the text panel at this position; getPanel creates it and gives it the text models on the
 * first click.
 */
private fun onTextTabClick(pos: Int) {
    getPanel(pos, TextPanel::class.java)?.let {
        showPanel(it)
    }
}


    /**
     * Fills the adjust panel with items and sets a click handler. The handler pauses playback,
     * seeks to the middle of the chosen clip, and places sarLayout's box over the clip's on-screen
     * rectangle so that gestures can move, scale and rotate it.
     */
    private fun setAdjustPanel(medias: List<AdjustItem>, adjustPanel: AdjustPhotoPanel) {
        adjustPanel.setPreviewClickListener { item ->
            if (item != null) {
                // The automatic first click that clickFirstPreviewWhenReady triggers is not
                // reported; later clicks are reported as photo.
                if (isFirstDefault) {
                    isFirstDefault = false
                } else {
                    recordAdjustOperation("photo")
                }
                updateItemSelectState(adjustPanel, item)
                binding.sarLayout.visibility = View.VISIBLE
                //暂停播放器
                vvcProjectManager?.vvcPlayerAPI?.pause()
                val resultList = vvcProjectManager?.vvcSourceOperateAPI?.originListData

                // item.index counts only clip and PIP sources, the same filter that built the
                // items in onAdjust, so getOrNull finds the same clip, or null when the index is
                // out of range.
                val lastSource = resultList?.filter {
                    it.sourceType == VVCSdkType.VVCSourceType.CLIP || it.sourceType == VVCSdkType.VVCSourceType.PIP
                }?.toList()?.getOrNull(item.index)
                if (lastSource != null) {
                    val sourceRange = lastSource.sourceRange
                    // Seeks to the clip's midpoint. Example: position 1000 and length 3000 give
                    // 2500.
                    val currentTime = sourceRange.getmPosition() + sourceRange.getmTimeLength() / 2
                    val posInfo = vvcProjectManager?.vvcSourceOperateAPI
                        ?.getSourcePosInfoByTime(lastSource, currentTime)
                    vvcProjectManager?.vvcPlayerAPI?.seek(currentTime, false)
                    val streamSize: VeMSize? = vvcProjectManager?.streamSize

                    if (streamSize != null
                        && posInfo != null
                    ) {
                        // A clone of the position info is kept as the original, so the reset
                        // listener can restore it after gestures change the current one.
                        curUpdateVVCSourceItem = UpdateVVCSourceItem(
                            item.index,
                            lastSource,
                            currentTime,
                            posInfo,
                            posInfo.clone()
                        )

                        val streamWidth = streamSize.width.toFloat()
                        val streamHeight = streamSize.height.toFloat()

                        val x: Float = posInfo.center.x
                        val y: Float = posInfo.center.y
                        val w: Float = posInfo.size.x / streamWidth
                        val h: Float = posInfo.size.y / streamHeight
                        // The rectangle is expressed on a 0 to 10000 scale of the stream. Example:
                        // stream 1080x1920, center (540, 960) and size (540, 960) give xc and yc
                        // of 5000 with half sizes of 2500, that is Rect(2500, 2500, 7500, 7500).
                        val SCREEN_SIZE = 10000f
                        val xc = x / streamWidth * SCREEN_SIZE
                        val yc = y / streamHeight * SCREEN_SIZE

                        val width_half: Float = w * SCREEN_SIZE / 2
                        val height_half: Float = h * SCREEN_SIZE / 2

                        binding.sarLayout.setOriginRect(
                            Rect(
                                (xc - width_half).toInt(),
                                (yc - height_half).toInt(),
                                (xc + width_half).toInt(),
                                (yc + height_half).toInt()
                            )
                        )
                        lastScale = 1f
                        // The layout's rotation is the negated engine angle; onRotate converts it
                        // back when it writes degree.z.
                        lastRotate = -posInfo.degree.z
                        lastShiftX = 0f
                        lastShiftY = 0f
                        binding.sarLayout.updateTransform(
                            lastScale,
                            lastShiftX,
                            lastShiftY,
                            lastRotate.toInt()
                        )
                    }
                }
            }

        }

        // The items are passed as a fresh mutable list.
        adjustPanel.setPreviewList(medias.toMutableList())
    }

    /**
     * Shows the percentage and swaps the hint at 20 percent. Up to 20 it shows a message for the
     * export resolution and hides the copy button. Above 20 it builds, once, a hint with the #Waho
     * tag highlighted and shows the copy button.
     */
    internal fun setExportProgress(progress: Int) {
        binding.layoutExport.tvExportProgress.text = "${progress}%"
        if (progress > 20) {
            if (binding.layoutExport.llCopyHashtag.visibility != View.VISIBLE) {
                val hint =
                    if (copyHashtagConfig!!.exportCopyValue.isNotEmpty()) copyHashtagConfig!!.exportCopyValue
                    else AppContextHolder.get().getString(R.string.str_export_hint_paste_tag)
                // Example: hint "Paste #Waho tag" has the tag at index 6, so 0 to 6 and 11 to 15
                // are light and 6 to 11 are highlighted. A hint without the tag stays without
                // spans.
                val tagSign = "#Waho"
                val tagSignIndex = hint.indexOf(tagSign)
                val result = SpannableStringBuilder(hint)
                if (tagSignIndex >= 0) {
                    val beforeTagSignSpan = ForegroundColorSpan(
                        resources.getColor(R.color.color_EEEEEE)
                    )
                    val afterTagSignSpan = ForegroundColorSpan(
                        resources.getColor(R.color.color_FEC426)
                    )
                    val endSpan = ForegroundColorSpan(
                        resources.getColor(R.color.color_EEEEEE)
                    )
                    result.setSpan(
                        beforeTagSignSpan,
                        0,
                        tagSignIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    result.setSpan(
                        afterTagSignSpan,
                        tagSignIndex,
                        tagSignIndex + tagSign.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    result.setSpan(
                        endSpan,
                        tagSignIndex + tagSign.length,
                        hint.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

                binding.layoutExport.tvExportHint.text = result
                binding.layoutExport.llCopyHashtag.visibility = View.VISIBLE
            }
        } else {
            binding.layoutExport.tvExportHint.setTextColor(
                resources.getColor(R.color.color_EEEEEE)
            )
            // Types 1 and 2 name 720p and 1080p; anything else uses the generic exporting message.
            binding.layoutExport.tvExportHint.text = when (exportResolution) {
                1 -> AppContextHolder.get().getString(R.string.str_video_exporting_in_720p_hd)
                2 -> AppContextHolder.get().getString(R.string.str_video_exporting_in_1080p_full_hd)
                else -> AppContextHolder.get().getString(R.string.str_your_video_is_being_exported)
            }
            binding.layoutExport.llCopyHashtag.visibility = View.GONE
        }
    }

    /**
     * Marks the resolution as unlocked, then updates exportResolution and the label only when the
     * value changes or the limited-time option is on. The label turns grey when its text equals
     * "480P" and highlighted otherwise.
     */
    internal fun setExportResolution(resolution: Int) {
        resolutionWatchAdMap[resolution] = true
        if (exportResolution != resolution || AdSettings.isShowLimitedTimeOption()) {
            exportResolution = resolution
            tvResolution?.apply {
                text = getString(
                    when (resolution) {
                        1 -> R.string.edit_video_resolution_720p
                        2 -> R.string.edit_video_resolution_1080p
                        else -> R.string.edit_video_resolution_480p
                    }
                )
                text.takeIf { it.isNotEmpty() }?.let {
                    setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (it == "480P") {
                                R.color.color_9497A1
                            } else {
                                R.color.color_FEC426
                            }
                        )
                    )
                }
            }

            // With the limited-time option on, the type the dialog shows follows the applied
            // resolution.
            if (AdSettings.isShowLimitedTimeOption()) {
                curResolutionShowType = resolution
            }
        }
    }

    /**
     * Sets up the photo panel at tab position 0 with its maximum count, the handlers for item and
     * add clicks, the preview URLs and the cut icon. Nothing happens when position 0 holds no
     * panel.
     */
    private fun setPreviewData(medias: ArrayList<String>?) {
        // The maximum is the project's canOperateCount, or 0 when the project or its source API is
        // missing.
        val canUsePhotoCount =
            vvcProjectManager?.vvcSourceOperateAPI?.let { vvcProjectManager?.canOperateCount } ?: 0
        (panelMap[0] as PhotoPanel?)?.apply {
            setMaxSelect(canUsePhotoCount)
            setPreviewClickListener(object : TemplatePreviewAdapter.PhotoItemListener {
                override fun onItemClick(
                    item: GalleryOutParams,
                    path: String,
                    view: View,
                    type: Int
                ) {
                    showPhotoOptionPopWindow(this@apply, type, view, path)
                }

                override fun onAddClick(images: GalleryOutParams) {
                    operation.add("picture")
                    gotoGallery(this@apply)
                    recordAlbumPageEnter()
                }

            })
            setPreviewUrls(medias)
            cutIcon.setOnClickListener {
                reportCutEditClick()
                CutEditDialog(
                    requireActivity(), "",
                    templateCategoryName,
                    vidTemplate
                ).show()
            }
            // The cut icon appears only when the config value is OPEN, ignoring case, and the
            // template supports super edit. Debug and test builds read a separate key.
            val useEngine = ConfigCenter.getInstance().getString(
                if (BuildFlags.isDebugBuild
                    || BuildFlags.isTestBuild
                ) {
                    "debug_edit_cut_share_v_1_2_2"
                } else {
                    "RELEASE_EDIT_CUT_SHARE_V_1_2_2"
                }
            )
            val showCutIcon = "OPEN".equals(useEngine, ignoreCase = true)
                    && vidTemplate?.isSupportSuperEdit == true
            cutIcon.visibility = if (showCutIcon) View.VISIBLE else View.GONE
            if (showCutIcon) {
                reportCutEditShow()
            }
        }
    }

    /**
     * Turns the gestures on sarLayout into position changes of the current clip. Each change is
     * written to the engine against the original position info, the box's transform is updated,
     * and the clip is recorded for reset the first time it is touched.
     */
    private fun setSarLayoutListener() {
        binding.sarLayout.setListener(object : ScaleAndRotateLayout.ScaleRotateListener {
            override fun onScale(dScale: Float, bFinish: Boolean) {
                // Zero, negative and unchanged scale factors are ignored. Example: factors 1.2
                // then 0.5 leave lastScale at 0.6 and turn a size of 500 into 600 and then 300.
                if (dScale <= 0) {
                    return
                }
                if (dScale == 1f) return
                lastScale *= dScale
                curUpdateVVCSourceItem?.run {
                    curVVCPosInfo.size.x *= dScale
                    curVVCPosInfo.size.y *= dScale
                    vvcProjectManager?.getVVCSourceOperateAPI()?.updateSourcePosInfoByTime(
                        vvcSourceModel,
                        originVVCPosInfo,
                        curVVCPosInfo
                    )
                }
                binding.sarLayout.updateTransform(
                    lastScale,
                    lastShiftX,
                    lastShiftY,
                    lastRotate.toInt()
                )

                // 记录需要更新的父层
                curUpdateVVCSourceItem?.run {
                    // Only the first item per clip index is kept, so a reset restores the position
                    // from before the first gesture.
                    if (!updateVVCSourceItemMap.containsKey(index)) {
                        updateVVCSourceItemMap[index] = this
                    }
                }
                hasAdjusted = true
                setAdjustOperated(true)
            }

            override fun onRotate(dAngle: Float, bFinish: Boolean) {
                if (dAngle == 0F) return
                // Example: an engine angle of 30 starts lastRotate at -30. A dAngle of 10 makes it
                // -40, and degree.z becomes (40 + 360) % 360 = 40. Kotlin's % keeps the sign, so
                // lastRotate stays between -360 and 360.
                lastRotate -= dAngle
                lastRotate %= 360F
                curUpdateVVCSourceItem?.run {
                    curVVCPosInfo.degree.z = -lastRotate + 360F
                    curVVCPosInfo.degree.z %= 360F
                    vvcProjectManager?.getVVCSourceOperateAPI()?.updateSourcePosInfoByTime(
                        vvcSourceModel,
                        originVVCPosInfo,
                        curVVCPosInfo
                    )
                }

                binding.sarLayout.updateTransform(
                    lastScale,
                    lastShiftX,
                    lastShiftY,
                    lastRotate.toInt()
                )

                // 记录需要更新的父层
                curUpdateVVCSourceItem?.run {
                    if (!updateVVCSourceItemMap.containsKey(index)) {
                        updateVVCSourceItemMap[index] = this
                    }
                }
                hasAdjusted = true
                setAdjustOperated(true)
            }

            override fun onMove(dx: Float, dy: Float, bFinish: Boolean) {
                if (dx == 0f && dy == 0f) return
                curUpdateVVCSourceItem?.run {
                    vvcProjectManager?.getStreamSize()?.let {
                        // Pixel deltas are scaled from the player container to stream units.
                        // Example: stream width 1080, container 540 and dx 10 move center.x by 20,
                        // and lastShiftX by 10/540.
                        curVVCPosInfo.center.x += it.width * dx / binding.playerContainer.width
                    }
                    vvcProjectManager?.getStreamSize()?.let {
                        curVVCPosInfo.center.y += it.height * dy / binding.playerContainer.height
                    }

                    lastShiftX += (dx / binding.playerContainer.width)
                    lastShiftY += (dy / binding.playerContainer.height)
                    vvcProjectManager?.getVVCSourceOperateAPI()?.updateSourcePosInfoByTime(
                        vvcSourceModel,
                        originVVCPosInfo,
                        curVVCPosInfo
                    )
                }

                binding.sarLayout.updateTransform(
                    lastScale,
                    lastShiftX,
                    lastShiftY,
                    lastRotate.toInt()
                )

                // 记录需要更新的父层
                curUpdateVVCSourceItem?.run {
                    if (!updateVVCSourceItemMap.containsKey(index)) {
                        updateVVCSourceItemMap[index] = this
                    }
                }

                hasAdjusted = true
                setAdjustOperated(true)
            }

            override fun onDown(fx: Float, fy: Float) {
            }

            override fun onFakeObjectSelected(selected: FakeObject?) {
            }
        })
    }

    /**
     * Shows the remove-logo reward dialog. Tapping watch pauses playback, marks the ad for the
     * onResume check and hides the watermark once the ad has shown. Any dismissal reports watch or
     * close and resumes playback only if watch was not tapped.
     */
    private fun showAdDialog() {
        isWatchAd = false
        val rewardDialog = RewardDialogFragment.newInstanceByNewAd(
            "logo"
        )

        rewardDialog.setRewardClickListener {
            isWatchAd = true
            lifecycleScope.launch { pauseAfterDelay() }
            isResumePlaying = true
            needCheckAd = true
            activity?.let {
                lifecycleScope.launch(Dispatchers.Main) {
                    // The views are hidden from the tryShow callback on Main; onResume hides them
                    // as well once the helper reports the watermark removed.
                    watermarkHelper.tryShow(it) {
                        binding.watermarkView.visibility = View.GONE
                        binding.watermarkLayout.visibility = View.GONE
                        binding.watermarkLabel.visibility = View.GONE
                    }
                }
            }
        }

        rewardDialog.setRewardDismissListener { type ->
            if (!isWatchAd) vvcPlay()
            val map = HashMap<String, String>()
            map["ttid"] = vidTemplate!!.ttid.toString()
            map["source"] = "ads"
            map["button"] = if (type == 1) "watch" else "close"
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "Remove_Logo_Popup_Click_V1_1_4", map)
        }

        fragmentManager?.let { rewardDialog.show(it, "rewardWatermark") }
    }

    /**
     * Does nothing when the panel is already showing; otherwise it hides the others first, so the
     * container holds one panel.
     */
    private fun showPanel(panel: Panel) {
        if (panel.isShowing()) return
        dismissPanel()
        panel.show(binding.flPanelContainer)
    }

    /**
     * Looks up a remote error config by the code as text. Without a match it falls back to a
     * message set with the fixed value 0x110000.
     */
    fun showExpFailTip(errCode: Int) {
        val config = ExportErrorConfig.getRemoteValue().handleErrorConfig("" + errCode)
        if (config != null) {
            exportStateDialogFragment.setDialogWithConfig(config)
        } else {
            exportStateDialogFragment.setDialogMessage(0x110000, "")
        }

        fragmentManager?.let { exportStateDialogFragment.show(it, "localExportFailTip") }
    }

    /**
     * Replaces the panels and controls with the export layer, starts the looping animation, and
     * starts or refreshes the loading native ad.
     */
    private fun showExportView() {
        binding.layoutExport.exportContainer.visibility = View.VISIBLE
        binding.flPanelContainer.visibility = View.GONE
        binding.editorControls.visibility = View.GONE
        binding.layoutExport.lottieExportLoading.let { lottieView ->
            lottieView.playAnimation()
        }
        collectNativeAdFlow()
        TopOnNativeAdMgr.refreshAd("export_loading_native")
    }

    /**
     * Shows a loading dialog and then the rewarded HD ad for the resolution at position.
     * isResolutionFlow tags the loading with resolution and, after a rewarded close, opens the
     * result dialog.
     */
    fun showHdExportAd(position: Int, isResolutionFlow: Boolean = false) {
        // Cancelling the loading dialog tears the ad down, preloads it again and shows a cancel
        // toast.
        val callback = {
            hdExportHelper.onDestroy()
            hdExportHelper.preload()
            ToastUtils.show(
                activity,
                AppContextHolder.getApp().getString(com.dordeno.vivashow.base.R.string.str_ad_load_cancel),
                Toast.LENGTH_LONG,
                ToastUtils.ToastType.FAILED
            )
        }

        if (!isResolutionFlow) {
            LoadingManager.showFromLoading(
                activity,
                false,
                "",
                hdExportHelper.placement,
                vidTemplate?.ttid
            ) { callback() }
        } else {
            LoadingManager.showFromLoading(
                activity,
                false,
                "resolution",
                hdExportHelper.placement,
                vidTemplate?.ttid
            ) { callback() }
        }

        // The reward lambda only sets hadHdReward. onAdClosed checks the flag, so closing without
        // a reward changes nothing.
        hdExportHelper.setAdPosition(position)
        hdExportHelper.tryShowAd(activity,
            HdExportAdListener(isResolutionFlow, this, position),
            object : AdLifecycleCallback() {
                override fun onAdClosed(adItem: AdItem?) {
                    LoadingManager.dismissAllDialogs()
                    if (hadHdReward) {
                        hadHdReward = false
                        setExportResolution(position)
                        if (isResolutionFlow) HighResolutionHelper.showResolutionResultDlg(
                            this@TemplateVVCEditorFragment,
                            getResolutionCoverUrl(),
                            position,
                            resolutionCallback
                        )
                    }
                }
            }) {
            hadHdReward = true
        }
    }

    /**
     * Reports the template edit and opens the photo options popup with adjust, replace and crop
     * handlers. hasAiEffect is evaluated once, when the popup opens.
     */
    private fun showPhotoOptionPopWindow(
        photoPanel: PhotoPanel,
        position: Int,
        view: View,
        oldImagePath: String
    ) {
        PhotoPanelLauncher.trackTemplateEdit(requireContext(),vidTemplate,templateCategoryId,templateCategoryName);

        PhotoPanelLauncher.showPopupWindow(requireContext(),photoPanel,position,view,requireView(),object :ConfirmDialogListener{
            override fun onCancel() {
            }

            // Switches to adjust mode: it hides the edit bar, the resolution button, the bottom
            // bar and any visible watermark, remembering which watermark was shown. Then it opens
            // an adjust panel whose dismiss listener undoes these changes and clears the adjust
            // state.
            override fun onAdjust() {
                binding.editBar.visibility = View.GONE
                binding.adjustBar.visibility = View.VISIBLE
                if (llResolution != null && llResolution!!.visibility == View.VISIBLE) {
                    llResolution?.visibility = View.GONE
                }
                binding.bottomBar.visibility = View.GONE
                val lastWatermarkStatus = getLastWatermarkStatus()
                val adjustPhotoPanel = AdjustPhotoPanel()
                if (!adjustPhotoPanel.isShowing()) {
                    adjustPhotoPanel.setDismissListener {
                        binding.adjustOverlay.visibility = View.GONE
                        vvcProjectManager?.vvcPlayerAPI?.play()
                        afterAdjustShowWatermark(
                            lastWatermarkStatus
                        )
                        binding.editBar.visibility = View.VISIBLE
                        binding.adjustBar.visibility = View.GONE
                        if (hdExportHelper.isOpen()) {
                            llResolution?.visibility = View.VISIBLE
                        }
                        binding.bottomBar.visibility = View.VISIBLE
                        updateVVCSourceItemMap.clear()
                        setAdjustOperated(false)
                        isFirstDefault = false
                    }
                    // Writes every touched clip back from its current to its original position
                    // info, then forgets the items and the current selection.
                    adjustPhotoPanel.setResetListener {
                        updateVVCSourceItemMap.values.forEach {
                            vvcProjectManager?.vvcSourceOperateAPI?.updateSourcePosInfoByTime(
                                it.vvcSourceModel,
                                it.curVVCPosInfo,
                                it.originVVCPosInfo
                            )
                        }
                        updateVVCSourceItemMap.clear()
                        curUpdateVVCSourceItem = null
                    }
                    adjustPhotoPanel.show(binding.flAdjustPanel);
                    // A panel that is already edited only clicks its first preview again and keeps
                    // its items.
                    if (adjustPhotoPanel.isEdited()) {
                        adjustPhotoPanel.clickFirstPreviewWhenReady()
                        isFirstDefault = true
                        return
                    }
                    // Builds one item per clip or PIP source, numbered in list order, and marks
                    // the panel as edited so it is not filled twice.
                    vvcProjectManager?.vvcSourceOperateAPI?.originListData?.let { originListData ->
                        val adjustPhotoData = originListData
                            .filter {
                                // only clip and PIP sources are adjustable
                                it.sourceType == VVCSdkType.VVCSourceType.CLIP || it.sourceType == VVCSdkType.VVCSourceType.PIP
                            }
                            .mapIndexed { index, item ->
                                item.run {
                                    AdjustItem(index, path)
                                }
                            }
                            .toMutableList()
                        // adjust item 设置调整操作
                        setAdjustPanel(adjustPhotoData, adjustPhotoPanel)
                        adjustPhotoPanel.clickFirstPreviewWhenReady()
                        adjustPhotoPanel.setEdited(true)
                        isFirstDefault = true
                    }
                }

            }

            override fun onReplace() {
                operation.add("picture")
                gotoGallery(photoPanel)
                recordAlbumPageEnter()
            }

            // Remembers the index and path, then opens the crop screen for request code 1002.
            override fun onCrop() {
                clickCropPosition = position
                cropImageSourcePath = oldImagePath
                val cropModuleService = ModuleServiceMgr.getService(ICropModuleService::class.java)
                cropModuleService?.actionStartCropActivityForResult(
                    requireActivity(),
                    oldImagePath,
                    "edit",
                    vidTemplate,
                    templateCategoryId,
                    templateCategoryName,
                    1002
                )
            }

        },hasAiEffect(),false)

    }

    /**
     * Shows the interstitial when it can be shown at position 0 and exports once it closes or
     * fails to show. When show returns false or no ad can be shown, it exports at once. The
     * trigger report is sent in every case.
     */
    internal fun toExportVideo() {
        if (interstitialAdHelper.canShowAt(0)) {
            AdSceneReporter.trackScene("video_make")
            val result = interstitialAdHelper.show(
                requireActivity(),
                object : AdLifecycleCallback() {
                    override fun onAdClosed(adItem: AdItem?) {
                        onExportAdEnd()
                    }

                    override fun onAdFailedToShow(errorCode: Int) {
                        onExportAdEnd()
                    }
                })
            if (!result) {
                onExportAdEnd()
            }
        } else {
            onExportAdEnd()
        }
        reportAdTriggerEvent()
    }


    private var isSeekProgressChange: Boolean = false

    /** A seek still running in the player is ended by pausing it, before the export takes the stream. */
    private fun stopVVCVideoSeek() {
        vvcProjectManager?.vvcPlayerAPI?.pause()
    }

    /**
     * The export's progress goes to the exporting view; on success the video is handed on
     * (cover, then the next page); a failure or cancel is reported and the editor comes back.
     */
    private fun vvcVideoExportCallback(expHDType: Int, startExportTime: Long) = object : IVVCExport.IExportListener {
        // Each callback hops to the Main dispatcher through lifecycleScope, so the UI updates run
        // on the main thread.
        override fun onExportProgress(progress: Int) {
            lifecycleScope.launch(Dispatchers.Main) { setExportProgress(progress) }
        }

        // Clears the exporting flag but leaves canExport false. It then reports success and the
        // cost since startExportTime, saves the cover, and opens the preview.
        override fun onExportSuccess(path: String) {
            lifecycleScope.launch(Dispatchers.Main) {
                isExportingVideo = false
                localExportPath = path
                reportExportResult("success", expHDType)
                reportExportSuccessResult(hashMapOf("resolution" to getResolution(expHDType),
                    "costTime" to (System.currentTimeMillis() - startExportTime).toString()))
                initCover()
                onExportSuccess()
            }
        }

        // Re-enables export, reports the error message, restores the editor and shows the failure
        // dialog for errCode.
        override fun onExportFailed(errCode: Int, errMsg: String) {
            lifecycleScope.launch(Dispatchers.Main) {
                isExportingVideo = false
                canExport = true
                reportExportFailResult(errMsg, expHDType)
                dismissExportView()
                showExpFailTip(errCode)
            }
        }

        // Re-enables export and restores the editor; the cancel itself was reported by
        // backCancelExport.
        override fun onExportCancel() {
            lifecycleScope.launch(Dispatchers.Main) {
                isExportingVideo = false
                canExport = true
                dismissExportView()
            }
        }
    }

    /**
     * Sets the volume to 100 and plays on Main; callers use it after text, music and reward-dialog
     * changes.
     */
    internal fun vvcPlay() {
        lifecycleScope.launch(Dispatchers.Main) {
            vvcProjectManager?.vvcPlayerAPI?.setVolume(100)
            vvcProjectManager?.vvcPlayerAPI?.play()
        }
    }

    /**
     * Runs the export on Main. It releases the player stream and pauses on Default while the
     * exporting flag is set. It then shows the export view, sends the reports and starts the
     * export API with the resolution, 15 fps, a free file path, a watermark choice and the
     * callback.
     */
    private fun vvcVideoExport(expHDType: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            exportCancelDuration = 0L
            startExportTime = SystemClock.elapsedRealtime()
            // The player stream is released before the export API is used.
            vvcProjectManager?.vvcPlayerAPI?.releasePlayerStream(true)
            val deferred = async(Dispatchers.Default) {
                stopVVCVideoSeek()
                isSeekProgressChange = false
            }
            isExportingVideo = true
            deferred.await()
            operation.add("export")
            showExportView()
            reportVideoExport()
            // The operations are joined with a trailing comma. Example: text and export give
            // "text,export," in the set's order.
            val builder = StringBuilder()
            for (s in operation) {
                builder.append(s).append(",")
            }
            reportEditorOperator(builder.toString())
            // 导出
            val startExportTime = System.currentTimeMillis()
            reportVvcExport("exportVideo")
            // FileNameUtils.getFreeFileName returns the destination path in the export directory
            // from this name and the .mp4 extension.
            val targetPathName = FileConfig.EXPORT_NAME_PREFIX +
                    "_vvc" + ExportTypeUtils.getNameSuffix(ExportType.normal)
            val destinationPath = FileNameUtils.getFreeFileName(
                StoragePaths.getExportDir(),
                targetPathName,
                ".mp4",
                0
            )
            // Set before export is called, so a second tap cannot start another export while this
            // one is being set up.
            canExport = false
            vvcExportApi.run {
                setResolution(expHDType)
                    .setFps(15)
                    .setExportPath(destinationPath)
                    .setWatermarkIdlWrapper(
                        when {
                            // Only when the reward-removed flag is off and watermarkHelper is
                            // ready is no wrapper passed; both other branches pass
                            // WatermarkIdlWrapper(0L).
                            watermarkHelper.isRewardAdRemoveFlag -> {
                                WatermarkIdlWrapper(0L)
                            }
                            watermarkHelper.isReady -> {
                                null
                            }
                            else -> {
                                WatermarkIdlWrapper(0L)
                            }
                        }
                    )
                    .export(
                        vvcVideoExportCallback(
                            expHDType,
                            startExportTime
                        )
                    )
            }
            // With the cloud switch on, the resolution is saved so that initView can restore it
            // next time.
            if(AdSettings.isCloudSwitchHighResolution()){
                HighResolutionHelper.saveLastResolution(exportResolution)
            }
        }
    }

    /**
     * A second back while the dialog is showing dismisses it. Otherwise it shows a confirm dialog
     * whose left button runs confirmBack and whose right button only closes it.
     */
    fun back() {
        if (vidAlertDialog?.isAdded == true) {
            vidAlertDialog?.dismiss()
            return
        }
        vidAlertDialog = BackAskAdDialog.BackAskBuilder().apply {
            setCancelable(true)
            setHasTitle(true)
            setTitle(getString(R.string.str_tools_edit))
            setMessage(getString(R.string.str_tools_back_remove_video))
            setHasLeftButton(true)
            setRightButton(getString(R.string.str_tools_back_remove_cancel), CommonDialog.OnClickListener { })
            setLeftButton(getString(R.string.str_tools_back_remove_enter), CommonDialog.OnClickListener { confirmBack(this@TemplateVVCEditorFragment, it) })
        }.build()
        vidAlertDialog?.show(parentFragmentManager)
    }

    /**
     * False when the pay service is missing.
     */
    fun isPro(): Boolean {
        return payService != null && payService.isPro()
    }

    /**
     * The same branch as the back icon: during an export it asks to cancel, otherwise it asks to
     * leave.
     */
    fun onBackPressed() {
        if (isExportingVideo) {
            backCancelExport()
        } else {
            back()
            operaResult = "back"
        }
    }

    override fun returnPageName(): String {
        return "TemplateVVCEditorFragment"
    }


    /**
     * Code 1001 brings new medias from the gallery and refreshes the preview only. Code 1002
     * brings a cropped path that replaces one photo and is swapped into the project. A result
     * equal to RESULT_CODE_EXPORT_AD reloads the interstitial.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (1001 == requestCode && null != data) {
            medias = data.getStringArrayListExtra("medias")
            replaceAll(false, medias)
        } else if (1002 == requestCode && data != null) {
            val path = data.getStringExtra("extra_output_crop_save_path")
            if (path.isNullOrEmpty()) {
                return
            }
            clickCropPosition?.apply {
                hasCropped = true
                // An index outside medias stops here, after hasCropped has been set.
                if (this < 0 || this >= (medias?.size) ?: 0) return
                this@TemplateVVCEditorFragment.medias?.set(this, path)
                val list = ArrayList<String>()
                // Empty paths are dropped before the replacement, so the list may be shorter than
                // medias.
                medias?.let { list.addAll(it.filter { media -> media.isNotEmpty() }) }
                replaceAll(true, list)
            }
        } else if (resultCode == BuildFlags.RESULT_CODE_EXPORT_AD) {
            initLocalTemplateOnExportAd()
        }
    }

    /**
     * Finishes the activity only after this editor has opened the gallery at least once.
     */
    @Subscribe
    fun onCloseEditorPage(closePreEditorPageEvent: ClosePreEditorPageEvent) {
        if (!isFirstOpen) {
            if (activity != null) {
                activity?.finish()
            }
        }
    }

    /**
     * Registers for EventBus events here and unregisters in onDestroy; reads the copy-hashtag
     * config used by the export hint and the copy button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        copyHashtagConfig = CopyHashtagConfig.getRemoteValue()
    }

    /**
     * Releases the project, the ads and the event registration, and dismisses a failure dialog
     * that is still added. hdExportHelper.loadAd is called here, at teardown.
     */
    override fun onDestroy() {
        exportResolutionCallback = null
        EventBus.getDefault().unregister(this)
        vvcProjectManager?.onDestroy()
        vvcProjectManager = null
        ProjectManagerHolder.Holder.instance.release()
        EditorBackAdManager.resetPendingAd()
        watermarkHelper.release()
        hdExportHelper.loadAd()
        interstitialAdHelper.destroy()
        val exportStateDialogFragment = exportStateDialogFragment
        if (exportStateDialogFragment != null) {
            if (exportStateDialogFragment.isAdded) {
                exportStateDialogFragment.dismiss()
            }
        }
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Checks run in order. A pending next page opens and returns early. Then the watermark is
     * hidden once the watermark ad has removed it, page entry is reported once per visit, and
     * after a purchase a pro user gets the chosen resolution and all types unlocked.
     */
    override fun onResume() {
        super.onResume()
        if (needGotoNextPageOnResume) {
            needGotoNextPageOnResume = false
            onExportSuccess()
            return
        }
        if (needCheckAd) {
            if (watermarkHelper.isWatermarkRemoved()) {
                needCheckAd = false
                binding.watermarkLayout.visibility = View.GONE
                binding.watermarkView.visibility = View.GONE
                binding.watermarkLabel.visibility = View.GONE
            }
        }
        if (isNeedEnterPage) {
            reportEnterEditorTemplatePage()
            isNeedEnterPage = false
        }
        if (needCheckSubResultOnResume) {
            if (isPro()) {
                setExportResolution(beforeGetProResolutionType)
                resolutionWatchAdRecordByPro()
            }
            needCheckSubResultOnResume = false
        }
    }

    /**
     * Takes the project from ProjectManagerHolder and reads the template, categories, source,
     * medias and tab bean from the activity intent. It then wires the failure dialog, builds the
     * UI, and binds the player.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var intent: Intent? = null
        if (activity != null) {
            intent = activity?.getIntent()
        }
        val projectManagerHolder: ProjectManagerHolder = ProjectManagerHolder.Holder.instance
        // Without a project, or with an empty project path, the activity finishes and nothing else
        // is set up.
        if (projectManagerHolder.getProject() == null) {
            if (activity != null) {
                activity?.finish()
            }
            return
        }
        vvcProjectManager = projectManagerHolder.getProject()
        // An exception while reading the path counts as an empty path.
        projectPath = try {
            vvcProjectManager!!.getProjectPath() ?: ""
        } catch (e: Exception) {
            ""
        }
        vvcExportApi = vvcProjectManager!!.createExportAPI()
        if (TextUtils.isEmpty(projectPath)) {
            ToastUtils.show(activity, "projectPath is empty!", 0)
            if (activity != null) {
                activity?.finish()
            }
            return
        }

        vidTemplate = intent?.getParcelableExtra(VidTemplate::class.java.name)
        defaultImageList = intent?.getStringArrayListExtra("ARG_DEFAULT_IMAGE_LIST")

        templateCategoryId = intent?.getStringExtra("template_category_id")
        templateCategoryName =
            intent?.getStringExtra("template_category_name")
        templateFrom = intent?.getStringExtra("template_from")
        templateFromPos = intent?.getIntExtra("template_from_pos", -1) ?: -1

        medias = intent?.getStringArrayListExtra("medias")

        secondTabRecordBean = intent?.getSerializableExtra(SecondTabRecordBean::class.java.name) as SecondTabRecordBean?

        exportStateDialogFragment.setCloudOperatorListener(object : CloudExportStateDialogFragment.CloudOperatorListener {
            override fun onClose() {
                activity!!.finish()
            }

            override fun onRetry() {

            }

            // Reopens the gallery with request code 1001 and no preselected params, passing the
            // current photo count.
            override fun onReselect() {
                val galleryService: IGalleryService = ModuleServiceMgr.getService(IGalleryService::class.java)
                galleryService.openVvcGalleryForResult(activity,
                    null,
                    defaultImageList,
                    if (medias == null) 0 else medias!!.size,
                    vidTemplate,
                    templateCategoryId,
                    templateCategoryName,
                    "edit_page",
                    templateFromPos,
                    1001,
                    templateFrom,
                    false,
                    secondTabRecordBean)
            }

            override fun onCancel() {

            }
        })


        // initView must come first: initVvc adds tabs, and the tab listener that reacts to them is
        // wired in initView.
        initView()
        initVvc()
    }


    /**
     * 水印点击事件上报
     * @param from 入口来源
     */
    fun onWatermarkClickListener(from: String) {
        val map: HashMap<String, String> = HashMap()
        map["ttid"] = vidTemplate!!.ttid.toString()
        map["source"] = "ads"
        if (isExportingVideo) {
            ToastUtils.show(context, "Loading now, cannot remove Watermark", 0)
        } else {
            showAdDialog()
            UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(context, "Remove_Logo_Popup_Show_V1_1_4", map)
        }
        // from is added after the popup-show event, so only the close-click event, which is sent
        // in both branches, carries it.
        map["from"] = from
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Remove_Logo_Close_Click_V1_1_4", map)
    }

    /**
     * 记录相册页进入
     */
    fun recordAlbumPageEnter() {
        // The name falls back to title when titleFromTemplate is empty; nothing is sent without a
        // template.
        vidTemplate?.apply {
            val map = hashMapOf<String?, String?>()
            map["template_name"] =
                if (TextUtils.isEmpty(titleFromTemplate)) title else titleFromTemplate
            map["template_id"] = ttid
            map["template_type"] = typeName
            map["template_subtype"] = subtype
            map["category_id"] = templateCategoryId
            map["category_name"] = templateCategoryName
            map["from"] = templateFrom

            if (templateFromPos >= 0) {
                map["pos"] = templateFromPos.toString()
            }

            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Album_Page_Enter_V1_0_0", map)

        }
    }

    /**
     * 清晰度按钮点击上报，记录该事件的清晰度属性值
     *
     * @param resolution
     */
    fun recordResolutionClick(resolution: String?) {
        // Adds the resolution to the HD param map and sends it as the click event.
        getRecordHdParams().apply {
            put("resolution", resolution)
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.get(), "Export_Resolution_Click_V1_2_9", this)
        }
    }


    /**
     * 导出过程中失败
     *
     * @param reson      失败原因
     * @param expHDType 分辨率
     */
    fun reportExportFailResult(reson: String, expHDType: Int) {
        // The failure report carries the resolution label, the error message and the template type
        // vvc_theme, plus pos and from when set. It is also sent to TemplateReportHelper.
        val params = hashMapOf<String?, String?>()
        params["resolution"] = getResolution(expHDType)
        params["error"] = reson

        params["template_type"] = "vvc_theme"
        if (templateFromPos >= 0) {
            params["pos"] = templateFromPos.toString();
        }

        if (!TextUtils.isEmpty(templateFrom)) {
            params["from"] = templateFrom.toString()
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Export_Fail_V1_0_0", params)
        TemplateReportHelper.reportAction("Template_Export_Fail_V1_0_0", vidTemplate?.ttid, templateCategoryId, vidTemplate?.traceId)

    }

    /**
     * 导出结果上报
     *
     * @param result
     */
    fun reportExportResult(result: String, expHDType: Int) {
        // Builds the result report from the template and edit state. For a cancel it adds
        // cancelCostTime when the duration is positive.
        val params = hashMapOf<String?, String?>()

        params["resolution"] = getResolution(expHDType)
        params["result"] = result
        params["template_type"] = "vvc_theme"
        params["category_id"] = templateCategoryId
        params["category_name"] = templateCategoryName
        vidTemplate?.run {
            params["adjusted"] = if (this.isNeedCustomAdjust) "yes" else "no"
            params["cloud2funny"] = if (this.isCloud2Funny) "yes" else "no"
            params["traceId"] = this.traceId ?: ""
            params["template_id"] = ttid
            params["template_name"] = if (!TextUtils.isEmpty(titleFromTemplate)) titleFromTemplate else title
            params["template_subtype"] = subtype
            params["cache"] = this.isCurrentCacheData().toString()
        }

        if (templateFromPos >= 0) {
            params["pos"] = templateFromPos.toString();
        }

        if (!TextUtils.isEmpty(templateFrom)) {
            params["from"] = templateFrom.toString();
        }

        params["pushId"] = BaseApp.getAppTag();

        params["hasAdjusted"] = if (hasAdjusted) "yes" else "no";
        params["hasCropped"] = if (hasCropped) "yes" else "no"


        if ("template_search" == templateFrom) {
            params["keyword"] = AdConstants2.searchKeyword
        }

        @Suppress("UNCHECKED_CAST")
        (params as HashMap<String, String>).addSecondTabParams(secondTabRecordBean)

        // Example: 12340 ms becomes "12.34" and 1500 ms becomes "1.5", because the pattern drops
        // trailing zeros.
        if(result == "cancel") {
            if(exportCancelDuration>0) {
                params["cancelCostTime"] = DecimalFormat("#.##").format(exportCancelDuration / 1000.0)
            }
        }

        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Export_Result_V1_0_0", params)
    }

    /**
     * 导出成功
     *
     * @param params
     */
    fun reportExportSuccessResult(params: HashMap<String?, String?>?) {
        // The caller supplies the map: the resolution label and costTime in milliseconds.
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Template_Export_Success_V1_0_0", params)
        TemplateReportHelper.reportAction("Template_Export_Success_V1_0_0", vidTemplate?.ttid, templateCategoryId, vidTemplate?.traceId)
    }

    /**
     * 音乐库操作结果上报
     */
    fun reportMusicOperator() {
        val map = HashMapBuilder.of("result", "yes")
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Music_Library_Operation_Result_V1_0_0", map)
    }

    /**
     * vvc工程导出专用 上报
     * Vvc_Export_Professional_Event_V1_2_8
     */
    fun reportVvcExport(action: String) {
        // template_id is added only when a template exists; the actions sent are click and
        // exportVideo.
        val params = hashMapOf<String?, String?>()
        params["action"] = action
        if (vidTemplate != null) {
            params["template_id"] = vidTemplate?.getTtid()
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(context, "Vvc_Export_Professional_Event_V1_2_8", params);

    }


    override fun afterInject() {

    }

    /**
     * Holds the request codes, which match the literals used with the gallery and the crop screen,
     * and helpers for the back dialog and the failure dialog.
     */
    companion object {
        // from TemplateVVCEditorFragment.kt

        private const val REQUEST_CODE_FOR_CROP: Int = 1002
        private const val REQUEST_CODE: Int = 1001

        private fun dismissBackDialog(vidDialogInterface: CommonDialog) {
            vidDialogInterface.dismiss()
        }

        /**
         * Adds back to the operations, reports them joined with trailing commas, and lets
         * EditorBackAdManager finish the activity after its ad.
         */
        private fun confirmBack(fragment: TemplateVVCEditorFragment, dialog: CommonDialog) {
            fragment.operation.add("back")
            // Example: operations text and back give "text,back," in the set's iteration order.
            val sb = StringBuilder()
            val iterator: MutableIterator<String> = fragment.operation.iterator()
            while (iterator.hasNext()) {
                sb.append(iterator.next())
                sb.append(",")
            }
            fragment.reportEditorOperator(sb.toString())
            EditorBackAdManager.finishAfterAd(fragment.requireActivity())
        }
    
        // from TemplateVVCEditorFragment.2.kt

        @Suppress("NOTHING_TO_INLINE")
        private inline fun newExportStateDialogFragment(): CloudExportStateDialogFragment { // create exportStateDialogFragment
            // Creates a new failure dialog; createExportStateDialogFragment exposes it.
            return CloudExportStateDialogFragment()
        }

        @Suppress("NOTHING_TO_INLINE")
        private inline fun newExportingBannerAdHelper() = ExportingBannerAdHelper()


        fun createExportStateDialogFragment() = newExportStateDialogFragment()
        
    }
}
