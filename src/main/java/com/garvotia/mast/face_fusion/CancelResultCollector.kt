/*
 * Handles each cancel result emitted to it. A null result is skipped. A result with code 200 and
 * success true turns on the helper's loading flag and tracks a cancel event. Anything else is only
 * logged.
 */
package com.garvotia.mast.face_fusion

import com.dordeno.vivashow.kotlinext.logDebug
import com.garvotia.mast.bean.FaceFusionCancelResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class CancelResultCollector(
    private val helper: FaceFusionHelper,
    private val tagSource: CoroutineScope,
) : FlowCollector<FaceFusionCancelResult?> {
    override suspend fun emit(value: FaceFusionCancelResult?) {
        handleResult(value)
    }

    private fun handleResult(value: FaceFusionCancelResult?) {
        value?.let {
            // Code 200 alone is not enough, because success must also be true.
            if (it.code == 200 && it.success) {
                helper.loadingFlow.value = true
                logDebug("cancelFaceFusionService success", tagSource.javaClass.name)
                helper.trackCancelEvent()
            } else {
                logDebug("cancelFaceFusionService failed $it", tagSource.javaClass.name)
            }
        }
    }
}
