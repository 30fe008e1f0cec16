package com.selterel.garvotia.module.tool.editor.misc.viewmodel

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import appcontext.AppContextHolder
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.IEditorExportService
import com.lorlavia.mobile.tools.service.editor.EditorExportListener
import com.lorlavia.mobile.tools.service.editor.ExportResultBean
import com.lorlavia.mobile.tools.service.engine.ExportType
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.music.MusicBean
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.mobile.engineapi.api.IEnginePro
import path.ExportPathUtil
import java.io.File

/**
 * State of the local mast editor (LocalMastFragment): the launch arguments, the engine the player
 * runs on, the chosen music, and the export with its state and progress for the fragment to observe.
 * Several getters are named after the gallery and crop arguments their callers pass them as.
 */
class ViewModelLocalMast : ViewModel() {

    val exportStateLiveData = MutableLiveData<ExportStateBean>()
    val progressLiveData = MutableLiveData<Int>()

    /** Posted when an export has written its video. */
    val exportResultLiveData = MutableLiveData<ExportResultBean>()

    private var template: VidTemplate? = null
    private var clipEngineModels: ArrayList<ClipEngineModel>? = null
    private var originalImages: ArrayList<String>? = null
    private var defaultImages: ArrayList<String>? = null
    private var maskImages: ArrayList<String>? = null
    private var galleryParams: GalleryOutParams? = null
    private var musicParams: MusicOutParams? = null
    private var secondTabRecord: SecondTabRecordBean? = null
    private var categoryId: String? = null
    private var categoryName: String? = null
    private var from: String? = null
    private var fromPos = 0

    private var engine: IEnginePro? = null

    /** The music the template came with; reset goes back to it. */
    private var defaultMusic: String? = null
    private var musicPath: String? = null
    private var musicMediaId: String? = null
    private var musicTitle: String? = null
    private var musicStart = 0
    private var musicEnd = 0
    private var resolution = "480"
    private var exportHdType = 0
    private var playerReady = false

    /** The result of the last finished export. */
    var exportResult: ExportResultBean? = null
        private set

    /** Filled when an export finishes; the preview page gets it. */
    var uploadParams: UploadTemplateParams? = null
        private set
    private var coverPath: String? = null

    /**
     * Reads the extras openLocalMastTemplateEditor puts in the intent; a null bundle changes nothing.
     */
    fun restoreArguments(arguments: Bundle?) {
        if (arguments == null) {
            return
        }
        template = arguments.getParcelable("ARG_TEMPLATE")
        clipEngineModels = arguments.getParcelableArrayList("ARG_CLIP_ENGINE_MODELS")
        originalImages = arguments.getStringArrayList("ARG_ORIGINAL_IMAGE_LIST")
        defaultImages = arguments.getStringArrayList("ARG_DEFAULT_IMAGE_LIST")
        maskImages = arguments.getStringArrayList("ARG_MASK_IMAGE_LIST")
        galleryParams = arguments.getParcelable(GalleryOutParams::class.java.name)
        musicParams = arguments.getParcelable(MusicOutParams::class.java.name)
        secondTabRecord = arguments.getSerializable(SecondTabRecordBean::class.java.name) as? SecondTabRecordBean
        categoryId = arguments.getString("template_category_id")
        categoryName = arguments.getString("template_category_name")
        from = arguments.getString("template_from")
        fromPos = arguments.getInt("template_from_pos")
        defaultMusic = musicParams?.mMusicFilePath
        musicPath = defaultMusic
    }

    fun getTemplateItem(): VidTemplate = template ?: VidTemplate()

    fun currentTemplate(): VidTemplate = getTemplateItem()

    /** The pictures the template is made from: the user's originals, else the defaults. */
    fun getImageList(): List<String> = originalImages ?: defaultImages ?: arrayListOf()

    fun mediaList(): List<String> = getImageList()

