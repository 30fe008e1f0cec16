/*
 * Holds the inputs of a cloud composite job and exposes its progress and result as LiveData for
 * CloudComposeDialog. initialize copies every input, and the dialog reads them back to retry a run
 * or to build the edit-screen bundle. The nested classes adapt callback-style APIs to coroutines:
 * on failure they resume a continuation with an exception, on success they resume it with the
 * value, and on cancellation they dispose an Rx subscription. UploadCallback also forwards upload
 * progress to the shared compositeListener.
 */
package com.garvotia.mast.cloudcompose

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appcontext.AppContextHolder
import valmevik.ValmeVikApi
import app.cloud.ExportTask
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dordeno.mobile.engine.composite.api.ICompositeProject
import com.dordeno.mobile.engine.composite.api.ICompositeResultListener
import com.dordeno.mobile.engine.composite.constants.CompositeState
import com.dordeno.mobile.engine.composite.local.slider.QEComposePrjResult
import com.dordeno.mobile.engine.composite.model.CloudMakeResponse
import com.dordeno.mobile.engine.composite.model.CloudQueryResponse
import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeResponse
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse
import com.dordeno.mobile.cloud.template.upload.UploadProvider
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.dordeno.vivashow.eventbus.AppEventBus
import com.dordeno.vivashow.eventbus.ValmeVikDoneEvent
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.SimCardUtil
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import com.garvotia.mast.bean.MachineReviewQueryResultResp
import com.garvotia.mast.bean.MachineReviewReq
import com.garvotia.mast.studio.VideoExportViewModel
import com.brareza.xiaoying.common.MSize
import mastlauncher.CompositeProjectMgr
import engine.EngineHolder
import app.cloud.data.VideoData
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import app.util.PreferenceUtils
import remoteapi.ReviewApi
import db.TemplateDao
import xiaoying.engine.base.QUtils
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.fragment.app.FragmentActivity
import com.dordeno.engine.component.enginebasic.api.IESUploader
import kotlinx.coroutines.CancellableContinuation
import io.reactivex.functions.Consumer

/**
 * Runs one cloud template composite and reports it through exportState and progress. AI hug/kiss
 * templates do their own upload, review, submit and polling here. All other templates go through
 * ExportTask alone.
 */
class CloudComposeViewModel : ViewModel() {
    lateinit var vidTemplate: VidTemplate
    lateinit var galleryOutParams: GalleryOutParams
    lateinit var mUploadTemplateParams: UploadTemplateParams
    var videoPath: String? = null
    var secondTabRecordBean: SecondTabRecordBean? = null

    /**
     * Falls back to the template's own width and height when the engine returns no info for the
     * path. Otherwise entries 3 and 4 of the info are used as width and height.
     */
    fun getVideoSize(videoPath: String?): MSize {
        var width = vidTemplate.width
        var height = vidTemplate.height
        val videoInfo = QUtils.getVideoInfo(EngineHolder.getInstance().getEngine(), videoPath)
        if (videoInfo != null) {
            width = videoInfo.get(3)
            height = videoInfo.get(4)
        }
        return MSize(width, height)
    }

    companion object{
        const val STATE_SUCCESS = "cloud_export_state_success"
        const val STATE_SUCCESS_WITHOUT_JUMP = "cloud_export_state_success_without_jump"
        const val STATE_FAIL = "cloud_export_state_fail"
        private const val TAG = "CloudComposeViewModel"
    }
    var textList: ArrayList<String>? = null
    var imageFacePoints: ArrayList<ImageFacePoint>? = null
    /**
     * Stays -1 until initialize sets a real export type.
     */
    var expType = -1
    private var isComposing = false
    private var isCleared = false
    val templateEntity: TemplateEntity = TemplateEntity()

    @Volatile
    var reviewTask: ExportTask? = null
    private val entityUpdates = TemplateDao(0)
    val exportState = MutableLiveData<VideoExportViewModel.ExportResult>()
    /**
     * Starts at 0, so the dialog shows "0%" as soon as it observes.
     */
    val progress = MutableLiveData(0)
    /**
     * Upper bound for the progress ticker. Each real progress report moves it to the next stage
     * ceiling.
     */
    private var maxProgress = 1
    private var pollSubscription: Disposable? = null

