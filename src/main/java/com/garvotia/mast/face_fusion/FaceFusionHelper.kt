package com.garvotia.mast.face_fusion

import com.dordeno.vivashow.kotlinext.TAG
import com.dordeno.vivashow.kotlinext.logDebug
import com.dordeno.vivashow.kotlinext.toJson
import com.garvotia.mast.bean.FaceFusionCancelContent
import com.garvotia.mast.bean.FaceFusionCancelResult
import com.garvotia.mast.bean.FaceFusionQueryContent
import com.garvotia.mast.bean.FaceFusionQueryResult
import com.garvotia.mast.bean.FaceProgressBean
import com.garvotia.mast.bean.VideoFaceFusionOutput
import http.core.HttpCoreFacade
import http.core.JsonBodyBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.json.JSONObject
import os.i0_2
import remoteapi.FaceFusionApi
import kotlin.math.min

abstract class FaceFusionHelper {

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
     * 取消融合制作
     */
    private suspend fun apiGetCancelResult(businessId: String?): FaceFusionCancelResult {
        return withContext(Dispatchers.IO) {
            val faceFusionCancelContent = FaceFusionCancelContent(
                businessId,
                getUserTypeResolved(),
            )
            val jsonStr: String = faceFusionCancelContent.toJson() ?: ""
            val jsonData = JSONObject(jsonStr)
            val service = HttpCoreFacade.createService(
                FaceFusionApi::class.java,
                "/api/rest/cfc/file/out/cancel/make",
            )
            val body = JsonBodyBuilder.buildRequestBody(
                "/api/rest/cfc/file/out/cancel/make",
                jsonData,
                null,
            )
            service.cancelFaceFusion(body).i()
        }
    }

    /**
     * 记录下架的模版
     */
    private fun deleteTemplate(ttid: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // A failure to record the template is printed and otherwise ignored.
            val result = runCatching {
                FaceFusionHints.getTipSet().add(ttid)
            }
            // 打印
            if (result.isSuccess) {
                Logger.log("删除下架的模版 $ttid")
            }
            result.exceptionOrNull()?.printStackTrace()
        }
    }

    private fun onDownloadProgress(progress: Long) {
        CoroutineScope(Dispatchers.Main).launch {
            // Download progress maps into the range above 50 with integer division: 0 gives 50,
            // 100 gives 70, and 7 gives 51.
            val robotProgress = ((progress / 5).toInt() + 50)
            progressFlow.value = FaceProgressBean(robotProgress, null, false)
        }
    }

    private fun logQueryStart() {
        Logger.log("queryFaceFusionService： start")
    }

    private fun queryFaceFusionService(queryRequest: i0_2<FaceFusionQueryResult>, repeatTimes: Int) {
        var repeatCount = 0
        val times = getCurrentTime()
        // 轮询查询结果，直到完成、失败或超时
        val flow = flow<VideoFaceFusionOutput> {
            while (true) {
                repeatCount++
                progressFlow.value = FaceProgressBean(
                    min(repeatCount * 3 + BASE_PROGRESS, MAX_PROGRESS),
                    null,
                    false,
                )
                val result = queryRequest.i()
                // A poll counts as answered only when both the code is 200 and the success flag is
                // set.
                if (result.code == 200 && result.success) {
                    when (result.data.jobStatusCode) {
                        0, 1, 3 -> {
                            // The timeout applies only while the job is still pending (0, 1, 3).
                            // Elapsed time since the start of polling is compared with
                            // repeatTimes, not with the poll count.
                            if (getCurrentTime() - times > repeatTimes) {
                                throw FaceFusionServiceException(MAKE_TIMEOUT_CODE, "make timeout")
                            }
                            delay(POLL_INTERVAL_MS)
                        }
                        5 -> throw FaceFusionServiceException(result.code, result.message)
                        7 -> {
                            val videoFaceFusionOutput = result.data.videoFaceFusionOutput
                                ?: throw FaceFusionServiceException(UNKNOWN_STATUS_CODE, result.message)
                            // Emitting once and breaking completes the flow, so collect runs its
                            // block at most once per query.
                            emit(videoFaceFusionOutput)
                            break
                        }
                    }
                } else {
                    // Only these two failure codes keep polling; any other non-success response
                    // ends the flow with that code.
                    if (result.code != RETRYABLE_STATUS_CODE && result.code != RETRYABLE_STATUS_CODE_2) {
                        throw FaceFusionServiceException(result.code, result.message)
                    }
                    if (getCurrentTime() - times > repeatTimes) {
                        throw FaceFusionServiceException(MAKE_TIMEOUT_CODE, "make timeout")
                    }
                    delay(POLL_INTERVAL_MS)
                }
            }
        }.onStart { logQueryStart() }

        CoroutineScope(Dispatchers.IO).launch {
            flow.collect { output ->
                logDebug("queryFaceFusionService：onSuccess", TAG)
                progressFlow.value = FaceProgressBean(QUERY_SUCCESS_PROGRESS, null, false)
                callback?.onSuccess(output)
                queryTask = null
                // Duration is stored in whole seconds; the fractional part is truncated.
                makeDuration = (System.currentTimeMillis() - makeStartTime) / 1000
                downVideo(output.videoUrl)
                handleFusionOutput(output)
            }
        }
    }

    class Callback : FaceFusionQueryCallback<VideoFaceFusionOutput> {
        override fun onQueryContent(faceFusionQueryContent: FaceFusionQueryContent) {
        }

        override fun onSuccess(data: VideoFaceFusionOutput) {
        }

        override fun onError(code: Int, message: String) {
        }
    }
}
