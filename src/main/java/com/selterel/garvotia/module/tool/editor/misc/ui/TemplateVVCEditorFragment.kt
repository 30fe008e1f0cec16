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
import enginecontext.EngineContextHolder
import kotlinx.coroutines.launch
import mediainfo.MediaFileUtils

class TemplateVVCEditorFragment :
    BaseFragment<ModuleToolEditorVvcFragmentBinding?>(ModuleToolEditorVvcFragmentBinding::inflate) {
    /**
     * Stays -1 until a value is assigned.
     */
    internal var defMusicLength: Int = -1
    private val interstitialAdHelper by lazy {
        TemplateExportAd()
    }
    private var canExport: Boolean = true
    private var exportResolutionCallback: OnExpItemClickCB? = object : OnExpItemClickCB {
        override fun onExportFreeItemClick(item: ExportItemInfo) {
            setExportResolution(item.exportType)
        }

        /**
         * 去 google play 购买高级版
         */
        override fun onGotoGpPro(resolutionType: Int) {
            // Set before leaving for the pay screen and cleared in its callback, so onResume can
            // tell whether the purchase flow came back.
            needCheckSubResultOnResume = true
            beforeGetProResolutionType = resolutionType
            // Resolution type 1 maps to the "720" product; any other value maps to "1080".
            val product = if (resolutionType == 1) "720" else "1080"
            payService?.let {
                it.startPayActivity(requireActivity(), product, vidTemplate?.getTtid()) {
                    needCheckSubResultOnResume = false
                    val hdExportType = hdExportHelper.getExportConfig().getExportHdType()
                    // HD export type 3 reopens the HD dialog for the same resolution. Any other
                    // type reopens the resolution picker through its click listener, and does
                    // nothing if llResolution is null.
                    if (3 == hdExportType) {
                        ExportHdDialog.show(hdExportType, resolutionType, requireActivity(), this)
                    } else {
                        llResolution?.callOnClick()
                    }
                }
            }
        }

        override fun onResolutionClick(item: ExportItemInfo) {
            recordResolutionClick(getResolution(item.exportType))
        }

        override fun onWatchVideo(resolutionType: Int) {
            showHdExportAd(resolutionType)
        }
    }
    /**
     * Tab positions shift with the layout. Position 0 is the photo tab when isAddPhotoTab is set,
     * otherwise text when effectInfos is non-empty, otherwise music. Position 1 is text only when
     * there are three tabs. Position 2 is always music.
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
                    // A tab count of 3 means photo, text and music tabs are all present.
                    if (binding!!.H.getTabCount() == 3) {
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
    private var mSurfaceSize: MSize? = null

    internal var isClearMusic: Boolean = false

    internal var isExportingVideo: Boolean = false
    private var needCheckAd: Boolean = false
    private var startExportTime: Long = 0
    private var isAdjustOperated: Boolean = false
    private var textPanelPos: Int = 0

    private var curTitlePos: Int = 0
    private var exportCancelDuration: Long = 0
    private var hadHdReward: Boolean = false
    private var isFirstDefault: Boolean = false
    internal var isResumePlaying: Boolean = false
    private var llResolution: LinearLayout? = null
    private var tvResolution: TextView? = null
    private var medias: ArrayList<String>? = null
    private var needCheckSubResultOnResume: Boolean = false
    internal var needGotoNextPageOnResume: Boolean = false
    private var textInputDialog: TextInputDialogFragment? = null
    private var vidAlertDialog: CommonDialog? = null
    internal var vidTemplate: VidTemplate? = null
    private lateinit var vvcExportApi: IVVCExport
    internal var vvcProjectManager: IVVCProject? = null
    private var projectPath: kotlin.String = ""
    private val hdExportHelper: HdExportAd = ExportHdAdPresenter.getInstance()
    private var operaResult: kotlin.String = ""
    internal val operation: HashSet<kotlin.String> = HashSet()
    private val payService = ModuleServiceMgr.getService(IModulePayService::class.java)
    /**
     * LinkedHashMap keeps resolutions in the order they were first recorded.
     */
    private var resolutionWatchAdMap: MutableMap<Int, Boolean> = LinkedHashMap()
    private var curResolutionShowType: Int = 1
    private var beforeGetProResolutionType: Int = 1
    private val updateVVCSourceItemMap: MutableMap<Int, UpdateVVCSourceItem> = LinkedHashMap()
    private var defMusicPath: kotlin.String = ""

    companion object {
        private const val REQUEST_CODE_FOR_CROP: Int = 1002
        private const val REQUEST_CODE: Int = 1001

        private fun dismissBackDialog(vidDialogInterface: CommonDialog) {
            vidDialogInterface.dismiss()
        }

        /**
         * Because operation is a HashSet, each operation is reported once, in no fixed order, and
         * every name is followed by a comma. For example, {"back"} is reported as "back,". The
         * report is sent before the activity is finished behind the back ad.
         */
        private fun confirmBack(fragment: TemplateVVCEditorFragment, dialog: CommonDialog) {
            fragment.operation.add("back")
            val sb = StringBuilder()
            val iterator: MutableIterator<String> = fragment.operation.iterator()
            while (iterator.hasNext()) {
                sb.append(iterator.next())
                sb.append(",")
            }
            fragment.reportEditorOperator(sb.toString())
            EditorBackAdManager.finishAfterAd(fragment.requireActivity())
        }
    }

    private val exportStateDialogFragment by lazy {
        CloudExportStateDialogFragment()
    }
    private val resolutionCallback by lazy {
        createResolutionCallback()
    }

    /**
     * A scale of 1.0 with zero shift and rotation is the untransformed state.
     */
    private var lastScale: kotlin.Float = 1.0f
    private var lastShiftX: kotlin.Float = 0f
    private var lastShiftY: kotlin.Float = 0f
    private var lastRotate: kotlin.Float = 0f

    private var hasCropped: kotlin.Boolean = false
    private var clickCropPosition: kotlin.Int? = null
    private val watermarkHelper by lazy {
        ExportWaterMarkHelper()
    }
    private var cropImageSourcePath: kotlin.String? = ""
    private var templateCategoryId: kotlin.String? = null
    private var templateCategoryName: kotlin.String? = null
    private var secondTabRecordBean: SecondTabRecordBean? = null
    private var copyHashtagConfig: CopyHashtagConfig? = null

    private var localExportPath: kotlin.String? = null
    private var strCoverURL: kotlin.String? = null
    private val exportingBannerAdHelper by lazy {
        ExportingBannerAdHelper()
    }
    /**
     * Inserts the tab at pos without selecting it. The panel is only looked up when isSelect is
     * true, and the lookup throws if no TextPanel is registered at pos.
     */
    private fun addTextPanel(pos: Int, isSelect: Boolean) {
        val textTab: TabLayout.Tab = binding!!.H.newTab().apply {
            setIcon(R.drawable.module_tool_editor_tab_text_item)
            text = ""
        }
        binding!!.H.addTab(textTab, pos)
        if (isSelect) {
            textTab.select()
            val textPanel: TextPanel = getPanel(pos, TextPanel::class.java)!!
            showPanel(textPanel)
        }
    }

    /**
     * Status 1 hides M; status 2 hides C and D. Any other status leaves the views unchanged.
     */
    private fun afterAdjustShowWatermark(lastWatermarkStatus: Int) {

        when (lastWatermarkStatus) {
            1 -> {
                binding!!.M.setVisibility(View.GONE)
            }

            2 -> {
                binding!!.C.visibility = View.GONE
                binding!!.D.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces any existing background music: every BGM source is deleted before the new one is
     * added, so at most one remains. The clip length is capped at the project duration. For
     * example, startPos 2000 and endPos 12000 against an 8000 project give dstRange (2000, 8000),
     * customRange (2000, 10000) and srcRange (0, 8000).
     */
    internal fun applyBGM(item: MediaItem, startPos: Int, endPos: Int) {
        val data = vvcProjectManager?.vvcSourceOperateAPI?.allListData?.filter {
            it.sourceType == VVCSdkType.VVCSourceType.BGMMUSIC
        }

        // This deletion runs before the file type check, so a file rejected below still leaves the
        // project with no background music.
        if (!data.isNullOrEmpty()) {
            vvcProjectManager?.let {
                it.vvcSourceOperateAPI?.editSource(VVCSdkType.VVCOperateType.DELETE, data)
            }
        }

        val range = endPos - startPos
        // If vvcProjectManager is null, duration is 0.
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
        val mediaFileType = MediaFileUtils.getFileType(
            item.path,
            EngineContextHolder.getInstance().getAppContext().getEngine()
        )
        // Files of type 13 only show the export-failed toast; no source is added and playback is
        // not restarted.
        if (mediaFileType == 13) {
            ToastUtils.show(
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

    private var isFirstOpen: Boolean = true
    private var templateFrom: kotlin.String? = null
    private var templateFromPos: Int = -1
    private var needShowUnlock: Boolean = true

    private val playerStatusListener: IVVCPlayerStatusListener =
        IVVCPlayerStatusListener { status, toTime -> onPlayerStatusChanged(status, toTime) }
    private var isNativeCollected: Boolean = false

    private var exportResolution: Int = 0

    private var defaultImageList: ArrayList<String>? = null

    internal var defMusicStart: kotlin.Int = 0
    private var isWatchAd: Boolean = false
    private var curTextModel: TextPanel.TextModel? = null
    private var curUpdateVVCSourceItem: UpdateVVCSourceItem? = null
    private val textArray: ArrayList<kotlin.String> = ArrayList<kotlin.String>()
    private val textModelList: MutableList<TextPanel.TextModel> = ArrayList<TextPanel.TextModel>()
    private var isAddPhotoTab: Boolean = true
    private var hasAdjusted: Boolean = false
    private val panelMap: HashMap<kotlin.Int, Panel> = HashMap<kotlin.Int, Panel>()
    private var effectInfos: List<VVCSourceModel>? = null
    private var isNeedEnterPage: Boolean = true
}
