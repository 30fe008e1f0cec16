/*
 * Runs one face-fusion job for a ViewModel-owned screen: it submits an uploaded photo URL to a
 * remote make endpoint, then polls a query endpoint until a video URL comes back or 300 seconds
 * pass, then downloads that video. The download is recorded as a TemplateEntity in the local
 * template database. An editor project can then re-export the file through IEditorExportService,
 * and the entity is updated with the exported path. Progress, output path, loading and error
 * dialogs are published through MutableStateFlows, export state through exportStateLiveData, and
 * outcomes through AppEventBus and analytics events. loadArguments should run before the network
 * steps, because several tracking methods dereference template with !!.
 */
package com.garvotia.mast.face_fusion

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import remoteapi.FaceFusionApi
import appcontext.AppContextHolder
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl
import com.dordeno.vivashow.base.BaseApp
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.FaceFusionResultEvent
import com.dordeno.vivashow.eventbus.TemplateMakeEvent
import com.dordeno.vivashow.kotlinext.launchInViewModel
import com.dordeno.vivashow.kotlinext.launchIo
import com.dordeno.vivashow.kotlinext.toJsonOrNull
import com.dordeno.vivashow.lib.ad.AdConstants2
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.utils.SimCardUtil
import com.lorlavia.mobile.common.service.download.IDownloadListener
import com.lorlavia.mobile.common.service.download.IDownloadService
import com.lorlavia.mobile.tools.service.IEditorExportService
import com.lorlavia.mobile.tools.service.editor.EditorExportListener
import com.lorlavia.mobile.tools.service.editor.ExportResultBean
import com.lorlavia.mobile.tools.service.engine.ExportType
import com.lorlavia.mobile.tools.service.mast.ImAstService
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.EditorType
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.selterel.mobile.engineapi.api.IEngineService
import com.selterel.module_resource.R
import com.selterel.garvotia.module.service.RecommendService
import com.selterel.garvotia.module.service.pay.IModulePayService
import com.garvotia.mast.bean.FaceFusionCancelResult
import com.garvotia.mast.bean.FaceFusionContent
import com.garvotia.mast.bean.FaceFusionQueryContent
import com.garvotia.mast.bean.FaceFusionQueryResult
import com.garvotia.mast.bean.FaceFusionUploadResult
import com.garvotia.mast.bean.FaceFusionUserState
import com.garvotia.mast.bean.FaceProgressBean
import com.garvotia.mast.bean.VideoFaceFusionOutput
import com.garvotia.mast.studio.VideoExportViewModel
import config.ConfigCenter
import db.TemplateDao
import editorengine.EngineMessageCallback
import editorengine.ProjectManager
import engine.EngineHolder
import engine.EngineSession
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.json.JSONObject
import io.reactivex.Single
import template.TemplateReportHelper
import storage.StoragePaths
import app.util.BuildFlags
import util.FileUtils
import app.util.PreferenceUtils
import xiaoying.engine.clip.QClip
import com.garvotia.mast.bean.FaceFusionCancelContent
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import logging.Logger
import kotlin.math.min

/**
 * Being a ViewModel, onCleared runs release, and every viewModelScope coroutine started here
 * (request, polling, progress updates) is cancelled when the owner is cleared.
 */
class FaceFusionHelper : ViewModel() {
    @Keep
    data class ErrorDialogBean(
        var type: Int,
        var content: String = "",
        var title: String = "",
        var buttonText: String = ""
    )

