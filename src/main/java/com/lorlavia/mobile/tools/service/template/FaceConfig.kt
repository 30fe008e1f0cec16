/*
 * Holds whether face detection is required and a face count.
 */
package com.lorlavia.mobile.tools.service.template

data class FaceConfig(
    val needFaceDetection:Boolean,
    val needFaceNumber: Int
)
