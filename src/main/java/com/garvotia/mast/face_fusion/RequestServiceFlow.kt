/*
 * Each collection counts an attempt in the shared counter and shows attempts below 10 as progress.
 * It then blocks on the Rx result and either emits it or throws FaceFusionServiceException.
 */
package com.garvotia.mast.face_fusion

import com.garvotia.mast.bean.FaceFusionUploadResult
import com.garvotia.mast.bean.FaceProgressBean

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

import kotlin.jvm.internal.Ref

import io.reactivex.Single

import logging.Logger

// 上传接口请求流
internal inline fun FaceFusionHelper.requestFlow(
    repeatCount: Ref.IntRef,
    single: Single<FaceFusionUploadResult>
): Flow<FaceFusionUploadResult> = flow {
    val i = ++repeatCount.element
    // For example, the ninth attempt shows progress 9 and the tenth shows nothing.
    if (i < 10) {
        progressFlow.value = FaceProgressBean(i, null, false)
    }
    val result = single.blockingGet()
    if (result.code == 200 && result.success) {
        if (isUploadResultOk(result)) {
            emit(result)
            return@flow
        }
        // A successful result that is not yet ready is emitted only after a 3 s pause.
        delay(3000)
        emit(result)
    } else {
        throw FaceFusionServiceException(result.code, result.message)
    }
}

internal inline fun Flow<FaceFusionUploadResult>.withStartLog(): Flow<FaceFusionUploadResult> =
    onStart {
        Logger.log("requestService： start")
    }
