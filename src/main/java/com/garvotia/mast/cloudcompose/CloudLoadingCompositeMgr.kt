/*
 * Keeps the state of one cloud template composition in a process-wide singleton and reports its
 * progress and result to screens and event buses. restoreState fills the fields from a Bundle.
 * startFakeProgress then shows an optional timed count before startCompose builds an ExportTask.
 * CompositeCallback takes the task's progress, project, failure and success callbacks, updates the
 * shared progress, status and stored TemplateEntity, and notifies listener and postResult. reset
 * clears everything, and openEditor passes the same fields and the running task to
 * CloudEditActivity.
 */
package com.garvotia.mast.cloudcompose

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import app.cloud.ExportTask
import cloudexport.ExportTaskHolder
import com.dordeno.mobile.engine.composite.api.ICompositeProject
import com.dordeno.mobile.engine.composite.constants.CompositeState
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.dordeno.vivashow.eventbus.ValmeVikDoneEvent
import com.dordeno.vivashow.eventbus.ValmeVikResultEvent
import com.dordeno.vivashow.eventbus.ValmeVikShowHomeTipEvent
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.SimCardUtil
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.template.addSecondTabParams
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.garvotia.mast.cloudedit.CloudEditActivity
import com.brareza.xiaoying.common.MSize
import engine.EngineHolder
import app.cloud.data.VideoData
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import mastlauncher.CompositeProjectMgr
import db.TemplateDao
import xiaoying.engine.base.QUtils

object CloudLoadingCompositeMgr {

    const val TAG = "ValmeVikMgr"
    /**
     * Make record for the current run: written to the repository when a new task id arrives and
     * again on success, and replaced with a fresh entity by reset.
     */
    var templateEntity = TemplateEntity()
    private val repository = TemplateDao()
    private var from: String? = ""
    private var fromPos: Int = 0

    private var template: VidTemplate? = null
    private var uploadParams: UploadTemplateParams? = null
    private var galleryParams: GalleryOutParams? = null
    private var textList: ArrayList<String>? = null
    private var facePoints: ArrayList<ImageFacePoint>? = null
    private var exportHdType: Int = 0
    private var videoPath: String? = ""
    var coverImage: String = ""
    private var defaultImageList: ArrayList<String>? = null
    private var recordBean: SecondTabRecordBean? = null
    /**
     * Analytics parameters rebuilt by restoreState; trackEvent merges extra keys into this same
     * map, so they stay for later events until the next restoreState.
     */
    private val eventParams: HashMap<String, String> = HashMap()
    private var pathList: MutableList<String>? = null

    /**
     * 模板合成状态
     * 0: 合成中
     * 1：成功
     * 2：失败
     */
    var status = -1
    /**
     * Percent shown to listeners, 0 to 100; the timed count only moves it from 0 to 10.
     */
    private var progress: Int = 0
    private var fakeProgressJob: Job? = null
    var listener: ProgressListener? = null
    /**
     * Gates postResult and the clearing event that reset sends.
     */
    var resultEventEnabled = false
    /**
     * Makes sure the "started" result (0) is posted only once per run.
     */
    var startReported = false

    /**
     * 首页进度条的状态
     * -1: 消失
     * 0: 合成中
     * 1：成功
     * 2：失败
     */
    var homeTipType: Int = -1
        /**
         * Changed only through showHomeTip, which also posts the matching event.
         */
        private set

    private var exportTask: ExportTask? = null
    /**
     * Replaced, not reused, after each cancel, because a cancelled MainScope cannot launch new
     * coroutines.
     */
    private var scope = MainScope()

