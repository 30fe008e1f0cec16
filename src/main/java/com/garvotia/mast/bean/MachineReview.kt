package com.garvotia.mast.bean

import androidx.annotation.Keep

/**
 * The machine review of uploaded pictures (/api/rest/review/machine/review and queryResult):
 * the request names the picture URLs, the answer the review task, its query the review state
 * (1 = passed).
 */
@Keep
data class MachineReviewReq(val urls: List<String>)

@Keep
data class MachineReviewResp(
    val code: Int = 0,
    val data: MachineReviewData? = null,
    val message: String = "",
    val success: Boolean = false,
)

@Keep
data class MachineReviewQueryData(val taskId: String = "", val reviewState: Int = 0)

@Keep
data class MachineReviewQueryResultResp(
    val code: Int = 0,
    val data: MachineReviewQueryData? = null,
    val message: String = "",
    val success: Boolean = false,
)
