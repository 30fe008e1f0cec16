/*
 * Passes export progress through c0_2.a with fixed arguments and publishes the result on the
 * helper's progress flow.
 */
package com.garvotia.mast.face_fusion

import com.google.android.exoplayer2.audio.c0_2
import com.garvotia.mast.bean.FaceProgressBean

// 根据导出进度更新进度流
internal fun FaceFusionHelper.updateExportProgress(progress: Int) {
    val mapped = c0_2.a(progress, 30, 100, 70)
    progressFlow.value = FaceProgressBean(mapped, null, false)
}
