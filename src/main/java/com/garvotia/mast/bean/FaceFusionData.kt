package com.garvotia.mast.bean

import android.net.Uri
import androidx.annotation.Keep

/**
 * The face-fusion job the server opened for an upload (/api/rest/cfc/file/out/make): its ids and
 * the server's estimate of the processing time.
 */
@Keep
data class FaceFusionData(
    val taskId: String = "",
    val businessId: String = "",
    val serverEsTimatedProcessTime: Int? = null,
)

/**
 * A face-fusion job's state (/api/rest/cfc/file/out/queryResult): jobStatusCode 0, 1 or 3 while it
 * runs, 5 failed, 7 done with its output.
 */
@Keep
data class FaceFusionQueryData(
    val jobStatusCode: Int = 0,
    val videoFaceFusionOutput: VideoFaceFusionOutput? = null,
)

/** The result of a face-fusion job: where its video is. */
@Keep
data class VideoFaceFusionOutput(val videoUrl: String = "")

/** The query of a face-fusion job; the local picture it was made from stays on the device. */
@Keep
data class FaceFusionQueryContent(
    val userType: Int?,
    val taskId: String?,
    val businessId: String?,
    val serverEsTimatedProcessTime: Int? = null,
    @Transient val localPath: Uri? = null,
)
