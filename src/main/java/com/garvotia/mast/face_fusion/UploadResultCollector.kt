/*
 * Turns each upload result that carries data into a query. It sets progress to 20 with the
 * server's estimated processing time, then calls queryFaceFusionService with the task id, the
 * business id and the template code. Results without data are ignored.
 */
package com.garvotia.mast.face_fusion

import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.garvotia.mast.bean.FaceFusionQueryContent
import com.garvotia.mast.bean.FaceFusionUploadResult
import com.garvotia.mast.bean.FaceProgressBean

import kotlinx.coroutines.flow.FlowCollector

internal class UploadResultCollector(
    private val helper: FaceFusionHelper,
    private val template: VidTemplate
) : FlowCollector<FaceFusionUploadResult> {
    /**
     * Nothing here suspends, so each result is fully handled before emit returns to the upstream
     * flow.
     */
    override suspend fun emit(value: FaceFusionUploadResult) {
        handleResult(value)
    }

    private fun handleResult(value: FaceFusionUploadResult) {
        value.data?.let { data ->
            val isUploadOk = helper.isUploadResultOk(value)
            // Progress 20 with the flag true is set whether or not the result is ready.
            helper.progressFlow.value = FaceProgressBean(20, data.serverEsTimatedProcessTime, true)
            if (isUploadOk) {
                FaceFusionQueryContent(
                    userType = helper.getUserType,
                    taskId = data.taskId,
                    businessId = data.businessId,
                    serverEsTimatedProcessTime = data.serverEsTimatedProcessTime,
                    localPath = helper.mRequestModel.getImageUri()
                )
                // The template code comes from the collector's template, not from the result data.
                helper.queryFaceFusionService(
                    taskId = data.taskId,
                    businessId = data.businessId,
                    templateCode = template.templateCode
                )
            } else {
                helper.queryFaceFusionService(
                    taskId = data.taskId,
                    businessId = data.businessId,
                    templateCode = template.templateCode
                )
            }
        }
    }
}
