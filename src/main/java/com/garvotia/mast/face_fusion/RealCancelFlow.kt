/*
 * A cold flow that emits one cancel result for the business id. Errors from the call are printed,
 * and the flow then completes without a value.
 */
package com.garvotia.mast.face_fusion

import com.garvotia.mast.bean.FaceFusionCancelResult

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

internal fun FaceFusionHelper.realCancelFlow(businessId: String) = flow<FaceFusionCancelResult?> {
    emit(apiGetCancelResult(businessId))
}.catch { it.printStackTrace() }
