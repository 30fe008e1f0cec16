/*
 * Holds the editing state of a beat-effect template editor, pushes it into the engine's current
 * project, and sends analytics events. parseArguments reads the screen's Bundle into the template,
 * music, gallery and category fields and copies the current storyboard. onThemeReady then writes
 * music path, range, threshold and speed into every effect of group (1, -4) through
 * applyBeatEffects. Music, beat and filter changes go through applyMusic plus refreshStoryboard,
 * applyBeats and applyFilter, while speed and threshold changes are debounced on the main looper.
 * startExport posts Start, progress, Complete or Fail through two LiveData fields and fills
 * uploadParams, which gotoSharePage later hands to the preview page.
 */
package com.selterel.garvotia.module.tool.editor.misc.viewmodel

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import template.TemplateReportHelper
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.AnalyticsHelper
import com.dordeno.wecycle.module.db.entity.TopMusic
import com.lorlavia.mobile.tools.service.IEditorExportService
import com.lorlavia.mobile.tools.service.editor.EditorExportListener
import com.lorlavia.mobile.tools.service.editor.ExportResultBean
import com.lorlavia.mobile.tools.service.engine.ExportType
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.EditorType
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.mobile.engineapi.api.EngineProImpl
import com.selterel.mobile.engineapi.api.IEnginePro
import com.selterel.mobile.engineapi.api.project.IProjectService
import com.selterel.garvotia.module.service.RecommendService

import engine.EngineHolder

import appcontext.AppContextHolder

import logging.Logger

import app.feedback.util.FilePathUtils

import storage.StoragePaths

import musicdao.TopMusicDao
import musicdao.UserMusicDao

import java.text.DecimalFormat

import xiaoying.engine.base.QRange
import xiaoying.engine.base.QStyle
import xiaoying.engine.clip.QMediaSource
import xiaoying.engine.storyboard.QStoryboard

/**
 * 动感相册 ViewModel
 */
class ViewModelBeatEditor : ViewModel() {
    /**
     * HD_TYPE_720 and HD_TYPE_480 are the expHDType values passed to the export and report
     * methods; getResolutionLabel maps 1 to "720" and every other value, including 2, to "480".
     */
    companion object {
        const val EMPTY_STRING: String = ""

        const val HD_TYPE_720: Int = 1
        const val HD_TYPE_480: Int = 2
    }

    /**
     * startExport(Int) sets exportStartTime from elapsedRealtime, and reportExportResult reads it
     * only for a "cancel" result. Calling the ExportParams overload directly leaves the previous
     * start time, or 0, in place.
     */
    private var exportStartTime: Long = 0L
    private var exportCostTime: Long = 0L

    /**
     * Set by parseArguments from "ARG_TEMPLATE". Many report methods dereference it with !! and
     * throw while it is null.
     */
    var template: VidTemplate? = null
        private set
    private var galleryParams: GalleryOutParams? = null
    var defaultImageList: ArrayList<String>? = null
        private set
    var musicParams: MusicOutParams? = null
        private set
    private var clipEngineModels: List<ClipEngineModel>? = null
    var editorType: EditorType? = null
        private set
    /**
     * Stays 0 unless computeCoverFrame runs with both a current storyboard and a non-null
     * template.
     */
    var coverFrame: Int = 0
        private set
    var templateCategoryId: String? = null
        private set
    var templateCategoryName: String? = null
        private set
    /**
     * Read from the Bundle as a Serializable. It is appended to several report maps through
     * addSecondTabParams and passed on to the preview page in gotoSharePage.
     */
    var secondTabRecord: SecondTabRecordBean? = null

    /**
     * A separate engine instance for each ViewModel. It is used for the lyric API in
     * parseArguments and to refresh the display after applyBeatEffects.
     */
    val engine: IEnginePro = EngineProImpl().newInstance()

    /**
     * Both LiveData fields use postValue, so the export listener may post from any thread and
     * observers run on the main thread. Several posts made before the main thread runs can
     * collapse, so only the last one is delivered.
     */
    val exportStateLiveData: MutableLiveData<ExportStateBean> = MutableLiveData<ExportStateBean>()
    val exportProgressLiveData: MutableLiveData<Int> = MutableLiveData<Int>()

    /**
     * Together these form the QRange(start, length) written into the music clip by
     * refreshStoryboard and into each beat effect by applyBeatEffects.
     */
    private var musicStartPos = 0 // 开始编辑的变速音乐 startPos
    private var musicLength = 0 // 完整编辑的变速音乐长度

    /**
     * Receives a duplicate of the engine's current storyboard in parseArguments, and only when one
     * exists.
     */
    private val storyboard: QStoryboard = QStoryboard()