    var from: String? = ""
    var fromPos = 0
    var defaultImages: ArrayList<String>? = null
    var paths: List<String>? = null

    /**
     * Project and listener of the running AI hug/kiss cloud composite.
     */
    private var compositeProject: ExportTask.ComposedProject? = null
    /**
     * Receives upload progress from UploadCallback as stage 2 of the compositing callback.
     */
    var compositeListener: ICompositeResultListener? = null


    /**
     * Must run before startComposite, because vidTemplate, galleryOutParams and
     * mUploadTemplateParams are lateinit. The upload params of picked photos have no video path yet.
     */
    fun initialize(
        template: VidTemplate,
        outParams: GalleryOutParams,
        uploadParams: UploadTemplateParams,
        textList: ArrayList<String>?,
        imageFacePointList: ArrayList<ImageFacePoint>?,
        expType: Int,
        from: String?,
        fromPos: Int,
        defaultImages: ArrayList<String>?,
        paths: List<String>?,
        secondTabRecordBean: SecondTabRecordBean?
    ) {
        this.vidTemplate = template
        this.galleryOutParams = outParams
        this.mUploadTemplateParams = uploadParams
        this.videoPath = uploadParams.videoPath
        this.imageFacePoints = imageFacePointList
        this.textList = textList
        this.expType = expType
        this.from = from
        this.fromPos = fromPos
        this.defaultImages = defaultImages
        this.paths = paths
        this.secondTabRecordBean = secondTabRecordBean
    }

    fun clearReviewTask() {
        this.reviewTask = null
    }

    /**
     * Reads cropModel and effectType from the template's event JSON under "parameter". Both are
     * stored as strings. A missing key gives -1, and any parse or number failure gives -1 to -1.
     */
    private suspend fun getAiHugEventParam(): Pair<Int, Int> {
        return withContext(Dispatchers.IO) {
            try {
                val eventParams = JsonParser.parseString(vidTemplate.eventFromTemplateInfo ?: "")
                    ?.asJsonObject
                    ?.getAsJsonObject("parameter")
                val cropModel =
                    eventParams?.get("cropModel")?.asString?.toInt() ?: -1
                val effectType =
                    eventParams?.get("effectType")?.asString?.toInt() ?: -1
                cropModel to effectType
            } catch (e: Exception) {
                e.printStackTrace()
                -1 to -1
            }
        }
    }

