/*
 * Runs a cloud image-enhancement export for one local image and publishes its progress, a success
 * flag with the output path, and a separate video path through StateFlows. enhanceImage builds the
 * ExportTask with fixed rule JSON and template settings, stores it in task and starts it with
 * simulated progress. Its listener feeds the progress and result flows, and on failure it logs an
 * event with the code, the message and the elapsed seconds. startExport reuses that same task,
 * turns progress simulation off and installs a new listener that updates only videoPath. It does
 * nothing unless enhanceImage has already created task.
 */
package com.brareza.library.magic

import androidx.lifecycle.ViewModel
import appcontext.AppContextHolder
import com.dordeno.mobile.engine.composite.api.ICompositeProject
import com.dordeno.mobile.engine.composite.constants.CompositeState
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import app.cloud.ExportTask
import app.cloud.data.VideoData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 魔法笔结果数据层：负责导出任务、进度与结果输出。
 */
class PhotoEnhancerResultViewModel : ViewModel() {
    companion object {
        const val RULE_JSON =
            """
            {"type":"universal","width":720,"height":1280,"pretreatment_type":"","targetwidth":720,"targetheight":1280,"process_rule":{"image_number":1,"image_type":0,"video_post_type":3,"video_post_rule_type":"universal","enable_image_adapt_align":false,"process_event_data_sources":[{"index":1,"duration_ms":-1,"enable_face_detect":false,"enable_effect_stacking":false,"algo_use_type":0,"disable_crop_image":false,"disable_use_mask":false,"enable_image_align":false,"enable_anchor":false,"process_events":[{"process_event_type":32,"image_gpen_event":{"disable_sr":false}}]}]},"rule":{}}
        """

        const val PROGRESS_TIMEOUT_MS = 2500
        const val PROGRESS_INTERVAL_MS = 20
    }

    var task: ExportTask? = null

    private val _progress = MutableStateFlow(0)
    val progress: StateFlow<Int> = _progress

    /**
     * Null until the task finishes; after that it holds true with the output path on success, or
     * false with null on failure.
     */
    private val _result = MutableStateFlow<Pair<Boolean, String?>?>(null)
    val result: StateFlow<Pair<Boolean, String?>?> = _result

    private val _videoPath = MutableStateFlow<String?>(null)
    val videoPath: StateFlow<String?> = _videoPath

    fun startExport() {
        task?.setProgressSimulation(false)
        task?.setExportListener(object : ExportTask.ExportTaskListener {
            override fun onProgress(curProgress: Int, taskId: String?, businessId: String?) = Unit

            override fun onProjectReady(icCompositeProject: ICompositeProject) = Unit

            override fun onFailure(state: CompositeState?, msg: String?, code: Int) {
                _videoPath.value = null
            }

            override fun onSuccess(videoData: VideoData?) {
                // An empty path is published as null, just as on failure, so observers of
                // videoPath cannot tell the two cases apart.
                _videoPath.value = videoData?.path?.takeIf { it.isNotEmpty() }
            }
        })
        task?.exportVideo()
    }

    fun enhanceImage(imgLocalPath: String) {
        // It is set just before startWithProgress, so the failure duration counts from the task
        // start. For example, a failure 7800 ms later logs "7", because integer division drops the
        // remainder.
        var start = 0L
        val config = ExportTask.ExportTaskConfig()
        config.needProgress = true
        config.needWatermark = false
        config.networkType = 2L
        config.ruleJson = RULE_JSON

        config.language = "hi_IN"
        config.countryCode = "IN"
        config.templateCode = "0x4046100000167003"
        config.templateUrl = "http://templates.example/creator/vvc/template/template.vvc"
        config.imagePaths = listOf(imgLocalPath)
        config.isCloud = true

        task = ExportTask(config)
        task?.fakeProcess = true
        task?.setExportListener(object : ExportTask.ExportTaskListener {
            override fun onProgress(curProgress: Int, taskId: String?, businessId: String?) {
                _progress.value = curProgress
            }

            override fun onProjectReady(icCompositeProject: ICompositeProject) = Unit

            override fun onFailure(state: CompositeState?, msg: String?, code: Int) {
                _result.value = false to null
                val params = HashMap<String, String>()
                params["errorCode"] = code.toString()
                params["error"] = msg ?: ""
                params["duration"] = ((System.currentTimeMillis() - start) / 1000).toString()
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                    AppContextHolder.get(),
                    "Tools_Export_Failed_V_1_6_1",
                    params
                )
            }

            override fun onSuccess(videoData: VideoData?) {
                // The path can still be null here on success, since it is taken straight from
                // videoData without a check.
                _result.value = true to videoData?.path
            }
        })
        start = System.currentTimeMillis()
        task?.startWithProgress(PROGRESS_TIMEOUT_MS, PROGRESS_INTERVAL_MS, System.currentTimeMillis())
    }
}
