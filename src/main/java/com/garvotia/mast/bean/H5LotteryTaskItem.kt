/*
 * Lottery task entry in which every field is nullable, so callers must null-check each count
 * before doing arithmetic with it.
 */
package com.garvotia.mast.bean

import androidx.annotation.Keep

@Keep
data class H5LotteryTaskItem(
    val activityCode: String?,      // 活动ID
    val taskType: Int?,             // 任务类型
    val taskDetail: String?,        // 任务名称
    val finishedCount:Int?,         // 已完成的抽奖次数
    val limitCompleteCount:Int?,    // 可完成的抽奖次数
    val remainCount:Int?            // 剩余抽奖次数
)
