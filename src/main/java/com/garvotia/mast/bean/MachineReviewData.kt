/*
 * Review payload that carries only a task id, which defaults to an empty string.
 */
package com.garvotia.mast.bean

import androidx.annotation.Keep

@Keep
data class MachineReviewData (
    val taskId: String = ""
        )