    /**
     * Effect type 4 pairs the user's first image with the preset image at the rule's "input_url".
     * Either pair member is null when the URL, the local path or either bitmap load is missing.
     */
    private suspend fun getAiHugPreImg(
        cropModel: Int,
        thirdPathList: List<String>?
    ): Pair<Bitmap?, Bitmap?> {
        val result = withContext(Dispatchers.IO) {
            try {
                val preUrl = JsonParser.parseString(vidTemplate.templateRule ?: "")
                    ?.asJsonObject
                    ?.getAsJsonObject("process_rule")
                    ?.getAsJsonArray("process_event_data_sources")
                    ?.firstOrNull()
                    ?.asJsonObject
                    ?.getAsJsonArray("process_events")
                    ?.firstOrNull()
                    ?.asJsonObject
                    ?.getAsJsonObject("algo_aigc_image2video_event")
                    ?.get("input_url")?.asString ?: ""
                preUrl
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        if (result.isEmpty()) {
            return null to null
        }
        val localPath = thirdPathList?.firstOrNull()
        if (localPath.isNullOrEmpty()) {
            return null to null
        }
        val mainBitmap = AiHugKissPreProcessUtils.loadBitmapFromFile(localPath, 9f / 16f, cropModel, 0)
            ?: return null to null
        val preBitmap = AiHugKissPreProcessUtils.processUrlToBitmap(result, 9f / 16f, cropModel, 1)
            ?: return null to null
        return mainBitmap to preBitmap

    }

    /**
     * Effect type 1 takes exactly two local images. The caller checks size == 2 before calling, so
     * indexes 0 and 1 exist.
     */
    private suspend fun getAiHug2LocalImg(cropModel: Int, imgList: List<String>): Pair<Bitmap?, Bitmap?> {
        val firstLocalPath = imgList[0]
        val secondLocalPath = imgList[1]
        val firstImg =
            AiHugKissPreProcessUtils.loadBitmapFromFile(firstLocalPath, 9f / 16f, cropModel, 0)
                ?: return null to null
        val secondImg =
            AiHugKissPreProcessUtils.loadBitmapFromFile(secondLocalPath, 9f / 16f, cropModel, 1)
                ?: return null to null
        return firstImg to secondImg
    }

    fun startComposite(
        context: Context,
        needWater: Boolean = false,
        forceMake: Boolean = false
    ) {
        // Ignores repeat calls while a composite runs. isComposing is cleared only in
        // onProjectReady, onFailure and onSuccess.
        if (isComposing || (vidTemplate.isCloud && galleryOutParams == null)) return
        isComposing = true

        val config = ExportTask.ExportTaskConfig().apply {
            isPictureOrGif = vidTemplate.isCloudPictureOrGif
            exportType = expType
            withWatermark = needWater
            isForceMake = forceMake
            // File type 2 is sent for cloud pictures and 1 for everything else.
            fileType = if(vidTemplate.isCloudPicture) {
                2L
            }else {
                1L
            }
            language = vidTemplate.lang
            country = SimCardUtil.getCountryOrDefault(AppContextHolder.getContext())
            templateRule = vidTemplate.templateRule
            templateExtend = vidTemplate.templateExtend
            templateCode = vidTemplate.templateCode
            title = vidTemplate.title
            downloadUrl = vidTemplate.downurl
            srcList = galleryOutParams.files ?: ArrayList()
            texts = textList
            facePoints = imageFacePoints
            isForceCloud = vidTemplate.isForceCloud
        }

        val exportTask = ExportTask(config).apply {
            listener = object : ExportTask.ExportTaskListener {
                override fun onProgress(progressVal: Int, taskId: String, businessId: String) {
                    // The entity is written only when a new, non-empty taskId arrives, not on
                    // every progress tick.
                    if (!TextUtils.isEmpty(taskId) && taskId != templateEntity.taskId) {
                        templateEntity.taskId = taskId
                        templateEntity.businessId = businessId
                        entityUpdates.update(templateEntity)
                    }
                    // Sets how far the ticker may climb before the next real report. For example,
                    // after a report of 10 the bar can creep from 10 up to 40. Any unlisted value
                    // allows up to 99.
                    maxProgress = when (progressVal) {
                        1 -> 10
                        10 -> 40
                        40 -> 50
                        50 -> 70
                        else -> 99
                    }
                    // A report of 88 is shown as 70.
                    if (progressVal == 88) {
                        progress.postValue(70)
                    } else {
                        progress.postValue(progressVal)
                    }
                }

                // Local composite path: the editor is opened here, so the result is
                // STATE_SUCCESS_WITHOUT_JUMP instead of STATE_SUCCESS.
                override fun onProjectReady(compositeProject: ICompositeProject) {
                    isComposing = false
                    cancelPoll()
                    AppEventBus.getInstance().post(ValmeVikDoneEvent(0))
                    CompositeProjectMgr.Holder.instance.setProject(compositeProject)
                    // one empty clip model for each selected path
                    val virtualPathsIPip = ArrayList<ClipEngineModel>()
                    // paths must be non-null here, or this throws. One empty ClipEngineModel is
                    // added per path, e.g. 3 paths give 3 models.
                    paths?.indices!!.forEach { _ -> virtualPathsIPip.add(ClipEngineModel()) }

                    vidTemplate.isCloudPreProcessSuccess = true
                    vidTemplate.cloudPreProcess = 1
                    vidTemplate.isLocalCloud = true
                    ModuleServiceMgr.getService(
                        IEditorService::class.java
                    ).openLocalMastTemplateEditor(
                        context,
                        virtualPathsIPip,
                        vidTemplate,
                        galleryOutParams,
                        ArrayList(paths!!),
                        defaultImages,
                        null,
                        vidTemplate.templateCategoryId,
                        vidTemplate.templateCategoryName,
                        from,
                        fromPos,
                        secondTabRecordBean
                    )
                    exportState.postValue(VideoExportViewModel.ExportResult().apply {
                        state = STATE_SUCCESS_WITHOUT_JUMP
                        errorCode = 200
                        progress.postValue(100)
                    })
                }

                // Server codes 10902007, 10902008 and 10902009 map to failType 1, 2 and 3. Any
                // other code maps to 0, and the message is kept in every case.
                override fun onFailure(state: CompositeState, msg: String, code: Int) {
                    isComposing = false
                    cancelPoll()
                    exportState.postValue(VideoExportViewModel.ExportResult().apply {
                        this.state = STATE_FAIL
                        errorCode = code
                        message = msg
                        when (code) {
                            10902007 -> {
                                templateEntity.failMsg = msg
                                templateEntity.failType = 1
                            }
                            10902008 -> {
                                templateEntity.failMsg = msg
                                templateEntity.failType = 2
                            }
                            10902009 -> {
                                templateEntity.failMsg = msg
                                templateEntity.failType = 3
                            }
                            else -> {
                                templateEntity.failMsg = msg
                                templateEntity.failType = 0
                            }
                        }
                    })
                }

                // Copies the exported files and duration into the upload params. Size comes from
                // the source path, with the template size as fallback.
                override fun onSuccess(data: VideoData) {
                    cancelPoll()
                    mUploadTemplateParams.privateState = 0
                    mUploadTemplateParams.setmVideoDuration(data.getDuration())
                    mUploadTemplateParams.videoPath = data.getVideoPath()
                    mUploadTemplateParams.picturePath = data.getPicturePath()
                    mUploadTemplateParams.thumbPath = data.getThumbPath()
                    mUploadTemplateParams.templateId = vidTemplate.ttid
                    mUploadTemplateParams.setmVideoType("template")
                    val size = getVideoSize(data.getSourcePath())
                    mUploadTemplateParams.setmVideoWidth(size.width)
                    mUploadTemplateParams.setmVideoHeight(size.height)
                    exportState.postValue(VideoExportViewModel.ExportResult().apply {
                        state = STATE_SUCCESS
                        errorCode = 200
                        progress.postValue(100)
                    })
                    isComposing = false
                }
            }
        }

        // For AI hug/kiss, startWithComposite returns the project and the listener that this
        // ViewModel drives itself. Stage 1 is reported before the async preprocessing in
        // aiKissHugComposite starts.
        if (vidTemplate.isAiKissHugEffect()) {
            val needCompose = exportTask.startWithComposite(5000, 40, System.currentTimeMillis())
            compositeProject = needCompose.first
            compositeListener = needCompose.second
            compositeListener?.onCompositing(null, 1, 0)
            aiKissHugComposite()
        } else {
            exportTask.start(5000, 40, System.currentTimeMillis())
        }
        // Kept so onCleared can release the task.
        reviewTask = exportTask

        // Ticker starts after 1 s and runs every 500 ms on the main thread. It is disposed in
        // onProjectReady, onFailure, onSuccess and onCleared.
        pollSubscription = Observable.interval(1000L, 500L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { advanceProgress() }
    }

    /**
     * Reads progress.value, so a postValue still pending is not yet seen. With value 40 and
     * maxProgress 50, the bar reaches 50 in about 5 s and holds there.
     */
    private fun advanceProgress() {
        val current = progress.value ?: 0
        val next = current + 1
        progress.value = if (next > maxProgress) maxProgress else next
    }

    private fun cancelPoll() {
        pollSubscription?.dispose()
        pollSubscription = null
    }

    /**
     * Dropping the project and listener turns late callbacks into no-ops. Cancelling
     * viewModelScope disposes in-flight requests through invokeOnCancellation.
     */
    override fun onCleared() {
        compositeProject = null
        compositeListener = null
        reviewTask?.release()
        cancelPoll()
        isCleared = true
        super.onCleared()
    }

    /**
     * Pipeline order: load two bitmaps, scale them, join them side by side, save to a temp file,
     * upload, run a machine review, submit, then poll. Each step needs the previous one's output.
     * Preprocessing failures report code 702.
     */
    private fun aiKissHugComposite(
    ) {
        viewModelScope.launch {
            val thirdPathList = galleryOutParams.files
            val (cropModel, effectType) = getAiHugEventParam()
            val bitmapPair = when (effectType) {
                4 -> {
                    getAiHugPreImg(cropModel, thirdPathList)
                }

                1 -> {
                    if (thirdPathList.size == 2){
                        getAiHug2LocalImg(cropModel, thirdPathList)
                    }else{
                        null to null
                    }
                }
                else -> {
                    null to null
                }
            }
            val mainBitmap = bitmapPair.first
            val preBitmap = bitmapPair.second
            if (mainBitmap == null || preBitmap == null) {
                // Failures go through compositeListener rather than exportState, so they follow
                // the same path as the composite's own result.
                compositeListener?.onFailure(null, 702, "pre process img is null")
                return@launch
            }
            val scaledMainBitmap =
                AiHugKissPreProcessUtils.scaleBitmap(mainBitmap)
            val scaledPreBitmap =
                AiHugKissPreProcessUtils.scaleBitmap(preBitmap)
            val combinedBitmap =
                AiHugKissPreProcessUtils.joinHorizontal(scaledMainBitmap, scaledPreBitmap)
            val combineBitmapFile = AiHugKissPreProcessUtils.saveBitmapToTempFile(combinedBitmap)
            val localImgPath = combineBitmapFile?.absolutePath
            if (localImgPath.isNullOrEmpty()) {
                compositeListener?.onFailure(null, 702, "combine bmp file is null")
                return@launch
            }
            val imgUrl = this@CloudComposeViewModel.aiHugUpload(localImgPath)
            if (imgUrl.isNullOrEmpty()) {
                compositeListener?.onFailure(null, 702, "upload img failed")
                return@launch
            }
            val imgReviewPass = this@CloudComposeViewModel.aiHugImageReview(imgUrl)
            if (!imgReviewPass) {
                compositeListener?.onFailure(null, 702, "img machine review not pass")
                return@launch
            }
            // A failed submit reports the server code, or 703 when there is no response.
            val aiHugSubmitTaskResp = this@CloudComposeViewModel.aiHugSubmitTask(imgUrl)
            val businessId = aiHugSubmitTaskResp?.data?.businessId
            if (aiHugSubmitTaskResp?.success != true || businessId.isNullOrEmpty()) {
                compositeListener?.onFailure(null, aiHugSubmitTaskResp?.code ?: 703,
                    aiHugSubmitTaskResp?.message ?: "")
                return@launch
            }
            this@CloudComposeViewModel.aiHugPollQueryResult(businessId)
        }
    }

    /**
     * Only a submit with success, code 200, a non-empty taskId and an approving poll returns true.
     * Any exception counts as not passed.
     */
    private suspend fun aiHugImageReview(imgUrl: String): Boolean {
        val machineReviewReq = MachineReviewReq(listOf(imgUrl))
        val aiHugImgReviewResp = try {
            val aiHugImgReviewService = HttpCoreFacade.createService(ReviewApi::class.java, "/api/rest/review/machine/review")
            val aiHugImgReviewReq = JsonBodyBuilder.buildRequestBody(
                "/api/rest/review/machine/review",
                JSONObject(Gson().toJson(machineReviewReq)),
                null
            )
            aiHugImgReviewService.submitReview(aiHugImgReviewReq)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        if (aiHugImgReviewResp?.success == true &&
            aiHugImgReviewResp.code == 200 && !aiHugImgReviewResp.data?.taskId.isNullOrEmpty()
        ) {
            return this@CloudComposeViewModel.aiHugImgReviewPollQueryResult(aiHugImgReviewResp.data.taskId)
        }
        return false
    }

    /**
     * Up to 60 queries, 2 s apart. Code 12101008 with success false is the only response that
     * keeps waiting. Only reviewState 1 returns true, and anything else, including null, returns
     * false at once.
     */
    private suspend fun aiHugImgReviewPollQueryResult(taskId: String): Boolean {
        for (i in 0 until 60) {
            val aiHugImgReviewQueryResultResp = this@CloudComposeViewModel.aiHugImgReviewQueryResult(taskId)
            if (aiHugImgReviewQueryResultResp?.success == true &&
                aiHugImgReviewQueryResultResp.code == 200 &&
                aiHugImgReviewQueryResultResp.data?.reviewState == 1
            ) {
                return true
            }
            if (aiHugImgReviewQueryResultResp?.success == false &&
                aiHugImgReviewQueryResultResp.code == 12101008
            ) {
                delay(2000)
            } else {
                return false
            }
        }
        return false
    }

    private suspend fun aiHugImgReviewQueryResult(taskId: String): MachineReviewQueryResultResp? {
        return try {
            val aiHugImgReviewQueryResultService = HttpCoreFacade.createService(
                ReviewApi::class.java,
                "/api/rest/review/machine/queryResult"
            )
            val aiHugImgReviewQueryResultReq = JsonBodyBuilder.buildRequestBody(
                "/api/rest/review/machine/queryResult",
                JSONObject().apply {
                    put("taskId", taskId)
                },
                null
            )
            aiHugImgReviewQueryResultService.queryReviewResult(aiHugImgReviewQueryResultReq)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Up to 60 queries, 5 s apart, so roughly 5 minutes plus request time. Code 10902002 keeps
     * waiting. Success stores the file URL on the project and calls onSuccess. Any other response
     * calls onFailure with its code, or 704 when there is none.
     */
    private suspend fun aiHugPollQueryResult(businessId: String) {
        var queryResultSuccess = false
        for (i in 0 until 60) {
            if (queryResultSuccess) {
                break
            }
            // The query count is 1-based, so the 60th query is the one flagged lastQuery.
            val aiHugQueryResultResp = this@CloudComposeViewModel.aiHugQueryResult(businessId, i + 1)
            if (aiHugQueryResultResp?.success == true && aiHugQueryResultResp.code == 200) {
                queryResultSuccess = true
                val url = aiHugQueryResultResp.data.fileUrl
                compositeProject?.setCompositeResult(
                    QEComposePrjResult().apply {
                        prjPath = url
                        mQueryResponse = aiHugQueryResultResp
                        mCloudQueryResponse = CloudQueryResponse.toCloudQueryResponse(aiHugQueryResultResp)
                    }
                )
                compositeListener?.onSuccess(compositeProject)
            } else {
                if (aiHugQueryResultResp?.code == 10902002 && i < 59) {
                    delay(5000)
                } else {
                    queryResultSuccess = true
                    compositeListener?.onFailure(
                        null,
                        aiHugQueryResultResp?.code ?: 704,
                        aiHugQueryResultResp?.message ?: ""
                    )
                }
            }
        }
    }

    private suspend fun aiHugQueryResult(
        businessId: String,
        queryCount: Int,
    ): ValmeVikQueryResponse? {
        val queryJsonObj = JSONObject().apply {
            put("businessId", businessId)
            // true only on the 60th query. This matches the loop bound in aiHugPollQueryResult, so
            // the two must change together.
            put("lastQuery", queryCount == 60)
        }
        return try {
            // Bridges the single Rx response into the coroutine. Network errors and cancellation
            // both end as null.
            suspendCancellableCoroutine { continuation ->
                val disposable = HttpCoreFacade.createService(
                    ValmeVikApi::class.java,
                    "api/rest/cfc/file/queryResult"
                )
                    .queryResult(
                        JsonBodyBuilder.buildRequestBody(
                            "api/rest/cfc/file/queryResult",
                            queryJsonObj,
                            null
                        )
                    )
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { continuation.resume(it) },
                        { continuation.resumeWithException(it) }
                    )
                continuation.invokeOnCancellation { disposable.dispose() }
            }
        } catch (e: Throwable) {
            null
        }
    }

    private suspend fun aiHugSubmitTask(imgUrl: String?): ValmeVikMakeResponse? {
        val content = JSONObject().apply {
            put("forceMake", false)
            put("fileType", 1)
            put("taskMode", "aiEffect")
            put("currentRightsType", 0)
            // The community language preference wins, and the system language is used when it is
            // empty. Both default to "en".
            val lang = PreferenceUtils.getPreferences("system_select_community")
                .getString("system_select_community", "en")
            put("lang", if (TextUtils.isEmpty(lang)) PreferenceUtils.getPreferences("system_language")
                .getString("system_language", "en") else lang)
            put("country", SimCardUtil.getCountryOrDefault(AppContextHolder.getContext()))
            put("templateUrl", vidTemplate.downurl ?: "")
            put("templateRule", vidTemplate.templateRule ?: "")
            put("templateCode", vidTemplate.templateCode ?: "")
            put("datas", JSONArray().apply {
                put(JSONObject().apply { put("url", imgUrl ?: "") })
            })
        }
        return try {
            suspendCancellableCoroutine { continuation ->
                val disposable = HttpCoreFacade.createService(
                    ValmeVikApi::class.java,
                    "api/rest/cfc/simple/make/async"
                )
                    .simpleMakeAsync(
                        JsonBodyBuilder.buildRequestBody(
                            "api/rest/cfc/simple/make/async",
                            content,
                            null
                        )
                    )
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            // The make response is stored on the project only for success with
                            // code 200. The response is resumed either way, and the caller checks
                            // it.
                            val code = it.code
                            if (it.success && code == 200) {
                                compositeProject?.setCompositeResult(
                                    QEComposePrjResult().apply {
                                        mData = it.data
                                        mCloudMakeResponse = CloudMakeResponse.toCloudMakeResponse(it)
                                    }
                                )
                            }
                            continuation.resume(it)
                        },
                        { continuation.resumeWithException(it) }
                    )
                // Disposes the request if the coroutine is cancelled, for example when
                // viewModelScope ends.
                continuation.invokeOnCancellation { disposable.dispose() }
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Returns the uploaded URL. It can be null, which the caller treats as an upload failure.
     */
    private suspend fun aiHugUpload(localImgPath: String): String? {
        return try {
            suspendCancellableCoroutine<String> { continuation ->
                UploadProvider.upload(localImgPath, -10001, UploadCallback(continuation, this))
            }
        } catch (e: Throwable) {
            null
        }
    }

    fun getUploadTemplateParams(): UploadTemplateParams? {
        return mUploadTemplateParams
    }

    /**
     * A (Throwable?) -> Unit handler, the shape of a coroutine cancellation callback: it ignores
     * the cause and disposes the submit subscription.
     */
    class CancelSubmitDisposable(private val disposable: Disposable) : Function1<Throwable?, Unit> {
        override fun invoke(cause: Throwable?) {
            disposable.dispose()
        }
    }

    /**
     * Needs a non-null throwable, because error!! throws a NullPointerException otherwise. Resuming
     * an already resumed continuation throws IllegalStateException.
     */
    class ResumeFailureConsumer(val continuation: CancellableContinuation<ValmeVikMakeResponse?>) :
        Function1<Throwable?, Unit> {
        override fun invoke(error: Throwable?) {
            error!!.printStackTrace()
            continuation.resumeWithException(error)
        }
    }

    /**
     * Wraps a Kotlin lambda so it can be passed where a Consumer is expected; each accept call
     * forwards the item unchanged.
     */
    class Function1Consumer<LTE>(private val onNext: (LTE) -> Unit) : Consumer<LTE> {
        override fun accept(t: LTE) {
            onNext(t)
        }
    }

    class ResumeErrorConsumer(private val continuation: CancellableContinuation<ValmeVikQueryResponse?>):
        Function1<Throwable?, Unit> {
        override fun invoke(error: Throwable?) {
            error!!.printStackTrace()
            continuation.resumeWithException(error)
        }
    }

    /**
     * Resumes the waiting query coroutine with the response as a success, whatever its code.
     */
    class ResumeSuccessConsumer(private val continuation: CancellableContinuation<ValmeVikQueryResponse?>):
        Function1<ValmeVikQueryResponse, Unit> {
        override fun invoke(response: ValmeVikQueryResponse) {
            response.code
            continuation.resumeWith(Result.success(response))
        }
    }

    class CancelDisposable(private val disposable: Disposable) : Function1<Throwable?, Unit> {
        override fun invoke(cause: Throwable?) {
            disposable.dispose()
        }
    }

    /**
     * Bridges an IESUploader upload to a suspended coroutine. Progress goes to the ViewModel's
     * compositeListener with a null first argument and stage 2, so 37 arrives as
     * onCompositing(null, 2, 37). The continuation resumes exactly once, with either the result
     * string or an exception.
     */
    class UploadCallback(val continuation: CancellableContinuation<String>, val viewModel: CloudComposeViewModel
    ):
        IESUploader.Callback {
        override fun onProgress(progress: Int) {
           viewModel.compositeListener?.onCompositing(null,2,progress)
        }

        override fun onSuccess(s: String) {
            continuation.resumeWith(Result.success(s))
        }

        override fun onFailure(t: Throwable?) {
            // A null failure cause is replaced by a generic Throwable, so the coroutine always
            // resumes with an exception.
            continuation.resumeWithException(t?: Throwable("upload failure throwable does not get"))
        }


    }
}