    /**
     * Holds the numeric codes for each user category. It is read once from ConfigCenter under a
     * debug key for debug or test builds and a release key otherwise, and falls back to a default
     * FaceFusionUserState when the config has no value.
     */
    var userState: FaceFusionUserState = ConfigCenter.getInstance().getValue(if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_face_fusion_user_state" else "RELEASE_FACE_FUSION_USER_STATE", FaceFusionUserState::class.java) ?: FaceFusionUserState()
    private val imAstService by lazy { ModuleServiceMgr.getService(ImAstService::class.java) }
    /**
     * Set by queryFaceFusionService and cleared by release, so callbacks from a query that
     * finishes after release are dropped.
     */
    private var requestCallback: FaceFusionQueryCallback<VideoFaceFusionOutput>? = null
    /**
     * Progress values written here are 70–90 while downloading, exactly 70 on download completion,
     * and 90–99 while the watermark export runs.
     */
    val progressFlow = MutableStateFlow<FaceProgressBean?>(null)
    val filePathFlow = MutableStateFlow<String?>(null)
    val loadingFlow = MutableStateFlow<Boolean?>(null)
    var errorDialogFlow: MutableStateFlow<ErrorDialogBean?> = MutableStateFlow(null)
    val requestState by lazy { FaceFusionUiState() }
    /**
     * Assigned in requestService; requestContent reads it on first access, so requestService must
     * assign it before touching requestContent.
     */
    internal lateinit var mRequestModel: FaceFusionRequestModel
    private lateinit var mImageUrls: List<String>
    /**
     * Set only by release. Each show*Dialog method checks it, so no dialog is emitted after the
     * helper is released.
     */
    private var released = false
    /**
     * Stored as a side effect of queryFaceFusionRequest. queryIfNeeded uses it to tell whether a
     * query was ever started and which businessId to cancel.
     */
    private var queryContent: FaceFusionQueryContent? = null
    private val editorExportService by lazy { ModuleServiceMgr.getService(IEditorExportService::class.java) }
    /**
     * Fixed when the helper is constructed. While the "first_face_fusion" preference is still true
     * (its default) the user counts as newUser, otherwise as generalUser. exportFinished sets that
     * preference to false, so later helpers start as generalUser.
     */
    var userType = if (PreferenceUtils.getPreferences("first_face_fusion")
            .getBoolean("first_face_fusion", true)
    ) userState.newUser else userState.generalUser
    var startTime: Long = 0
    var cloudDuration: Long = 0
    var extraParam: String = ""
    /**
     * Built once, on first access, from the user type, the SIM country code, the stored system
     * language (default "en") and the template code and rule. Later requestService calls mutate
     * only its userState and urlList.
     */
    private val requestContent by lazy {
        FaceFusionContent(
            getUserType,
            SimCardUtil.getCountryCode(AppContextHolder.getContext()),
            PreferenceUtils.getPreferences("system_language")
                .getString("system_language", "en"),
            mRequestModel.getTemplateCodeValue(),
            mRequestModel.getTemplateRuleValue()
        )
    }
    /**
     * editor, exportSession and clip are filled by startEditorExport and read by messageCallback
     * while the project loads; release drops the editor.
     */
    private var editor: ProjectManager? = null
    private var exportSession: EngineSession? = null
    private var clip: QClip? = null
    private var template: VidTemplate? = null
    private var galleryParams: GalleryOutParams? = null
    private var cloudTextList: ArrayList<String>? = null
    var uploadParams: UploadTemplateParams? = null
    val exportStateLiveData = MutableLiveData<VideoExportViewModel.ExportState>()
    /**
     * A single entity instance is reused for every save: saveTemplateEntity fills it, and
     * exportFinished and exportFailed patch it before calling saveTemplateEntityToDb again.
     */
    private val templateEntity: TemplateEntity = TemplateEntity()
    private val templateDao: TemplateDao = TemplateDao(0)
    /**
     * Main-thread handler; saveTemplateEntityToDb uses it to post the TemplateMakeEvent one second
     * after each save.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * videoPath ends up as the watermark export output. videoNoWaterMarkPath holds the downloaded
     * file until exportFinished deletes that file and clears the field.
     */
    var videoPath = ""
    var videoNoWaterMarkPath: String? = ""
    /**
     * destroyed and clickSkip change how results are saved and reported. postResultEvent posts
     * only when one of them is true, and saveTemplateEntityToDb uses destroyed to decide whether a
     * record is kept, deleted or reflagged.
     */
    var destroyed = false
    var clickSkip = false
    /**
     * Drives the editor project through a fixed sequence: created, then loaded, then the clip is
     * inserted and the project saved, then the watermark export starts. A load or save failure
     * posts Fail. release sets the field to null.
     */
    private var messageCallback: EngineMessageCallback? = object : EngineMessageCallback {
        override fun onMessage(msg: Message) {
            when (msg.what) {
                // arg2 of the created message is passed to loadProject, with this same callback
                // receiving the next message.
                ProjectManager.MSG_CREATED -> {
                    editor!!.loadProject(msg.arg2, this, true)
                }
                // The loaded message and two further engine codes all insert the downloaded file
                // as one clip lasting clip's full real duration. They then mark the project as
                // Lyric and save it; clip must already be set by startEditorExport.
                ProjectManager.MSG_LOADED, 268443651, 268443657 -> {
                    editor!!.insertClip(videoNoWaterMarkPath, exportSession, 0, 0, this@FaceFusionHelper.clip!!.getRealVideoDuration(), 0, false)

                    editor!!.getCurrentProject()?.editorData?.run {
                        editorType = EditorType.Lyric.value
                    }

                    editor!!.saveProject(exportSession, this, true, false)
                }
                // Export starts only after the project is saved, so the exported video contains
                // the inserted clip.
                ProjectManager.MSG_SAVED -> {
                    startExportAddWatermark()
                }

                ProjectManager.MSG_SAVE_FAILED, ProjectManager.MSG_LOAD_FAILED -> {
                    this@FaceFusionHelper.exportStateLiveData.postValue(VideoExportViewModel.ExportState.Fail)
                }
            }
        }
    }

    /**
     * Starts a job. It builds the upload request from the template and one image URL, records
     * startTime and builds a cold flow that runs the request once on IO. A failed result becomes a
     * FaceFusionServiceException, and the catch block maps the code to requestState and a dialog.
     */
    fun requestService(vidTemplate: VidTemplate, cloudPath: String?) {
        // Only the template code and rule are used from this model here; Uri.EMPTY fills its Uri
        // slot.
        mRequestModel = FaceFusionRequestModel(vidTemplate.templateCode, vidTemplate.templateRule, Uri.EMPTY)
        @Suppress("UNCHECKED_CAST")
        mImageUrls = listOf(cloudPath) as List<String>
        // Refreshes the lazily built content with the current user type and URL list before
        // serializing it into the request Single.
        val faceFusionRequest = requestContent.apply {
            userState = getUserType
            urlList = mImageUrls
        }.run(::faceFusionRequest)
        var requestCount = 0
        // Start of the overall timer; trackFailEvent, trackCancelEvent and downVideo compute
        // elapsed seconds from it.
        startTime = System.currentTimeMillis()
        // Cold flow: nothing is sent until it is collected below. flowOn moves blockingGet onto
        // the IO dispatcher. A response that fails isUploadResultOk is turned into a
        // FaceFusionServiceException so it reaches the catch block.
        val flowException = flow {
            requestCount++
            val result = faceFusionRequest.blockingGet()
            if (isUploadResultOk(result)) {
                emit(result)
            } else {
                throw FaceFusionServiceException(result.code, result.message)
            }
        }.flowOn(Dispatchers.IO)
            .onStart { }
            .catch { error ->
                requestState.msg = error.message ?: "unKnow error"
                if (error is FaceFusionServiceException) {
                    trackFailEvent(error.code, error.message ?: "unKnow error")
                    // the comparison results are not used
                    if (getUserType != userState.adUser && error.code != 10902100) {
                        getUserType == userState.subscriberUser
                    }
                    if (getUserType == userState.adUser || getUserType == userState.subscriberUser && error.code == 10902100) {
                        getUserType == userState.subscriberUser
                    }
                    // The failing code is kept in requestState.progress, so observers of the UI
                    // state can read which error ended the request.
                    requestState.progress = error.code
                    // ready is set to true for the codes whose dialog offers choosing other photos
                    // and to false for the codes whose dialog offers "Retry" or another template.
                    // Any unlisted code falls to the else branch, which also offers other photos.
                    when (error.code) {
                        10003 -> {
                            showNetworkErrorDialog()
                        }
                        10902100 -> {
                            showCloudErrorDialogDefault()
                        }
                        101, 10902001, 10902012, 10902014, 10902015 -> {
                            requestState.ready = true
                            showErrorDialog(requestState.msg, AppContextHolder.getContext().getString(R.string.str_select_other_photos))
                        }
                        1090100, 10901001, 10902009, 10902011 -> {
                            requestState.ready = false
                            showErrorDialog(requestState.msg, "Retry")
                        }
                        // Besides the dialog, this code removes the template from the local
                        // database by the request's template code and announces the change on the
                        // event bus.
                        10902013 -> {
                            requestState.ready = false
                            deleteTemplate(requestContent.templateCode)
                            showCloudErrorDialog(
                                error.message ?: "Sorry, this template is not avalible now, please try another one.",
                                AppContextHolder.getContext().getString(R.string.str_try_another_effect)
                            )
                        }
                        else -> {
                            requestState.ready = true
                            val message = requestState.msg
                            showErrorDialog(message, AppContextHolder.getContext().getString(R.string.str_select_other_photos))
                        }
                    }
                } else {
                    // Tracking uses the previous progress value before it is overwritten with
                    // 10000, the code used here for any non-service error.
                    trackFailEvent(requestState.progress, error.message ?: "unKnow error")
                    // the comparison result is not used
                    if (getUserType != userState.adUser) {
                        getUserType == userState.subscriberUser
                    }
                    Logger.log("requestService： onError ${error.printStackTrace()}")
                    requestState.progress = 10000
                    showErrorDialog(requestState.msg)
                }
            }
        // Each upload result goes to UploadResultCollector, which starts the query. viewModelScope
        // cancels it when the helper is cleared.
        viewModelScope.launch {
            collectUploadResults(flowException, vidTemplate)
        }
    }

    fun showMessage(message: String) {}

    /**
     * button defaults to an empty string, so a dialog with no button text is still emitted as type
     * 0.
     */
    fun showErrorDialog(message: String, button: String = "") {
        if (released) {
            return
        }
        errorDialogFlow.value = ErrorDialogBean(0, message, buttonText = button)
    }

    fun showCloudErrorDialog(message: String, button: String) {
        if (released) {
            return
        }
        // Marks the current template's ttid as offline in ImAstService before showing the dialog;
        // a null template passes null.
        imAstService.setOfflineId(template?.ttid)
        errorDialogFlow.value = ErrorDialogBean(2, message, buttonText = button)
    }

    fun showCloudErrorDialogDefault() {
        if (released) {
            return
        }
        errorDialogFlow.value = ErrorDialogBean(1, FaceFusionErrorText.getCloudDefaultError())
    }

    fun showNetworkErrorDialog() {
        if (released) {
            return
        }
        errorDialogFlow.value = ErrorDialogBean(3, FaceFusionErrorText.getNetworkError())
    }

    /**
     * Polls the result endpoint once per second until the response carries a non-empty videoUrl.
     * It then notifies the callback and downloads the video. After 300 seconds the last response's
     * code and message are thrown and handled like upload errors.
     */
    fun queryFaceFusionService(
        taskId: String,
        businessId: String,
        templateCode: String,
        callback: FaceFusionQueryCallback<VideoFaceFusionOutput>? = null
    ) {
        trackEditOperation()
        requestCallback = callback
        Logger.log("queryFaceFusionService：开始")
        var queryCount = 0
        // Creating the request also stores the query content, which enables queryIfNeeded to
        // cancel this job.
        val faceFusionRequest = queryFaceFusionRequest(FaceFusionQueryContent(getUserType, taskId, businessId))
        val startSeconds = currentTimeSeconds()
        val timeoutSeconds = 300
        val flowException = flow {
            // poll until the video is ready or the time limit is reached
            while (true) {
                queryCount++
                val result = faceFusionRequest.blockingGet()
                val output = result.data?.videoFaceFusionOutput
                // Only a non-null output with a non-empty videoUrl counts as finished; any other
                // response, successful or not, keeps the loop going.
                if (output != null && !output.videoUrl.isNullOrEmpty()) {
                    emit(output)
                    break
                }
                // Elapsed time is measured in whole seconds: starting at 1000 s, the check at 1300
                // s gives 300 >= 300 and ends polling with an exception.
                if (currentTimeSeconds() - startSeconds >= timeoutSeconds) {
                    throw FaceFusionServiceException(result.code, result.message)
                }
                // delay suspends instead of blocking, and it is cancellable, so clearing the
                // ViewModel stops the polling between requests.
                delay(1000)
            }
        }.flowOn(Dispatchers.IO)
            .onStart {
                Logger.log("queryFaceFusionService： queryFaceFusionOnStart")
            }.catch { exception ->
                Logger.log("queryFaceFusionService：catch")
                // Every failure path records export fail analytics before the code-specific
                // handling below.
                val errorMsg = exception.message ?: "unKnow error"
                requestState.msg = errorMsg
                trackExportResult("fail")
                trackExportFailLog(errorMsg)
                // Service exceptions keep their own code for the callback and dialog. Any other
                // exception, such as a network or parsing error thrown by blockingGet, is reported
                // as 10000.
                if (exception is FaceFusionServiceException) {
                    requestState.progress = exception.code
                    trackFailEvent(exception.code, errorMsg)
                    requestCallback?.onError(exception.code, errorMsg)
                    when (requestState.progress) {
                        10003 -> {
                            requestState.ready = false
                            showNetworkErrorDialog()
                        }
                        101, 10902001, 10902012, 10902014, 10902015 -> {
                            requestState.ready = true
                            showErrorDialog(requestState.msg, AppContextHolder.appContext.getString(R.string.str_select_other_photos))
                        }
                        1090100, 10901001, 10902009, 10902011 -> {
                            requestState.ready = false
                            showErrorDialog(requestState.msg, "Retry")
                        }
                        10902013 -> {
                            requestState.ready = false
                            requestState.progress = 10902013
                            deleteTemplate(templateCode)
                            showCloudErrorDialog(exception.message ?: "Sorry, this template is not avalible now, please try another one.",
                                AppContextHolder.appContext.getString(R.string.str_try_another_effect)
                            )
                        }
                        else -> {
                            requestState.ready = true
                            showErrorDialog(errorMsg, AppContextHolder.appContext.getString(R.string.str_select_other_photos))
                        }
                    }
                } else {
                    trackFailEvent(10000, errorMsg)
                    requestState.ready = true
                    requestState.progress = 10000
                    requestCallback?.onError(10000, errorMsg)
                    showErrorDialog(errorMsg, AppContextHolder.appContext.getString(R.string.str_select_other_photos))
                }
            }
        // Collection is what actually sends the first query; the flow emits at most one output
        // because the loop breaks after emitting.
        viewModelScope.launch {
            flowException.collect { output ->
                requestCallback?.onSuccess(output)
                downVideo(output)
            }
        }
    }

    /**
     * With no query started, it just shows loading. Otherwise it asks the server to cancel the job
     * identified by the stored businessId.
     */
    fun queryIfNeeded() {
        if (queryContent == null) {
            loadingFlow.value = true
        }
        queryContent?.businessId?.run(::realCancelMake)
    }

    /**
     * Detaches callbacks and releases the current editor project. Coroutines already running keep
     * going until viewModelScope cancels them, but their dialogs are suppressed by released.
     */
    fun release() {
        released = true
        requestCallback = null
        messageCallback = null
        editor?.releaseProject(editor?.getCurrentProject())
        editor = null
    }

    override fun onCleared() {
        release()
        super.onCleared()
    }

    /**
     * Sends the cancel request with the businessId and current user type, blocking on the Single
     * inside the IO dispatcher so callers can suspend on it.
     */
    suspend fun apiGetCancelResult(businessId: String): FaceFusionCancelResult = withContext(Dispatchers.IO) {
        val jsonData = JSONObject(FaceFusionCancelContent(businessId, getUserType).toJsonOrNull() ?: "")
        val service = HttpCoreFacade.createService(FaceFusionApi::class.java, "/api/rest/cfc/file/out/cancel/make")
        service.cancelFaceFusion(JsonBodyBuilder.buildRequestBody("/api/rest/cfc/file/out/cancel/make", jsonData, null)).blockingGet()
    }

    /**
     * Any error from the cancel call is swallowed by the empty catch, so the cancel event is
     * tracked only when a response arrives. A failed result event is posted only if the user chose
     * skip.
     */
    fun realCancelMake(businessId: String): Job = launchInViewModel {
        flow { emit(apiGetCancelResult(businessId)) }
            .catch { }
            .collect {
                trackCancelEvent()
                if (clickSkip) {
                    postResultEvent(false, 0, "")
                }
            }
    }

    /**
     * Runs on IO. It deletes local records with this ttid and then posts TemplateMakeEvent so
     * listeners reload the template list.
     */
    private fun deleteTemplate(ttId: String) {
        viewModelScope.launchIo {
            TemplateDao(0).deleteByTtid(ttId)
            AppEventBus.getInstance().post(TemplateMakeEvent.getInstance())
        }
    }

    /**
     * Writes the record only for AI-face templates when upload parameters are present; otherwise
     * the call does nothing. loadArguments saves it with makeFlag 1, and a completed download
     * saves it with makeFlag 0.
     */
    private fun saveTemplateEntity(makeFlag: Int) {
        if (template?.isAiFace == true && uploadParams != null) {
            templateEntity.apply {
                templateLongId = template!!.ttidLong
                templateId = template!!.ttid
                templateIcon = template!!.icon
                templateTitle = template!!.title
                subtype = template!!.subtype
                tcid = template!!.tcid
                // The let ignores the width value and yields uploadParams.thumbPath.
                thumbPath = uploadParams!!.mVideoWidth.let { uploadParams!!.thumbPath }
                width = uploadParams!!.mVideoWidth
                height = uploadParams!!.mVideoHeight
                val helperVideoPath = this@FaceFusionHelper.videoPath
                // Only a non-empty local path is copied; a value starting with "http" is left out,
                // so the entity keeps its previous videoPath.
                if (!TextUtils.isEmpty(helperVideoPath) && !helperVideoPath.startsWith("http")) {
                    videoPath = helperVideoPath
                }
                videoNoWaterMarkPath = this@FaceFusionHelper.videoNoWaterMarkPath
                videoType = uploadParams!!.mVideoType
                makeTime = System.currentTimeMillis()
                categoryId = uploadParams!!.categoryId
                duration = uploadParams!!.mVideoDuration.toLong()
                musicId = uploadParams!!.musicId
                this.makeFlag = makeFlag
                // For makeFlag 1 the thumbnail comes from the first gallery file, which requires
                // galleryParams with at least one file.
                if (makeFlag == 1) {
                    thumbPath = galleryParams!!.files[0]
                }
                saveTemplateEntityToDb()
            }
        }
    }

    /**
     * Chooses between deleting and upserting. A live screen with makeFlag 2 deletes the record. A
     * destroyed screen with makeFlag 1 is rewritten to 2 when both video paths are empty, or to 0
     * when either path is present, and then saved. All other cases are saved unchanged.
     */
    private fun saveTemplateEntityToDb() {
        Logger.debug("makeFlag", "makeFlag:${templateEntity.makeFlag}")
        if (!destroyed && templateEntity.makeFlag == 2) {
            templateDao.delete(templateEntity)
        } else {
            if (destroyed && templateEntity.makeFlag == 1) {
                if (templateEntity.videoPath.isNullOrEmpty() && templateEntity.videoNoWaterMarkPath.isNullOrEmpty()) {
                    templateEntity.makeFlag = 2
                } else {
                    templateEntity.makeFlag = 0
                }
            }
            templateDao.insertOrUpdate(templateEntity)
        }
        // Posted one second later on the main thread after either branch, so listeners refresh
        // after the database write has been issued.
        handler.postDelayed({ AppEventBus.getInstance().post(TemplateMakeEvent.getInstance()) }, 1000L)
    }

    /**
     * Ignored unless the user skipped or the screen is destroyed. The event carries the upload
     * thumbnail, falling back to the first gallery file, plus template details and the saved
     * entity id.
     */
    private fun postResultEvent(boolean: Boolean, type: Int, msg: String) {
        if (clickSkip || destroyed) {
            AppEventBus.getInstance().post(FaceFusionResultEvent(0).also {
                it.isSuccess = boolean
                it.thumbPath = if (!uploadParams?.thumbPath.isNullOrEmpty()) uploadParams?.thumbPath else galleryParams?.files?.get(0)
                it.templateCode = template?.templateCode
                it.title = template?.title
                it.tcid = template?.tcid
                it.subtype = template?.subtype
                it.errorType = type
                it.message = msg
                it.id = templateEntity.id
            })
        }
    }

    /**
     * Code 10902100 is never reported. Other failures are sent with template id and name, where
     * titleFromTemplate wins when non-empty.
     */
    fun trackFailEvent(errorCode: Int, errorMsg: String) {
        if (errorCode == 10902100) {
            return
        }
        val map = hashMapOf<String, String>()
        template?.run {
            map["template_id"] = ttid
            if (!titleFromTemplate.isNullOrEmpty()) {
                map["template_name"] = titleFromTemplate
            } else {
                map["template_name"] = title
            }
        }
        // Whole seconds since startTime: 4500 ms elapsed reports "4".
        map["total_duration"] = ((System.currentTimeMillis() - startTime) / 1000).toString()
        map["error"] = errorMsg
        map["error_code"] = errorCode.toString()

        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "AI_Face_Template_Fail", map)
    }