    /**
     * Used only to debounce speedUpdateTask and thresholdUpdateTask. Each post is preceded by
     * removeCallbacks, so at most one instance of each task is pending.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Filled in exportFinished and read by gotoSharePage. Before an export finishes it holds only
     * its default values.
     */
    private val uploadParams: UploadTemplateParams = UploadTemplateParams()

    /**
     * -1 means no position was passed. fillReportParams adds "pos" only when the value is 0 or
     * more, and exportFinished parses "pos" back.
     */
    var fromPos: Int = -1
        private set
    /**
     * parseArguments replaces a missing key with "". The value "template_search" makes
     * fillReportParams add the search keyword.
     */
    var from: String? = EMPTY_STRING
        private set

    /**
     * The id and name fields are written by the update* setters and read only as report fields.
     * musicPath is also written by parseArguments and applyMusic, and refreshStoryboard and
     * applyBeatEffects send it to the engine.
     */
    var musicId: String = EMPTY_STRING
    var musicName: String = EMPTY_STRING
    var musicPath: String = EMPTY_STRING // 当前编辑的变速音乐 path
    var magicId: String = EMPTY_STRING
    var magicName: String = EMPTY_STRING
    var beatsId: String = EMPTY_STRING
    var beatsName: String = EMPTY_STRING

    /**
     * Default speed is 3 and default threshold is 1; parseArguments restores both.
     */
    private var speedValue = 3f
    /**
     * Runs on the main looper after the setBeatsSpeed delay. It looks up the current project item
     * when it runs, so it writes to whatever project is current then. It sets only the speed on
     * each effect and does not call refreshClip, unlike applyBeatEffects.
     */
    private val speedUpdateTask: Runnable = Runnable {
        Logger.log("TemplateBeatEditorFragment", "change speed value")
        // The project is resolved when the task runs, not when setBeatsSpeed was called.
        val engineWork = EngineHolder.getInstance().getCurrentProjectItem()
        val dataClip = engineWork.storyboard.getDataClip()

        // 把速度值写入每个节拍特效
        val effectCount = dataClip.getEffectCountByGroup(1, -4)
        run {
            var j = 0
            // When effectCount is 0 the loop body never runs, so nothing is written.
            while (j < effectCount) {
                val effectSpeed = dataClip.getEffectByGroup(1, -4, j)
                effectSpeed.setProperty(4329, speedValue)
                j++
            }
        }
    }
    /**
     * Written directly by setBeatsThreshold. It reaches the effects either through
     * thresholdUpdateTask or through the next applyBeatEffects call.
     */
    private var threshold = 1f
    /**
     * Mirrors speedUpdateTask for the threshold property: it writes only that property on each
     * group (1, -4) effect and does not refresh the display.
     */
    private val thresholdUpdateTask: Runnable = Runnable {
        val engineWork = EngineHolder.getInstance().getCurrentProjectItem()
        val dataClip = engineWork.storyboard.getDataClip()

        // 把阈值写入每个节拍特效
        val effectCount = dataClip.getEffectCountByGroup(1, -4)
        run {
            var i = 0
            while (i < effectCount) {
                val effect = dataClip.getEffectByGroup(1, -4, i)
                effect.setProperty(4328, threshold)
                i++
            }
        }
    }

    /**
     * Reads the duration from the current storyboard on every call. Unlike computeCoverFrame, it
     * does not check for a missing storyboard first.
     */
    private fun getProjectDuration(): Int {
        return EngineHolder.getInstance().getCurrentStoryboard().getDuration()
    }

    /**
     * Sends the full fillReportParams map, so it throws if parseArguments did not receive both
     * category values. The recommend action is reported only when a template is present.
     */
    private fun reportExportStart() {
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Video_Export_V1_0_0",
            HashMap<String, String?>().also {
                fillReportParams(it)
            }
        )