    fun getClipEngineModels(): List<ClipEngineModel> = clipEngineModels ?: arrayListOf()

    fun getMaskImages(): ArrayList<String>? = maskImages

    /** The music arguments, as the gallery is reopened with them. */
    fun getTemplateCode(): MusicOutParams? = musicParams

    fun templateCode(): MusicOutParams? = musicParams

    /** The default pictures, as the gallery is reopened with them. */
    fun getTemplateCategory(): ArrayList<String>? = defaultImages

    fun categoryId(): ArrayList<String>? = defaultImages

    /** The category id, as the gallery is reopened with it. */
    fun getCoverUrl(): String? = categoryId

    /** The category name, as the gallery is reopened with it. */
    fun getCoverPath(): String? = categoryName

    fun categoryName(): String? = categoryName

    /** The position in the list the template was opened from. */
    fun getSourceType(): Int = fromPos

    fun musicInfo(): Int = fromPos

    /** Where the template was opened from. */
    fun getExtraData(): String? = from

    fun extraParams(): String? = from

    fun templateFrom(): String? = categoryName

    /** The second-tab record the gallery is reopened with. */
    fun getWatermarkEnabled(): SecondTabRecordBean? = secondTabRecord

    fun getGalleryParams(): GalleryOutParams? = galleryParams

    fun getEngine(): IEnginePro = engine!!

    fun hasEngine(): Boolean = engine != null

    fun setEngine(engine: IEnginePro?) {
        this.engine = engine
    }

    fun onPlayerInitialized() {
        playerReady = true
    }

    fun isPlayerReady(): Boolean = playerReady

    fun defaultMusicPath(): String? = defaultMusic ?: ""

    fun selectedMusicPath(): String? = musicPath ?: ""

    fun updateMusicPath(path: String) {
        musicPath = path
    }

    fun setMusicPath(path: String?) {
        musicPath = path
    }

    fun setMusicMediaId(mediaId: String?) {
        musicMediaId = mediaId
    }

    fun setMusicTitle(title: String?) {
        musicTitle = title
    }

    /** Keeps the chosen part of a music file; lrcTemplateId -1 means no lyric template. */
    fun setMusicRange(path: String?, start: Int, end: Int, lrcTemplateId: Long) {
        musicPath = path
        musicStart = start
        musicEnd = end
    }

    /** Puts the chosen part of the music on the engine's project, as the mast editor adds a track. */
    fun applyMusicRange(path: String?, start: Int, end: Int) {
        if (path.isNullOrEmpty() || engine == null) {
            return
        }
        setMusicTrack(path, start, end)
    }

    /** The project keeps no music: an empty track replaces the current one. */
    fun clearMusic() {
        musicMediaId = null
        musicTitle = null
        musicStart = 0
        musicEnd = 0
        if (engine != null) {
            setMusicTrack("", 0, 0)
        }
    }

    private fun setMusicTrack(path: String, start: Int, end: Int) {
        val musicBean = MusicBean()
        musicBean.filePath = path
        musicBean.startPos = 0
        musicBean.destLen = end - start
        musicBean.srcStartPos = start
        musicBean.srcDestLen = end - start
        musicBean.mixPresent = 0
        musicBean.lrcTemplateId = -1L
        getEngine().musicApi.addMusic(musicBean, null)
    }

    fun onMusicCleared() {
        trackEvent("Music_Clear_Click")
    }

    fun refreshAfterMusicChange() {
        trackEvent("Music_Change_Success")
    }

    fun onPictureChanged() {
        trackEvent("Edit_Picture_Click")
    }

    /** The resolution ("480", "720" or "1080") the next export is reported with. */
    fun updateResolution(resolution: String) {
        this.resolution = resolution
    }