    /**
     * Adds template id and name into the caller's map and sends it as the success event; the map
     * is modified in place.
     */
    fun trackFaceTemplateSuccess(params: HashMap<String, String>) {
        template?.run {
            params["template_id"] = ttid
            if (!titleFromTemplate.isNullOrEmpty()) {
                params["template_name"] = titleFromTemplate
            } else {
                params["template_name"] = title
            }
        }
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "AI_Face_Template_Success", params)
    }

    /**
     * Reports a cancel with the template identity and the whole seconds elapsed since startTime.
     */
    fun trackCancelEvent() {
        val map = hashMapOf<String, String>()
        template?.run {
            map["template_id"] = ttid
            if (!titleFromTemplate.isNullOrEmpty()) {
                map["template_name"] = titleFromTemplate
            } else {
                map["template_name"] = title
            }
        }
        map["total_duration"] = ((System.currentTimeMillis() - startTime) / 1000).toString()

        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "AI_Face_Template_Cancel", map)
    }

    /**
     * Epoch seconds truncated to Int; used only to measure the polling timeout.
     */
    private fun currentTimeSeconds() = (System.currentTimeMillis() / 1000).toInt()

    /**
     * Starts a download of the result video through IDownloadService; nothing happens if that
     * service is not available. On completion it records analytics and the local path, saves the
     * entity with makeFlag 0, and publishes progress 70 and the file path.
     */
    private fun downVideo(faceFusionOutput: VideoFaceFusionOutput) {
        // This local startTime shadows the field and times only the download, while the outer
        // startTime measures the whole job.
        val startTime = System.currentTimeMillis()
        ModuleServiceMgr.getService(IDownloadService::class.java)?.apply {
            downloadFile(faceFusionOutput.videoUrl, object : IDownloadListener {
                override fun onDownloadComplete(
                    fileID: String?, url: String?, filePath: String?, fileSize: Long
                ) {
                    trackExportResult("success")
                    val duration = (System.currentTimeMillis() - this@FaceFusionHelper.startTime) / 1000
                    // Size is reported in whole KB, and 0 if reading the file throws.
                    val size = try {
                        val f = File(filePath)
                        f.length() / 1024
                    } catch (e: Exception) {
                        0L
                    }
                    val params = hashMapOf<String, String>()
                    params["duration"] = "${duration}s"
                    params["size"] = "${size}kb"
                    params["ttid"] = uploadParams?.templateId ?: ""
                    trackExportSuccess(params)
                    val params1 = hashMapOf<String, String>()
                    params1["download_size"] = "${size}kb"
                    val dDuration = (System.currentTimeMillis() - startTime) / 1000
                    params1["download_duration"] = "${dDuration}"
                    params1["upload_duration"] = "${uploadParams?.uploadDuration ?: 0}"
                    params1["cloud_duration"] = "$cloudDuration"
                    // Sum of download, upload and cloud seconds: a 3 s download, 5 s upload and 20
                    // s cloud time report "28".
                    params1["total_duration"] = "${dDuration + (uploadParams?.uploadDuration ?: 0) + cloudDuration}"

                    this@FaceFusionHelper.trackFaceTemplateSuccess(params1)
                    if (filePath != null) {
                        videoNoWaterMarkPath = filePath
                    }
                    saveTemplateEntity(0)
                    progressFlow.value = FaceProgressBean(70, null, false)
                    // filePathFlow is set after the entity is saved, so observers reacting to the
                    // path see the record already written.
                    filePathFlow.value = filePath
                }

                override fun onDownloadFailed(fileID: String?, errorCode: Int, errorMsg: String?) {
                    showErrorDialog(
                        "Sorry, there was an unknown error. Please try again."
                    )
                }

                override fun onDownloadProgress(fileID: String?, progress: Long) {
                    viewModelScope.launch {
                        // Download progress is mapped into 70–90 by scaling against the template's
                        // videoDuration, with Long division first. For progress 500 and
                        // videoDuration 1000: 500*100/1000 = 50, times 0.2 = 10, giving 80.
                        progressFlow.value = FaceProgressBean(70 + (progress * 100 / template!!.videoDuration * 0.2f).toInt(), null, false)
                    }
                }

                override fun onDownloadPause() {}
            })
        }
    }

    /**
     * Sends the export fail event with template identity, the error text and flags for cloud and
     * adjustment, then reports the same action through TemplateReportHelper.
     */
    private fun trackExportFailLog(reason: String) {
        val params = hashMapOf<String, String>()
        template?.run {
            params["template_id"] = ttid
            if (!titleFromTemplate.isNullOrEmpty()) {
                params["template_name"] = titleFromTemplate
            } else {
                params["template_name"] = title
            }
        }
        params["error"] = reason
        var cloud = "no"
        params["cloud2funny"] = cloud
        var adjusted = "no"
        template?.run {
            adjusted = if (isNeedCustomAdjust) "yes" else "no"
        }
        params["adjusted"] = adjusted
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "Template_Export_Fail_V1_0_0", params)
        TemplateReportHelper
            .reportAction(
                "Template_Export_Fail_V1_0_0",
                template?.ttid,
                uploadParams?.categoryId,
                template?.traceId
            )
    }

    /**
     * Adds the cloud and adjustment flags to the download metrics and reports them both as a
     * success event and through TemplateReportHelper.
     */
    private fun trackExportSuccess(params: HashMap<String, String>) {
        var adjusted = "no"
        params["cloud2funny"] = "no"
        template?.run {
            adjusted = if (isNeedCustomAdjust) "yes" else "no"
        }
        params["adjusted"] = adjusted
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "Template_Export_Success_V1_0_0", params)
        TemplateReportHelper
            .reportAction(
                "Template_Export_Success_V1_0_0",
                template?.ttid,
                uploadParams?.categoryId,
                template?.traceId
            )
    }

    /**
     * Requires template to be set, because typeName is read with !!; category fields are added
     * only when uploadParams exists.
     */
    private fun trackExportResult(result: String) {
        val params = hashMapOf<String, String>("result" to result)
        params["template_type"] = template!!.typeName
        if (uploadParams != null) {
            params["category_id"] = uploadParams!!.categoryId
            params["category_name"] = uploadParams!!.categoryName
        }
        var cloud = "no"
        var adjusted = "no"
        params["cloud2funny"] = cloud
        template?.run {
            adjusted = if (isNeedCustomAdjust) "yes" else "no"
            params["adjusted"] = adjusted
            params["traceId"] = traceId ?: ""
            params["template_id"] = ttid
            if (!titleFromTemplate.isNullOrEmpty()) {
                params["template_name"] = titleFromTemplate
            } else {
                params["template_name"] = title
            }
            params["template_subtype"] = subtype
            params["cache"] = (template?.isCurrentCacheData).toString()
            params["pushId"] = BaseApp.getAppTag()
        }

        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "Template_Export_Result_V1_0_0", params)
    }

    /**
     * Exports the current editor project to the export directory at normal type and HD level 0.
     * The listener maps progress into 90–99, records the output in the template entity on success,
     * and flags the record for deletion on failure.
     */
    fun startExportAddWatermark() {
        val exportParams = IEditorExportService.ExportParams().apply {
            privateState = 0
            if (!WatermarkAdHelperImpl.getInstance().isOpen()) {
                firstWaterMarkPath = ""
                endWaterMarkPath = ""
            } else {
                firstWaterMarkPath = ""
                endWaterMarkPath = ""
            }
            exportPath = StoragePaths.getExportDir()
            expHDType = 0
            expType = ExportType.normal
            // Creates the export directory when it is missing; if mkdir fails, the path is simply
            // reassigned the same directory.
            val exportFile = File(exportPath)
            if (!exportFile.exists()) {
                // 创建文件夹
                val result = exportFile.mkdir()
                if (!result) {
                    exportPath = StoragePaths.getExportDir()
                }
            }
            editorExportListener = object : EditorExportListener {
                override fun exportProgress(progress: Int) {
                    viewModelScope.launch {
                        // Export progress is scaled by 0.1 and added to 90: progress 55 gives 90 +
                        // 5 = 95.
                        progressFlow.value = FaceProgressBean(90 + (progress * 0.1f).toInt(), null, false)
                    }
                }

                // Deletes the downloaded source file and then stores the export URL as video path,
                // no-watermark path and thumbnail. It then saves the record, posts Complete and a
                // success result event, and ends the first-use state.
                override fun exportFinished(resultBean: ExportResultBean) {
                    FileUtils.delete(videoNoWaterMarkPath)
                    videoNoWaterMarkPath = ""
                    if (WatermarkAdHelperImpl.getInstance().isOpen()) {
                        videoNoWaterMarkPath = resultBean.exportUrl
                    } else {
                        this@FaceFusionHelper.videoPath = resultBean.exportUrl
                    }
                    this@FaceFusionHelper.videoPath = resultBean.exportUrl
                    templateEntity.videoNoWaterMarkPath = this@FaceFusionHelper.videoPath
                    templateEntity.videoPath = this@FaceFusionHelper.videoPath
                    templateEntity.width = resultBean.width
                    templateEntity.height = resultBean.height
                    templateEntity.thumbPath = this@FaceFusionHelper.videoPath
                    // A destroyed screen saves makeFlag 0 and a live one 5. Neither value matches
                    // the delete or rewrite cases in saveTemplateEntityToDb, so the record is
                    // upserted.
                    if (destroyed) {
                        templateEntity.makeFlag = 0
                    } else {
                        templateEntity.makeFlag = 5
                    }
                    saveTemplateEntityToDb()
                    exportStateLiveData.postValue(VideoExportViewModel.ExportState.Complete)
                    this@FaceFusionHelper.postResultEvent(true, 0, "")
                    PreferenceUtils.getPreferences("first_face_fusion")
                        .putBoolean("first_face_fusion", false)
                }

                // makeFlag 2 makes saveTemplateEntityToDb delete the record while the screen is
                // alive. If destroyed, it keeps it with flag 2.
                override fun exportFailed(errCode: Int, info: String) {
                    templateEntity.makeFlag = 2
                    saveTemplateEntityToDb()
                    this@FaceFusionHelper.exportStateLiveData.postValue(VideoExportViewModel.ExportState.Fail)
                }

                override fun exportCancel() {}
            }
        }
        this@FaceFusionHelper.editorExportService.startExport(exportParams)
        // Start is posted after startExport returns, so a listener callback may already have
        // posted a later state.
        exportStateLiveData.postValue(VideoExportViewModel.ExportState.Start)
    }

    /**
     * Reads the template, gallery output, cloud text list and upload parameters from the screen
     * arguments, then saves an in-progress record with makeFlag 1. It must run before tracking
     * that dereferences template.
     */
    fun loadArguments(arguments: Bundle?) {
        template = arguments?.getParcelable(VidTemplate::class.java.name)
        galleryParams = arguments?.getParcelable(GalleryOutParams::class.java.name)
        cloudTextList = arguments?.getStringArrayList("cloud_template_text_list")
        uploadParams = arguments?.getParcelable("upload_template_params")
        saveTemplateEntity(1)
    }

    /**
     * For a non-empty path it lazily creates the editor and engine session and builds a clip from
     * the file. It then creates a project whose messages drive messageCallback through load,
     * insert, save and export.
     */
    fun startEditorExport(filePath: String?) {
        if (!TextUtils.isEmpty(filePath)) {
            if (editor == null) {
                editor = ProjectManager.getInstance()
                editor?.init(AppContextHolder.getContext())
            }
            if (exportSession == null) {
                exportSession = EngineHolder.getInstance().getEngineSession()
            }
            clip = ModuleServiceMgr.getService(IEngineService::class.java).commonEngineService.createClip(filePath, exportSession?.engine)
            editor?.createProject(exportSession, messageCallback)
        }
    }

    /**
     * Evaluated on each access: a Pro subscription reported by IModulePayService overrides the
     * stored user type with subscriberUser.
     */
    val getUserType: Int
        get() {
            val modulePayService = ModuleServiceMgr.getService(IModulePayService::class.java)
            return if (modulePayService != null && modulePayService.isPro) {
                userState.subscriberUser
            } else userType
        }

    /**
     * General users count only code 10902100 as accepted. Every other user type needs code 200
     * together with success; for them 10902100 falls into the error handling.
     */
    internal fun isUploadResultOk(result: FaceFusionUploadResult): Boolean {
        if (getUserType == userState.generalUser) {
            return result.code == 10902100
        }
        return result.code == 200 && result.success
    }

    /**
     * Serializes the content to JSON and wraps it in a request body for the make path; the
     * returned Single sends nothing until it is subscribed.
     */
    private fun faceFusionRequest(content: FaceFusionContent): Single<FaceFusionUploadResult> {
        val json = JSONObject(content.toJsonOrNull() ?: "")
        val api = HttpCoreFacade.createService(FaceFusionApi::class.java, "/api/rest/cfc/file/out/make")
        val requestBody = JsonBodyBuilder.buildRequestBody("/api/rest/cfc/file/out/make", json, null)
        return api.submitFaceFusion(requestBody)
    }

    /**
     * Same body building as faceFusionRequest, for the query path.
     */
    private fun queryFaceFusionRequest(content: FaceFusionQueryContent): Single<FaceFusionQueryResult> {
        queryContent = content
        val json = JSONObject(content.toJsonOrNull() ?: "")
        val api = HttpCoreFacade.createService(FaceFusionApi::class.java, "/api/rest/cfc/file/out/queryResult")
        val requestBody = JsonBodyBuilder.buildRequestBody("/api/rest/cfc/file/out/queryResult", json, null)
        return api.queryFaceFusion(requestBody)
    }

    /**
     * Sends the edit and export events with fixed "0" sticker, title, filter and music fields plus
     * template details. It requires template to be set.
     */
    fun trackEditOperation() {
        val params: HashMap<String, String> = hashMapOf("sticker_id" to "0", "sticker_name" to "0")
        params["title_id"] = "0"
        params["title_name"] = "0"
        params["filter_id"] = "0"
        params["filter_name"] = "0"
        params["music_id"] = "0"
        params["music_name"] = "0"
        params["template_id"] = template!!.ttid
        if (!template!!.titleFromTemplate.isNullOrEmpty()) {
            params["template_name"] = template!!.titleFromTemplate
        } else {
            params["template_name"] = template!!.title
        }
        uploadParams?.let {
            params["category_id"] = it.categoryId
            params["category_name"] = it.categoryName
            // Position is added only when fromPos is zero or greater, and the search keyword only
            // when the source is "template_search".
            if (it.fromPos >= 0) {
                params["pos"] = it.fromPos.toString()
            }
            params["from"] = it.from
            if ("template_search".equals(it.from)) {
                params["keyword"] = AdConstants2.searchKeyword
            }
        }
        params["template_type"] = template!!.typeName
        var cloud = "no"
        params["cloud2funny"] = cloud
        var adjusted = "yes"
        template?.run {
            adjusted = if (isNeedCustomAdjust) "yes" else "no"
        }
        params["adjusted"] = adjusted

        params["traceId"] =
            if (template!!.traceId == null) "" else template!!.traceId
        params["text_edited"] = "none"
        params["cache"] = (template?.isCurrentCacheData).toString()
        params["pushId"] = BaseApp.getAppTag()

        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "Template_Edit_Operation_Result_V1_0_0", params)
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.appContext, "Template_Video_Export_V1_0_0", params)

        val recommendService = ModuleServiceMgr.getService(RecommendService::class.java)
        // When RecommendService exists, uploadParams is read with !!, so it must have been loaded.
        if (recommendService != null && template != null) {
            recommendService.postActionReport(
                "Template_Video_Export",
                template!!.ttid,
                uploadParams!!.categoryId,
                template!!.traceId
            )
        }
    }

    companion object {
        private const val MAKE_TIMEOUT_CODE = 10003
        private const val UNKNOWN_STATUS_CODE = 10004
        private const val RETRYABLE_STATUS_CODE = 10902101
        private const val RETRYABLE_STATUS_CODE_2 = 10902103
        private const val POLL_INTERVAL_MS = 5_000L
        private const val MAX_PROGRESS = 49
        private const val BASE_PROGRESS = 20
        private const val QUERY_SUCCESS_PROGRESS = 50
    }

    /**
     * Maps progress to a value 50 or above by integer division by 5: progress 100 gives 20 + 50 =
     * 70.
     */
    private fun onDownloadProgress(progress: Long) {
        CoroutineScope(Dispatchers.Main).launch {
            val robotProgress = ((progress / 5).toInt() + 50)
            progressFlow.value = FaceProgressBean(robotProgress, null, false)
        }
    }

    private fun logQueryStart() {
        Logger.log("queryFaceFusionService： start")
    }

    /**
     * Implements every callback method as a no-op, so passing it ignores query content, results
     * and errors.
     */
    class Callback : FaceFusionQueryCallback<VideoFaceFusionOutput> {
        override fun onQueryContent(faceFusionQueryContent: FaceFusionQueryContent) {
        }

        override fun onSuccess(data: VideoFaceFusionOutput) {
        }

        override fun onError(code: Int, message: String) {
        }
    }
}