        val currentTemplate = template
        if (currentTemplate != null) {
            ModuleServiceMgr.getService(RecommendService::class.java)?.postActionReport(
                "Template_Video_Export",
                currentTemplate.ttid,
                templateCategoryId,
                currentTemplate.traceId
            )
        }
    }

    /**
     * Recomputed from the engine on every access; the value is not cached.
     */
    val duration: Int
        get() = getProjectDuration()

    /**
     * Chooses the table by file extension. An extension that starts with "id" and ends with
     * "_sound" is looked up in the user music table; for example, an extension of id7_sound
     * queries that table. Any other extension is looked up in the top music table. An empty path,
     * or no matching row, returns -1. The !! throws when no extension is returned.
     */
    fun getMusicIdByPath(path: String?): Long {
        if (TextUtils.isEmpty(path)) {
            return -1L
        }
        val extension: String = FilePathUtils.getFileExtension(path)!!
        if (extension.startsWith("id") && extension.endsWith("_sound")) {
            val userMusic = UserMusicDao.getInstance().queryByPath(path)
            if (userMusic != null) {
                return userMusic.id.toLong()
            }
        } else {
            val topMusic = TopMusicDao.getInstance().queryByPath(path)
            if (topMusic != null) {
                return topMusic.id.toLong()
            }
        }
        return -1L
    }

    /**
     * Fills the map in place and returns the same map. Music fallbacks, in order: an empty path or
     * one ending in dummy.mp3 gives "0"/"0"; a cached top-music entry gives its id and title;
     * musicId and musicName are used when both are non-empty; otherwise "1" is paired with the raw
     * path. Throws when the category id or name is null, so parseArguments must have received
     * both.
     */
    fun fillReportParams(params: HashMap<String, String?>): HashMap<String, String?> {
        if (TextUtils.isEmpty(musicPath) || musicPath.endsWith("dummy.mp3")) {
            params.put("music_id", "0")
            params.put("music_name", "0")
        } else {
            val topMusic: TopMusic? = TopMusicDao.getInstance().queryByPath(musicPath)
            if (topMusic != null) {
                params.put("music_id", topMusic.id.toString())
                params.put("music_name", topMusic.title)
            } else {
                if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(musicName)) {
                    params.put("music_id", musicId)
                    params.put("music_name", musicName)
                } else {
                    params.put("music_id", "1")
                    params.put("music_name", musicPath)
                }
            }
        }

        params.put("beats_id", beatsId)
        params.put("beats_name", beatsName)
        params.put("magic_id", magicId)
        params.put("magic_name", magicName)
        params.put("category_id", templateCategoryId!!)
        params.put("category_name", templateCategoryName!!)

        // This checks this.from, whereas reportPageEnter checks AdConstants2.from for the same
        // keyword rule.
        if ("template_search" == from) {
            params.put("keyword", AdConstants2.searchKeyword)
        }
        if (fromPos >= 0) {
            // For example, fromPos 3 gives "3". With the default -1 the key is absent, which
            // exportFinished relies on when it falls back to -1.
            params.put("pos", fromPos.toString() + EMPTY_STRING)
        }
        params.put("from", from)

        if (template != null) {
            params.put("template_id", template!!.ttid)
            params.put("template_name", template!!.title)
            params.put("template_type", template!!.typeName)
            params.put("template_subtype", template!!.subtype)

            val traceId = template!!.traceId
            // A null traceId is sent as an empty string. "cache" is sent as "true" or "false".
            params.put("traceId", if (traceId == null) EMPTY_STRING else traceId)
            params.put("cache", template!!.isCurrentCacheData().toString() + EMPTY_STRING)
        }
        params.put("text_edited", "none")

        params.put("pushId", BaseApp.getAppTag())

        (params as HashMap<String, String>).addSecondTabParams(secondTabRecord)
        return params
    }

    fun getResolutionLabel(expHDType: Int): String {
        return if (expHDType == HD_TYPE_720) "720" else "480"
    }

    /**
     * The order matters: the template is read first so that computeCoverFrame can use it against
     * the current storyboard's duration. This must run before any report method that dereferences
     * the category fields with !!. Threshold and speed are reset here without touching the engine;
     * they reach the effects on the next applyBeatEffects call.
     */
    fun parseArguments(bundle: Bundle) {
        template = bundle.getParcelable<VidTemplate?>("ARG_TEMPLATE")
        computeCoverFrame(template)
        clipEngineModels = bundle.getParcelableArrayList<ClipEngineModel>("ARG_CLIP_ENGINE_MODELS")
        galleryParams = bundle.getParcelable<GalleryOutParams?>(
            GalleryOutParams::class.java.name
        )
        defaultImageList = bundle.getStringArrayList("ARG_DEFAULT_IMAGE_LIST")
        musicParams = bundle.getParcelable<MusicOutParams?>(
            MusicOutParams::class.java.name
        )
        if (musicParams != null) {
            // The lyric API receives the incoming start position and length as given.
            engine.getThemeLyricApi()
                .setMusicLyric(
                    musicParams!!.mMusicStartPos, musicParams!!.mMusicLength,
                    musicParams!!.mMusicFilePath, musicParams!!.lyricPath
                )
            musicPath = musicParams!!.mMusicFilePath
            // musicStartPos is set to 0 rather than to mMusicStartPos. For example, a start of
            // 5000 and a length of 30000 lead to QRange(0, 30000) in later engine writes.
            musicStartPos = 0
            musicLength = musicParams!!.mMusicLength
        }
        secondTabRecord =
            bundle.getSerializable(SecondTabRecordBean::class.java.name) as SecondTabRecordBean?

        // 恢复阈值和速度的默认值
        threshold = 1f
        speedValue = 3f

        // Skipped when there is no current storyboard, in which case the local storyboard stays
        // empty.
        if (EngineHolder.getInstance().getCurrentStoryboard() != null) {
            EngineHolder.getInstance().getCurrentStoryboard().duplicate(storyboard)
        }

        templateCategoryId = bundle.getString("template_category_id")
        templateCategoryName = bundle.getString("template_category_name")
        fromPos = bundle.getInt("template_from_pos", -1)
        from = bundle.getString("template_from", "")
    }


    /**
     * Beat effects are applied only when music parameters were passed in. The source path is
     * captured every time and holds whatever getCurrentSourcePathOrNull returns.
     */
    fun onThemeReady() {
        if (musicParams != null) {
            Logger.log("TemplateBeatEditorFragment", " =======>   initBeatMusic")
            applyBeatEffects()
        }
        currentSourcePath = getCurrentSourcePathOrNull()
    }

    /**
     * 计算封面图帧序号
     */
    fun computeCoverFrame(template: VidTemplate?) {
        // Returns early with coverFrame unchanged; the Long result of parseCoverFrame is narrowed
        // to Int.
        if (EngineHolder.getInstance().getCurrentStoryboard() == null) {
            return
        }
        val duration = EngineHolder.getInstance().getCurrentStoryboard().getDuration()

        if (template != null) {
            coverFrame = template.parseCoverFrame(duration.toLong()).toInt()
        }
    }

    /**
     * The name prefers titleFromTemplate over title. The category is taken from the template's own
     * fields with !!, not from the Bundle values kept in templateCategoryId and
     * templateCategoryName.
     */
    fun reportGalleryEnter() {
        if (template == null) {
            return
        }
        val map = HashMap<String, String?>()
        map.put(
            "template_name",
            if (TextUtils.isEmpty(template!!.titleFromTemplate)) template!!.title else template!!.titleFromTemplate
        )
        map.put("template_id", template!!.ttid)
        map.put("template_type", template!!.typeName)
        map.put("template_subtype", template!!.subtype)
        map.put("category_id", template!!.templateCategoryId!!)
        map.put("category_name", template!!.templateCategoryName!!)
        map.put("from", "edit_page")
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Album_Page_Enter_V1_0_0",
            map
        )
    }

    /**
     * Sends the behavior event with the full report map, then the action report. The template id
     * and trace id may be null there.
     */
    fun reportExportClick() {
        val params = HashMap<String, String?>()
        fillReportParams(params)
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Video_Export_Click",
            params
        )

        TemplateReportHelper.reportAction(
            "Template_Video_Export_Click",
            template?.ttid,
            templateCategoryId,
            template?.traceId
        )
    }


    /**
     * 更新节拍特效的音乐、速度和阈值
     */
    fun applyBeatEffects() {
        // This is the step where the stored music path, range, threshold and speed reach the
        // engine together. All five properties are written on every group (1, -4) effect, then the
        // display is refreshed once for the whole clip. With no effects, only the refresh happens.
        val engineWork = EngineHolder.getInstance().getCurrentProjectItem()

        val dataClip = engineWork.storyboard.getDataClip()
        val effectCount = dataClip.getEffectCountByGroup(1, -4)
        for (i in 0 until effectCount) {
            val effect = dataClip.getEffectByGroup(1, -4, i)
            effect.setProperty(4139, musicPath)
            effect.setProperty(4140, QRange(musicStartPos, musicLength))
            effect.setProperty(4141, true)
            effect.setProperty(4328, threshold)
            effect.setProperty(4329, speedValue)
        }
        engine.getPlayerApi().getDisplayControl().refreshDisplay(6, dataClip)
    }


    /**
     * Sends an event with an empty map; likewise reportFilterTabClick.
     */
    fun reportBeatsTabClick() {
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Beats_Click_V1_0_0",
            HashMap<String, String?>()
        )
    }

    fun reportBeatsApplied(materialName: String, materialId: String) {
        val params = HashMap<String, String?>()
        // putParams fills params with the two name/value pairs, and the object it returns sends
        // the event.
        TemplateEventBuilder.putParams(
            params,
            "material_name",
            materialName,
            "material_id",
            materialId
        )
            .onKVEvent(
                AppContextHolder.getContext(),
                "Template_Beats_Material_Export_V1_0_0",
                params
            )
    }

    /**
     * Sends the caller's result string as the only field; reportFilterUsed does the same under its
     * own event name.
     */
    fun reportBeatsUsed(result: String) {
        val params = HashMap<String, String?>()
        params.put("result", result)
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Beats_Operation_Result_V1_0_0",
            params
        )
    }

    /**
     * 上报模板编辑操作
     */
    fun reportOperations(operation: String) {
        // Throws if template, templateCategoryId or templateCategoryName is null. Like
        // reportGalleryEnter, the name prefers titleFromTemplate.
        val params = HashMap<String, String?>()
        params.put("template_id", template!!.ttid)
        if (!TextUtils.isEmpty(template!!.titleFromTemplate)) {
            params.put("template_name", template!!.titleFromTemplate)
        } else {
            params.put("template_name", template!!.title)
        }
        params.put("category_id", templateCategoryId!!)
        params.put("category_name", templateCategoryName!!)
        params.put("template_type", template!!.typeName)
        params.put("template_subtype", template!!.subtype)
        params.put("operation", operation)
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Edit_Operation_V1_0_1",
            params
        )
    }

    /**
     * The category fields are dereferenced before the template check, so null categories throw
     * even when the template is null. A null template sends nothing. The recommend report uses the
     * template's own category id rather than templateCategoryId.
     */
    fun reportPageEnter() {
        val params = HashMap<String, String?>()
        params.put("category_id", templateCategoryId!!)
        params.put("category_name", templateCategoryName!!)
        if (template == null) return
        params.put("template_id", template!!.ttid)
        params.put("template_name", template!!.title)
        params.put("adjusted", if (template!!.isNeedCustomAdjust()) "yes" else "no")
        params.put("template_type", template!!.typeName)
        params.put("template_subtype", template!!.subtype)

        val traceId = template!!.traceId
        params.put("traceId", if (traceId == null) EMPTY_STRING else traceId)

        params.put("from", from)
        params.put("cache", template!!.isCurrentCacheData().toString() + EMPTY_STRING)
        params.put("pushId", BaseApp.getAppTag())

        if ("template_search" == AdConstants2.from) {
            params.put("keyword", AdConstants2.searchKeyword)
        }

        (params as HashMap<String, String>).addSecondTabParams(secondTabRecord)

        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Edit_Page_Enter_V1_0_0",
            params
        )

        ModuleServiceMgr.getService(RecommendService::class.java)?.postActionReport(
            "Template_Edit_Page_Enter",
            template!!.ttid,
            template!!.templateCategoryId,
            template!!.traceId
        )
    }

    /**
     * The error text goes in under "error", and template_type is fixed to "beats_theme". The
     * action report uses the nullable template fields.
     */
    fun reportExportFail(reson: String, expHDType: Int) {
        val params = HashMap<String, String?>()
        params.put("resolution", getResolutionLabel(expHDType))
        TemplateEventBuilder.putParams(params, "error", reson, "template_type", "beats_theme")
            .onKVEvent(
                AppContextHolder.getContext(),
                "Template_Export_Fail_V1_0_0", params
            )

        TemplateReportHelper.reportAction(
            "Template_Export_Fail_V1_0_0",
            template?.ttid,
            templateCategoryId,
            template?.traceId
        )
    }

    /**
     * Unlike fillReportParams, this method puts the category values directly and allows them to be
     * null. For a cancel 2500 ms after the start, cost is 2500 and 2500 / 1000.0 formats as "2.5";
     * 12000 ms gives "12".
     */
    fun reportExportResult(result: String, expHDType: Int) {
        val params = HashMap<String, String?>()
        params.put("result", result)
        params.put("resolution", getResolutionLabel(expHDType))
        params.put("template_type", "beats_theme")
        params.put("category_id", templateCategoryId)
        params.put("category_name", templateCategoryName)
        // Cost is measured from the start time set in startExport(expHDType).
        if ("cancel" == result) {
            exportCostTime = SystemClock.elapsedRealtime() - exportStartTime
            params.put(
                "cancelCostTime",
                DecimalFormat("#.##").format(exportCostTime / 1000.0) + EMPTY_STRING
            )
        }
        if (template != null) {
            params.put("adjusted", if (template!!.isNeedCustomAdjust()) "yes" else "no")
            params.put("cloud2funny", if (template!!.isCloud2Funny()) "yes" else "no")
            params.put("template_id", template!!.ttid)
            if (!TextUtils.isEmpty(template!!.titleFromTemplate)) {
                params.put("template_name", template!!.titleFromTemplate)
            } else {
                params.put("template_name", template!!.title)
            }
            params.put("template_subtype", template!!.subtype)

            val traceId = template!!.traceId
            params.put("traceId", if (traceId == null) EMPTY_STRING else traceId)
            params.put("cache", template!!.isCurrentCacheData().toString() + EMPTY_STRING)
            params.put("pushId", BaseApp.getAppTag())
        }
        (params as HashMap<String, String>).addSecondTabParams(secondTabRecord)

        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Export_Result_V1_0_0",
            params
        )
    }

    /**
     * The caller builds the map; exportFinished supplies resolution, duration, size, template_type
     * and ttid.
     */
    fun reportExportSuccess(params: HashMap<String, String?>) {
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Export_Success_V1_0_0",
            params
        )
        TemplateReportHelper.reportAction(
            "Template_Export_Success_V1_0_0",
            template?.ttid,
            templateCategoryId,
            template?.traceId
        )
    }

    fun reportFilterTabClick() {
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Magic_Click_V1_0_0",
            HashMap<String, String?>()
        )
    }

    /**
     * Same pattern as reportBeatsApplied, under the magic material event name.
     */
    fun reportFilterApplied(materialName: String, materialId: String) {
        val params = HashMap<String, String?>()
        TemplateEventBuilder.putParams(params, "material_name", materialName, "material_id", materialId)
            .onKVEvent(
                AppContextHolder.getContext(),
                "Template_Magic_Material_Export_V1_0_0",
                params
            )
    }

    fun reportFilterUsed(result: String) {
        val params = HashMap<String, String?>()
        params.put("result", result)
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Magic_Operation_Result_V1_0_0",
            params
        )
    }

    /**
     * The result is always "yes"; there is no path that reports another value.
     */
    fun reportMusicChanged() {
        val params = hashMapOf("result" to "yes")
        AnalyticsHelper.getBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Music_Library_Operation_Result_V1_0_0",
            params
        )
    }

    /**
     * Does nothing when the export service is not registered. The listener's exportCancel is
     * empty, so this class posts no state for a cancel.
     */
    fun cancelExport() {
        ModuleServiceMgr.getService(IEditorExportService::class.java)?.cancelExport()
    }

    /**
     * Fixes the private state, edit type and export type. Watermark paths are cleared when the
     * watermark helper is showing or not ready; otherwise the caller's paths are kept. The
     * listener is installed before the service call, so every callback finds it in place.
     */
    fun startExport(exportParams: IEditorExportService.ExportParams) {
        exportParams.privateState = 0
        exportParams.editType = 2
        exportParams.expType = ExportType.normal

        val bProStatus: Boolean =
            WatermarkAdHelperImpl.getInstance().isShowing()
        if (bProStatus) {
            exportParams.firstWaterMarkPath = ""
            exportParams.endWaterMarkPath = ""
        } else if (!WatermarkAdHelperImpl.getInstance().isReady()) {
            exportParams.firstWaterMarkPath = ""
            exportParams.endWaterMarkPath = ""
        }
        exportParams.isSaveDraft = false
        exportParams.exportPath = StoragePaths.getExportDir()
        exportParams.editorExportListener = object : EditorExportListener {
            // 导出失败
            override fun exportFailed(errCode: Int, msg: String) {
                // Posts Fail with the engine error code first, then sends both the result report
                // and the fail report with the message.
                exportStateLiveData.postValue(ExportStateBean(ExportState.Fail, errCode))
                reportExportResult("fail", exportParams.expHDType)
                reportExportFail(msg, exportParams.expHDType)
            }

            // 导出完成
            override fun exportFinished(exportBean: ExportResultBean) {
                // uploadParams is filled before Complete is posted, so an observer that reacts by
                // calling gotoSharePage sees the finished values.
                uploadParams.videoPath = exportBean.getExportUrl()
                uploadParams.thumbPath = exportBean.getStrCoverURL()
                uploadParams.mHashTag = exportBean.getHashTag()
                uploadParams.mVideoDuration = exportBean.getDuration()
                uploadParams.mVideoWidth = exportBean.getWidth()
                uploadParams.mVideoHeight = exportBean.getHeight()
                uploadParams.privateState = 0
                uploadParams.mVideoType = "template"
                ModuleServiceMgr.getService(IProjectService::class.java)?.let {
                    val bgMusic = it.getProjectBgMusic(exportBean.getPrjUrl())
                    val musicId = getMusicIdByPath(bgMusic)
                    uploadParams.setMusicId(musicId.toString())
                }
                val params = HashMap<String, String?>()
                // Reusing fillReportParams keeps the upload metadata consistent with the reported
                // fields. It throws before Complete is posted if the category values are missing.
                fillReportParams(params)
                uploadParams.setMusicId(params.get("music_id"))
                uploadParams.setMusicName(params.get("music_name"))
                uploadParams.setTemplateId(params.get("template_id"))
                uploadParams.setTemplateName(params.get("template_name"))
                uploadParams.setStickerId(params.get("beats_id"))
                uploadParams.setStickerName(params.get("beats_name"))
                uploadParams.setFilterId(params.get("magic_id"))
                uploadParams.setFilterName(params.get("magic_name"))
                uploadParams.setTitleId(params.get("title_id"))
                uploadParams.setTitleName(params.get("title_name"))
                uploadParams.setTemplateType(params.get("template_type"))
                uploadParams.setCategoryId(params.get("category_id"))
                uploadParams.setCategoryName(params.get("category_name"))

                uploadParams.setTextEdited(params.get("text_edited"))

                // When fromPos was negative, "pos" is absent and the !! throws, so the catch
                // stores -1. For example, fromPos 4 round-trips as "4" and then 4.
                try {
                    uploadParams.setFromPos(params["pos"]!!.toInt())
                } catch (e: Exception) {
                    uploadParams.setFromPos(-1)
                }
                uploadParams.setFrom(from)
                if (WatermarkAdHelperImpl.getInstance().isReady()) {
                    uploadParams.setIsNeedWaterMark(1)
                } else {
                    uploadParams.setIsNeedWaterMark(0)
                }
                uploadParams.setIsNeedWaterMark(0)

                // Complete is posted before the success reports, and uploadParams is already
                // filled at this point.
                exportStateLiveData.postValue(ExportStateBean(ExportState.Complete, 0))
                reportExportResult("success", exportParams.expHDType)
                val map = HashMap<String, String?>()
                map.put("resolution", getResolutionLabel(exportParams.expHDType))
                // The export time gets an "s" suffix and the size a "kb" suffix, for example "12s"
                // and "3400kb".
                map.put("duration", exportBean.getExportTime().toString() + "s")
                map.put("size", exportBean.getVideoSize().toString() + "kb")
                map.put("template_type", "beats_theme")
                map.put("ttid", uploadParams.getTemplateId().orEmpty())
                reportExportSuccess(map)
            }

            // 导出进度
            override fun exportProgress(progress: Int) {
                // Passes the raw progress value through without change.
                exportProgressLiveData.postValue(progress)
            }

            // 导出停止状态通知
            override fun exportCancel() {
            }
        }
        // Start is posted first, then the start report runs, which throws if the category values
        // are missing and so stops the export before it begins.
        exportStateLiveData.postValue(ExportStateBean(ExportState.Start, 0))
        reportExportStart()
        // Progress is reset to 0 before startExport is called; exportProgress updates follow it.
        exportProgressLiveData.postValue(0)
        ModuleServiceMgr.getService(IEditorExportService::class.java)
            .startExport(exportParams)
    }

    var currentSourcePath: String = EMPTY_STRING
        private set

    /**
     * Reads property 4111 of the effect at index 0 of group (3, 1), the same property
     * refreshStoryboard writes a QMediaSource into. Both casts throw if the property or its source
     * holds another type.
     */
    fun getCurrentSourcePathOrNull(): String {
        val engineWork = EngineHolder.getInstance().getCurrentProjectItem()
        val dataClip = engineWork.storyboard.getDataClip()
        val effect = dataClip.getEffectByGroup(3, 1, 0)
        return (effect.getProperty(4111) as QMediaSource).source as String
    }

    /**
     * Only stores the values; the engine sees them on the next refreshStoryboard or applyBeatEffects
     * call.
     */
    fun applyMusic(musicPath: String, startPos: Int, musicLen: Int) {
        this.musicPath = musicPath
        musicStartPos = startPos
        musicLength = musicLen
    }

    /**
     * A null editorType, or any type other than the two listed, yields "unknow".
     */
    fun getEditorTypeName(): String? {
        when (editorType) {
            EditorType.Normal -> return "gallery_edit"
            EditorType.NormalCamera -> return "capture_edit"
            else -> return "unknow"
        }
    }

    /**
     * Records the start time used for the cancel cost, then builds fresh params with an empty
     * hashtag and the chosen resolution type.
     */
    fun startExport(expHDType: Int) {
        exportStartTime = SystemClock.elapsedRealtime()
        exportCostTime = 0L

        val exportParams = IEditorExportService.ExportParams()
        exportParams.hashTag = EMPTY_STRING
        exportParams.expHDType = expHDType
        startExport(exportParams)
    }

    /**
     * Passes the current uploadParams, so it should run after Complete has been posted. Nothing
     * happens when the service is not registered.
     */
    fun gotoSharePage(activity: Activity?, expHDType: Int) {
        val service = ModuleServiceMgr.getService(ImAstService::class.java)

        service?.openPreviewPageWithExpType(
            activity,
            uploadParams,
            template,
            null,
            null,
            null,
            expHDType,
            secondTabRecord
        )
    }

    /**
     * Writes the source, range and property 4113 into the effect at index 0 of group (3, 1), then
     * calls applyBeatEffects so that the beat effects follow the same path and range.
     */
    fun refreshStoryboard() {
        val engineWork = EngineHolder.getInstance().getCurrentProjectItem()
        val dataClip = engineWork.storyboard.getDataClip()
        val musicClip = dataClip.getEffectByGroup(3, 1, 0)
        musicClip.setProperty(4111, QMediaSource(0, false, musicPath))
        musicClip.setProperty(4112, QRange(musicStartPos, musicLength))
        musicClip.setProperty(4113, 1)
        applyBeatEffects()
    }


    /**
     * Debounce example: calls at 0, 40 and 90 ms leave one task, which runs at about 190 ms with
     * the value from the last call.
     */
    fun setBeatsSpeed(speedValue: Float) {
        handler.removeCallbacks(speedUpdateTask)
        this.speedValue = speedValue
        handler.postDelayed(speedUpdateTask, 100)
    }


    /**
     * Same debounce as setBeatsSpeed, for the threshold: only the last value of a burst reaches
     * the effects, 100 ms after the last call.
     */
    fun setBeatsThreshold(threshHoldValue: Float) {
        handler.removeCallbacks(thresholdUpdateTask)
        threshold = threshHoldValue
        handler.postDelayed(thresholdUpdateTask, 100)
    }

    /**
     * Each effect's property 4103 is loaded into a QStyle only to read its category, and only
     * category 1 is replaced. The style is destroyed every iteration, whether or not it matched.
     * applyBeatEffects then rewrites music, speed and threshold on all the effects and refreshes
     * the display.
     */
    fun applyBeats(beatsPathValue: String) {
        val engineWork = EngineHolder.getInstance().getCurrentProjectItem()
        val dataClip = engineWork.storyboard.getDataClip()
        val effectCount = dataClip.getEffectCountByGroup(1, -4)
        for (i in 0 until effectCount) {
            val effect = dataClip.getEffectByGroup(1, -4, i)
            val stylePath = effect.getProperty(4103).toString()
            val style = QStyle()
            style.create(stylePath, null, 0)
            val categroryId = style.categroyID
            // 分类 1 为节拍素材
            if (categroryId == 1) {
                effect.setProperty(4103, beatsPathValue)
            }
            style.destroy()
        }
        applyBeatEffects()
    }

    /**
     * Returns null when no gallery parameters were passed in parseArguments.
     */
    fun getImageList(): List<String>? {
        return if (galleryParams != null) galleryParams!!.files else null
    }


    /**
     * Same walk as applyBeats, but it replaces the style path only where the category is 2.
     */
    fun applyFilter(filterPathValue: String) {
        val engineWork = EngineHolder.getInstance().getCurrentProjectItem()
        val dataClip = engineWork.storyboard.getDataClip()
        val effectCount = dataClip.getEffectCountByGroup(1, -4)
        for (i in 0 until effectCount) {
            val effect = dataClip.getEffectByGroup(1, -4, i)
            val stylePath = effect.getProperty(4103).toString()
            val style = QStyle()
            style.create(stylePath, null, 0)
            val categroryId = style.categroyID
            // 分类 2 为魔法滤镜素材
            if (categroryId == 2) {
                effect.setProperty(4103, filterPathValue)
            }
            // Destroyed for every effect, whether or not its category was 2.
            style.destroy()
        }
        applyBeatEffects()
    }


    /**
     * These setters only change report fields used by fillReportParams; none of them touches the
     * engine.
     */
    fun updateMusicId(musicId: String) {
        this.musicId = musicId
    }

    fun updateMusicTitle(title: String) {
        musicName = title
    }

    fun updateBeatsId(beatsId: String) {
        this.beatsId = beatsId
    }

    fun updateBeatsName(beatsName: String) {
        this.beatsName = beatsName
    }

    fun updateFilterId(filterId: String) {
        magicId = filterId
    }

    fun updateFilterName(filterName: String) {
        magicName = filterName
    }
}