    /**
     * Exports the engine's project at exportHdType (0, 1, 2 for 480p, 720p, 1080p) to a new video
     * file; the state goes Start, then Complete with uploadParams filled, or Fail.
     */
    fun startExport(exportHdType: Int) {
        val exportService = ModuleServiceMgr.getService(IEditorExportService::class.java)
        if (engine == null || exportService == null) {
            return
        }
        this.exportHdType = exportHdType
        val params = IEditorExportService.ExportParams()
        params.hashTag = ""
        params.expHDType = exportHdType
        params.expType = ExportType.normal
        params.privateState = 0
        params.exportPath = ExportPathUtil.getExportPath()
        if (!WatermarkAdHelperImpl.getInstance().isReady()) {
            params.firstWaterMarkPath = ""
            params.endWaterMarkPath = ""
        }
        params.editorExportListener = object : EditorExportListener {
            override fun exportProgress(progress: Int) {
                progressLiveData.postValue(progress)
            }

            override fun exportFinished(model: ExportResultBean) {
                onExportFinished(model)
            }

            override fun exportFailed(err: Int, debugMsg: String?) {
                reportExportResult("fail", exportHdType)
                exportStateLiveData.postValue(ExportStateBean(ExportState.Fail, err))
            }

            override fun exportCancel() {
            }
        }
        exportStateLiveData.postValue(ExportStateBean(ExportState.Start, 0))
        reportExportResult("start", exportHdType)
        exportService.startSlideExport(params)
    }

    private fun onExportFinished(result: ExportResultBean) {
        exportResult = result
        val params = UploadTemplateParams()
        params.videoPath = result.exportUrl
        params.thumbPath = result.strCoverURL
        params.mVideoDuration = result.duration
        params.mVideoWidth = result.width
        params.mVideoHeight = result.height
        params.privateState = 0
        params.mVideoType = "template"
        params.setTemplateId(template?.ttid)
        params.setTemplateName(template?.title)
        params.setCategoryId(categoryId)
        params.setCategoryName(categoryName)
        params.setFromPos(fromPos)
        params.setFrom(from)
        params.setMusicId(musicMediaId)
        params.setMusicName(musicTitle)
        uploadParams = params
        reportExportResult("success", exportHdType)
        exportResultLiveData.postValue(result)
    }

    /**
     * Keeps the copied cover of a finished export: the export's own cover when it has one, else
     * coverFile.
     */
    suspend fun applyCopiedCover(export: ExportResultBean?, coverFile: File?) {
        val cover = export?.strCoverURL ?: coverFile?.absolutePath ?: return
        coverPath = cover
        uploadParams?.thumbPath = cover
    }

    /** Ends an export: Complete when it produced a video, Fail otherwise. */
    fun finishExport() {
        if (uploadParams != null) {
            exportStateLiveData.postValue(ExportStateBean(ExportState.Complete, 0))
        } else {
            exportStateLiveData.postValue(ExportStateBean(ExportState.Fail, -1))
        }
    }

    fun cancelExport() {
        ModuleServiceMgr.getService(IEditorExportService::class.java)?.cancelExport()
    }

    fun openPreviewPage(activity: Activity) {
        ModuleServiceMgr.getService(ImAstService::class.java)?.openPreviewPageWithExpType(
            activity, uploadParams, template, null, null, null, exportHdType, secondTabRecord
        )
    }

    /** Reports an export result ("start", "success", "fail", "cancel") with its resolution. */
    fun reportExportResult(result: String, exportHdType: Int) {
        val resolution = when (exportHdType) {
            1 -> "720"
            2 -> "1080"
            else -> "480"
        }
        trackEvent(
            "Template_Export_Result",
            hashMapOf("result" to result, "resolution" to resolution, "ttid" to (template?.ttid ?: ""))
        )
    }

    fun reportOperations(operations: String) {
        trackEvent("Edit_Page_Operation", hashMapOf("operation" to operations, "ttid" to (template?.ttid ?: "")))
    }

    private fun trackEvent(eventId: String, map: HashMap<String, String> = hashMapOf()) {
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), eventId, map)
    }
}
