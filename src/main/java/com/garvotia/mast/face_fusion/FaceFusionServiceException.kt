/*
 * Carries a service result code, and requestFlow throws it for failed uploads.
 */
package com.garvotia.mast.face_fusion

class FaceFusionServiceException(
    val code: Int,
    private val errorMessage: String
) : Exception(errorMessage)