    /**
     * Calls reset first so nothing from an earlier run remains, then reads the same keys that
     * openEditor writes.
     */
    fun restoreState(bundle: Bundle?) {
        reset()
        bundle?.run {
            // reset has cancelled the old scope, so a new one is needed before any count can
            // launch.
            scope = MainScope()
            template = getParcelable(VidTemplate::class.java.name)
            galleryParams = getParcelable(GalleryOutParams::class.java.name)
            uploadParams = getParcelable("upload_template_params")
            videoPath = uploadParams?.getVideoPath()
            facePoints = getParcelableArrayList("face_point_list")
            textList = getStringArrayList("cloud_template_text_list")
            exportHdType = getInt("BUNDLE_KEY_EXPORT_HD_TYPE")
            from = uploadParams?.getFrom()
            fromPos = uploadParams?.getFromPos() ?: 0
            defaultImageList = getStringArrayList("ext_default_image_list_key")
            pathList = getStringArrayList("ext_paths_key")
            recordBean =
                getSerializable(SecondTabRecordBean::class.java.name) as? SecondTabRecordBean

            // Cover prefers the show image; when that is null or empty it falls back to the icon,
            // and to "" when there is no template.
            coverImage = template?.run {
                if (!getShowImg().isNullOrEmpty()) {
                    getShowImg()
                } else {
                    getIcon()
                }
            } ?: ""
            eventParams.clear()
            eventParams["category_id"] = uploadParams?.getCategoryId() ?: ""
            eventParams["category_name"] = uploadParams?.getCategoryName() ?: ""
            eventParams["template_id"] = template?.getTtid() ?: ""
            eventParams["template_name"] = template?.getTitle() ?: ""
            eventParams["template_type"] = template?.getTypeName() ?: ""
            eventParams["template_subtype"] = template?.getSubtype() ?: ""
            eventParams["traceId"] = template?.getTraceId() ?: ""
            eventParams["from"] = from ?: ""
            eventParams.addSecondTabParams(recordBean)
        }
    }

    /**
     * Sends the stored progress again to the current listener; at 100 it also repeats the success
     * result that onSuccess sent, so a listener attached after completion still receives it.
     */
    fun notifyProgress() {
        listener?.onProgress(progress)
        if (progress == 100) {
            val state = ResultState()
            state.key = "cloud_export_state_success"
            state.code = 200
            listener?.onResult(state)
        }
    }

    /**
     * Reads the exported file's info through the engine, taking entries 3 and 4 as width and
     * height; when the info is null it uses the template's size, or 0.
     */
    fun getVideoSize(videoPath: String?): MSize {
        val model = QUtils.getVideoInfo(EngineHolder.getInstance().getEngine(), videoPath)
        val videoWidth = if (model != null) {
            model[3]
        } else {
            template?.getWidth() ?: 0
        }
        val videoHeight = if (model != null) {
            model[4]
        } else {
            template?.getHeight() ?: 0
        }
        return MSize(videoWidth, videoHeight)
    }


    /**
     * Cancels any earlier count; with a configured wait of 0 or less it composes at once.
     */
    fun startFakeProgress() {
        scope.cancel()
        val waitTime = AdSettings.valmeVikNewProcessConfig.forcedWaitingTime
        if (waitTime <= 0) {
            startCompose()
            return
        }
        scope = MainScope()
        fakeProgressJob = scope.launch {
            Logger.debug(TAG, "startFakeProgress start countTime")
            (0..10).forEach {
                // Eleven steps (0..10) share the wait, e.g. 3 s gives 3000 / 11 = 272 ms per step
                // with integer division, so progress reaches 10 after about 3 s.
                delay(waitTime * 1000L / (0..10).count())
                progress = it
                listener?.onProgress(progress)
            }
            Logger.debug(TAG, "startFakeProgress end countTime")
            // Runs only if the count was not cancelled, for example by reset or by real progress
            // arriving.
            startCompose()
        }
    }

