package com.selterel.garvotia.module.tool.editor.misc.ui

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import appcontext.AppContextHolder
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import com.dordeno.engine.component.vvc.vvcsdk.model.MediaMissionModel
import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel
import com.dordeno.engine.component.vvc.vvcsdk.player.IVVCPlayerStatusListener
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.lorlavia.mobile.tools.service.music.MusicSelectListener
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.lorlavia.mobile.tools.service.tool.editor.EditorType
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.service.RecommendService
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.manager.EditorEntryManager
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.TextPanel
import com.brareza.xiaoying.common.MSize
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingManager
import maputil.HashMapBuilder
import musicdb.MusicDbManager
import template.TemplateReportHelper
import app.util.ClickGuard
import app.util.DensityUtils
import app.util.ScreenUtils2

class TemplateVVCEditorFragment : BaseFragment<ModuleToolEditorVvcFragmentBinding>() {
    var vvcProjectManager: IVVCProject? = null

    var isClearMusic = false

    // 记录操作项
    val operation: HashSet<String> = HashSet()

    private var templateCategoryId: String? = null
    private var templateCategoryName: String? = null
    private var templateFrom: String? = null
    private var templateFromPos = 0
    private var mSurfaceSize: MSize? = null
    private var resolutionWatchAdMap: MutableMap<Int, Boolean> = HashMap()

// 重新计算预览区域
private fun reCalculatePreviewRegion() {
    // The preview area is the full screen width and the screen height minus 291 dp.
    val screenSize = MSize(
        ScreenUtils2.getScreenWidth(
            this.context
        ), ScreenUtils2.getScreenHeight(this.context) - DensityUtils.dpToPx(
            this.context, 291.0f
        )
    )
    val defaultSize = MSize(9, 16)
    // Falls back to a 9:16 stream when the template is null or its width or height is zero.
    val streamSize: MSize =
        if (vidTemplate != null && vidTemplate!!.width != 0 && vidTemplate!!.height != 0
        ) MSize(vidTemplate!!.width, vidTemplate!!.height)
        else defaultSize
    mSurfaceSize = ClickGuard.fitSize(streamSize, screenSize)
    binding.previewLayout.run {
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        // The fitted size from fitSize becomes the preview layout's width and height.
        layoutParams.width = mSurfaceSize!!.width
        layoutParams.height = mSurfaceSize!!.height
    }
}

// 操作行为埋点
private fun recordAdjustOperation(operationStr: String) {
    val map = com.anythink.basead.exoplayer.d.q.a("operation", operationStr)
    UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
        AppContextHolder.getContext(),
        "Template_Adjust_Operation_V1_6_4",
        map
    )
}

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

