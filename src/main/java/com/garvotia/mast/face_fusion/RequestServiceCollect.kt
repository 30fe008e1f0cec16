/*
 * Collects the upload flow into an UploadResultCollector for this helper and template. It suspends
 * until the flow completes or fails.
 */
package com.garvotia.mast.face_fusion

import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.garvotia.mast.bean.FaceFusionUploadResult

import kotlinx.coroutines.flow.Flow

internal suspend inline fun FaceFusionHelper.collectUploadResults(
    flow: Flow<FaceFusionUploadResult>,
    vidTemplate: VidTemplate
) {
    flow.collect(UploadResultCollector(this, vidTemplate))
}