    /**
     * Runs only when a template is loaded and status is -1 (idle); setting status to 0 makes
     * repeated calls do nothing until reset.
     */
    fun startCompose() {
        if (template == null || status != -1) {
            return
        }
        status = 0
        val config = ExportTask.ExportTaskConfig().apply {
            isPictureOrGif = template?.isCloudPictureOrGif() == true
            exportType = exportHdType
            withWatermark = true
            isDynamic = false
            // Pictures are sent as file type 2 and everything else as 1.
            fileType = if (template?.isCloudPicture() == true) 2L else 1L
            lang = template?.getLang()
            countryCode = SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())
            templateRule = template?.getTemplateRule()
            templateExtend = template?.getTemplateExtend()
            templateCode = template?.getTemplateCode()
            title = template?.getTitle()
            downloadUrl = template?.getDownurl()
            // With no gallery params or no files, an empty source list is sent rather than null.
            srcList = if (galleryParams != null && galleryParams!!.files != null) {
                galleryParams!!.files
            } else {
                ArrayList()
            }
            texts = textList
            facePoints = this@CloudLoadingCompositeMgr.facePoints
            isForceCloud = template?.isForceCloud() == true
        }
        exportTask = ExportTask(config).apply {
            // Callbacks go to CompositeCallback, which updates this object's shared state.
            listener = CompositeCallback()
            start(5000, 20, System.currentTimeMillis())
        }
    }

    fun showHomeTip(value: Int) {
        AppEventBus.getDefault().post(ValmeVikShowHomeTipEvent(value))
        homeTipType = value
    }

    /**
     * Posts an empty result with status -1 first. The bundle uses the restoreState keys plus the
     * make record. The running task is handed over through ExportTaskHolder, so the editor can
     * keep using it.
     */
    fun openEditor(activity: FragmentActivity) {
        AppEventBus.getDefault().post(ValmeVikResultEvent(null, -1))

        val intent = Intent(activity, CloudEditActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("upload_template_params", uploadParams)
        bundle.putParcelable(VidTemplate::class.java.name, template)
        bundle.putParcelable(GalleryOutParams::class.java.name, galleryParams)
        bundle.putStringArrayList("cloud_template_text_list", textList)
        bundle.putParcelableArrayList("face_point_list", facePoints)
        bundle.putInt("BUNDLE_KEY_EXPORT_HD_TYPE", exportHdType)
        bundle.putSerializable(TemplateEntity::class.java.name, templateEntity)
        bundle.putSerializable(SecondTabRecordBean::class.java.name, recordBean)
        intent.putExtras(bundle)
        ExportTaskHolder.exportTask = exportTask
        activity.startActivity(intent)
    }

    /**
     * Hides the home tip and, if result events were on, posts an empty result on the global module
     * bus before turning them off. It then cancels the count, releases the task and clears every
     * field back to its idle value.
     */
    fun reset() {
        showHomeTip(-1)
        if (resultEventEnabled) {
            AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL")
                .post(ValmeVikResultEvent(null, -1))
            resultEventEnabled = false
        }
        scope.cancel()
        status = -1
        exportTask?.release()
        exportTask = null
        listener = null
        resultEventEnabled = false
        templateEntity = TemplateEntity()
        progress = 0
        startReported = false
        template = null
        galleryParams = null
        uploadParams = null
        videoPath = ""
        facePoints = null
        textList = null
        exportHdType = 0
        from = ""
        fromPos = 0
        defaultImageList = null
        pathList = null
        recordBean = null
    }

    /**
     * Extra params are copied into the shared eventParams, so they overwrite keys with the same
     * name for all later events.
     */
    fun trackEvent(activity: FragmentActivity, eventKey: String,
                   extParams: HashMap<String, String>? = null) {
        extParams?.run {
            if (!isNullOrEmpty()) {
                eventParams.putAll(this)
            }
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(activity, eventKey, eventParams)
    }

    /**
     * Sets the ad context fields before opening the wheel with just the current template.
     */
    fun openTemplateWheel(activity: FragmentActivity) {
        AdConstants2.templateId = template?.getTtid()
        AdConstants2.traceId = template?.getTraceId() ?: ""
        AdConstants2.from = "home_cloud_loading_tip"
        ModuleServiceMgr.getService(IEditorService::class.java).startTemplateWheel(
            activity, listOf(template),
            0, "", "", "home_cloud_loading_tip", false, null,
            null)
    }

    /**
     * Result sent to listeners: success uses code 200, failure carries the engine's code and
     * message.
     */
    class ResultState {
        var key: String? = null
        var code: Int = 0
        var message: String? = null
    }

    interface ProgressListener {
        fun onProgress(progress: Int)

        fun onResult(resultState: ResultState)
    }

    /**
     * Turns export task callbacks into updates of the singleton's progress, status, record and
     * events.
     */
    private class CompositeCallback : ExportTask.ExportTaskListener {
        override fun onProgress(progress: Int, taskId: String, businessId: String) {
            // A task id that differs from the stored one is saved together with its business id,
            // so the record exists before the export finishes.
            if (!TextUtils.isEmpty(taskId)) {
                if (taskId != templateEntity.getTaskId()) {
                    templateEntity.setTaskId(taskId)
                    templateEntity.setBusinessId(businessId)
                    repository.insertOrUpdate(templateEntity)
                }
            }
            // Progress never goes back. With the count at 7, a real 5 is ignored, while a real 8
            // stops the count and shows 8.
            if (CloudLoadingCompositeMgr.progress <= progress) {
                fakeProgressJob?.cancel()
                CloudLoadingCompositeMgr.progress = progress
                listener?.onProgress(CloudLoadingCompositeMgr.progress)
            }

            if (resultEventEnabled && !startReported) {
                startReported = true
                postResult(0)
            }
        }

        /**
         * Needs pathList and template to have been restored, since both are dereferenced with !!.
         * One empty ClipEngineModel is made per path.
         */
        override fun onProjectReady(project: ICompositeProject) {
            AppEventBus.getDefault().post(ValmeVikDoneEvent(0))
            CompositeProjectMgr.Holder.instance.setProject(project)

            val clipList: ArrayList<ClipEngineModel> = ArrayList()
            for (i in 0 until pathList!!.size) {
                clipList.add(ClipEngineModel())
            }
            template!!.setCloudPreProcessSuccess(true)
            template!!.setCloudPreProcess(1)
            template?.setLocalCloud(true)
            ModuleServiceMgr.getService(IEditorService::class.java)
                .openLocalMastTemplateEditor(
                    AppContextHolder.getContext(), clipList,
                    template,
                    galleryParams,
                    pathList?.let { ArrayList(it) },
                    defaultImageList,
                    null,
                    template?.getTemplateCategoryId(),
                    template?.getTemplateCategoryName(),
                    from,
                    fromPos,
                    recordBean)
        }

        override fun onFailure(state: CompositeState, message: String, code: Int) {
            fakeProgressJob?.cancel()
            // Three specific engine codes map to fail types 1, 2 and 3, and any other code maps to
            // 0; the message is kept in every case.
            if (10902007 == code) {
                templateEntity.setFailMsg(message)
                templateEntity.setFailType(1)
            } else if (10902008 == code) {
                templateEntity.setFailMsg(message)
                templateEntity.setFailType(2)
            } else if (10902009 == code) {
                templateEntity.setFailMsg(message)
                templateEntity.setFailType(3)
            } else {
                templateEntity.setFailMsg(message)
                templateEntity.setFailType(0)
            }
            // Status 2 marks the failure; listener gets the code and message and the failure event
            // is posted with 2.
            status = 2
            listener?.let {
                val state = ResultState()
                state.key = "cloud_export_state_fail"
                state.code = code
                state.message = message
                it.onResult(state)
            }
            postResult(2)
        }

        /**
         * Does nothing when no template is loaded. Otherwise it copies the export result into the
         * upload params, saves the record and marks completion.
         */
        override fun onSuccess(videoMessage: VideoData) {
            fakeProgressJob?.cancel()
            template?.let {
                uploadParams?.run {
                    setPrivateState(0)
                    setmVideoDuration(videoMessage.getDuration())
                    setVideoPath(videoMessage.getVideoPath())
                    setPicturePath(videoMessage.getPicturePath())
                    setThumbPath(videoMessage.getThumbPath())
                    setTemplateId(it.getTtid())
                    setmVideoType("template")
                }
                // Size comes from the exported file, not from the template, unless the engine
                // cannot read it.
                val size = getVideoSize(videoMessage.getExportPath())
                uploadParams?.run {
                    setmVideoWidth(size.width)
                    setmVideoHeight(size.height)
                }
                // The make record (saved with only its task id so far) gets what the album shows.
                templateEntity.setTemplateId(it.getTtid())
                templateEntity.setTemplateTitle(it.getTitle())
                templateEntity.setThumbPath(videoMessage.getThumbPath() ?: coverImage)
                templateEntity.setVideoPath(videoMessage.getVideoPath())
                templateEntity.setMakeTime(System.currentTimeMillis())
                repository.insertOrUpdate(templateEntity)

                // Status 1 and progress 100 are set before notifying, so a later notifyProgress
                // repeats the same success.
                status = 1
                progress = 100
                listener?.onProgress(progress)
                listener?.let { l ->
                    val state = ResultState()
                    state.key = "cloud_export_state_success"
                    state.code = 200
                    l.onResult(state)
                }
                postResult(1)
            }
        }

    }

    /**
     * Status follows the callback's use: 0 started, 1 success, 2 failure; nothing is posted while
     * result events are off.
     */
    fun postResult(status: Int) {
        if (resultEventEnabled) {
            AppEventBus.getDefault().post(ValmeVikResultEvent(coverImage, status))
        }
    }

}