private fun recordHdExposure(exposure: Boolean) {
    val hashMap = getRecordHdParams()
    // Both branches send the same parameters and differ only in the event name.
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

private fun replaceAll(crop: Boolean, medias: ArrayList<String>?) {
    if (crop) {
        val mediaList = LinkedList<MediaMissionModel?>()
        val mediaIndex = medias?.size ?: 0
        // Returns before any preview update when the list is null or empty, and keeps the modulo
        // below from dividing by zero.
        if (mediaIndex == 0) return
        val vvcProjectManager = vvcProjectManager
        // Without a project or with no operable slot, nothing is replaced and the preview is not
        // updated either.
        if (vvcProjectManager != null && vvcProjectManager.canOperateCount > 0) {
            for (i in 0 until vvcProjectManager.canOperateCount) {
                // Paths cycle through the picked media, so slots outnumbering picks reuse them:
                // with 3 picks and canOperateCount 5 the slots get picks 0, 1, 2, 0, 1.
                val path: String? = medias?.get(i % mediaIndex)
                val mediaMissionModel = MediaMissionModel.Builder(0)
                mediaMissionModel.filePath = path
                mediaMissionModel.rangeStart = 0L
                mediaList.offer(mediaMissionModel.build())
            }

            val allListData: List<VVCSourceModel> =
                vvcProjectManager.vvcSourceOperateAPI?.allListData ?: ArrayList()
            val sourceList: MutableList<VVCSourceModel> = ArrayList()
            for (sourceModel in allListData) {
                // Only clip or pip sources take a media, in allListData order. Once the queue runs
                // dry, later sources keep their current content and are not sent to replaceList.
                if (sourceModel.isClipOrPip && !mediaList.isEmpty()) {
                    val mediaMode = mediaList.poll()
                    if (mediaMode != null) {
                        sourceModel.path = mediaMode.filePath
                        sourceModel.setMediaMissionModel(mediaMode)
                        sourceList.add(sourceModel)
                    }
                }
            }
            // The preview data is set before the replacement starts, and the replacement finishes
            // later on a background thread.
            setPreviewData(medias)
            replaceClipAndEffect(sourceList)
        }
    } else {
        setPreviewData(medias)
    }
}

private fun replaceClipAndEffect(sourceList: List<VVCSourceModel>) {
    // The dialog is shown only if it is not already up, so a second replacement does not stack
    // another one.
    if (!LoadingManager.isSimpleLoadingShowing) {
        LoadingManager.showSimpleLoading(requireActivity())
    }
    // replaceList runs off the main thread, and the loading dialog is hidden back on the main
    // thread once it returns.
    lifecycleScope.launch(Dispatchers.IO) { // IO线程
        vvcProjectManager?.vvcSourceOperateAPI?.replaceList(sourceList)
        withContext(Dispatchers.Main) {
            LoadingManager.hideSimpleLoading()
        }
    }
}

private fun reportAdTriggerEvent() {
    val params = HashMapBuilder.of("ad_format", "Interstitial", "from", "video_make")
    UserBehaviorServiceHolder.getUserBehaviorService()
        .onKVEvent(context, "Ad_Trigger_V122", params)
}

private fun reportCutEditClick() {
    vidTemplate?.let {
        val params = HashMap<String, String?>()
        params["ttid"] = it.ttid
        // Null and empty both count as empty here, so the template's own title is used in either
        // case.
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

private fun reportEnterEditorTemplatePage() {
    vidTemplate?.run {
        val params = HashMap<String, String?>()
        params["category_id"] = templateCategoryId
        params["category_name"] = templateCategoryName
        params["template_id"] = ttid
        // Unlike the other reports, this one always sends title and never titleFromTemplate.
        params["template_name"] = title
        params["adjusted"] = if (isNeedCustomAdjust()) "yes" else "no"
        params["crop"] = if (isBodySegment()) "yes" else "no"
        params["template_type"] = typeName
        params["template_subtype"] = subtype
        // A null traceId is sent as an empty string rather than left null.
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
        // The search keyword is attached only when the entry source is template_search.
        if ("template_search" == templateFrom) {
            params["keyword"] = AdConstants2.searchKeyword
        }
        // 上报分Tab来源key
        addSecondTabParams(params, secondTabRecordBean)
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

private fun reportNormalClickEvent(op: String) {
    EditorEntryManager.getInstance()
        .reportClick(op, EditorType.Template, IEditorService.OpenType.New)
}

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

private fun resolutionWatchAdRecordByPro() {
    // Pro users get resolution indices 0, 1 and 2 marked true. Other users' entries are left
    // untouched here.
    if (isPro) {
        resolutionWatchAdMap[0] = true
        resolutionWatchAdMap[1] = true
        resolutionWatchAdMap[2] = true
    }
}

private fun selectMoreMusic(musicPanel: MusicPanel) {
    // Ignored while a video is exporting, or when the previous click was less than 1000 ms ago.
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
                    val music = MusicDbManager.getTopMusicDao().findByMediaId(mediaItem.mediaId.toLong())
                    // The music id is -1 when the database has no record for the selected media
                    // id.
                    musicPanel.musicId = (if (music != null) music.id else -1L)!!
                }
            }
        )
    }
}

private var isAdjustOperated = false
private fun setAdjustOperated(value: Boolean) {
    // "swipe" is logged only on a false-to-true change, so repeated true calls log once until the
    // flag is reset to false.
    if (value && !isAdjustOperated) {
        recordAdjustOperation("swipe")
    }
    isAdjustOperated = value
}

private var secondTabRecordBean: SecondTabRecordBean? = null
private fun onTextTabClick(pos: Int) {
    getPanel(pos, TextPanel::class.java)?.let {
        showPanel(it)
    }
}

internal var vidTemplate: VidTemplate? = null
internal var isResumePlaying = false
internal var isExportingVideo = false

private var medias: ArrayList<String>? = null

// ----------player listener-------------- //
private val playerStatusListener = IVVCPlayerStatusListener { status, _ ->
    when (status) {
        // On ready, playback starts only while the overlay is gone.
        IVVCPlayerStatusListener.PlayerStatus.STATUS_READY -> if (binding.overlayView != null && View.GONE == binding.overlayView.visibility) {
            vvcProjectManager?.vvcPlayerAPI?.play()
        }

        // A stop always starts playback again, so the preview keeps looping.
        IVVCPlayerStatusListener.PlayerStatus.STATUS_STOP -> vvcProjectManager?.vvcPlayerAPI?.play()
        else -> {}
    }
}

/**
 * The export listener is created on first access and reused after that.
 */
private val resolutionCallback by lazy { ExportListener(this) }

}
