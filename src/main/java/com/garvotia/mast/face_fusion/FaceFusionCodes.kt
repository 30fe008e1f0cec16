/*
 * Groups integer status codes as compile-time constants in one object so callers compare against
 * shared values. Because each is a const val, its value is inlined into calling code, so changing
 * a number here needs those callers recompiled.
 */
package com.garvotia.mast.face_fusion

object FaceFusionCodes {
    const val codeGeneric = 9999
    const val codeTimeout = 10000
    const val codeNetwork = 10001
    const val codeCancelled = 10002
    const val codeFailed = 10003
    const val codeRetry = 10004
    const val codeTemplateError = 10902001
    const val codeTemplateLoad = 10902100
    const val codeUploadStart = 10902101
    const val codeUploadDone = 10902102
    const val codeUploadFail = 10902103
    const val codeUploadCancel = 10902104
    const val codeResultEmpty = 10901001
    const val codeUnsupported = 101
    const val codeQuotaExceeded = 10902009
    const val codeLimit = 1090100
    const val codeAuthFailed = 10902011
    const val codeAuthExpired = 10902012
    const val codeAuthMissing = 10902013
    const val codeAuthInvalid = 10902014
    const val codeAuthRefused = 10902015
    const val codeNone = 0
}
