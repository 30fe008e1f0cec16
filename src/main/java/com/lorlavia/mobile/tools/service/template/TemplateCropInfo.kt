package com.lorlavia.mobile.tools.service.template

/**
 * isNeedFaceRecg and needClothes are ints; only 0 and 1 are documented.
 */
data class TemplateCropInfo(
    // 视频目标尺寸
    val cropWidth: Int,
    val cropHeight: Int,
    // 是否需要人脸检测 0 不需要  1 需要
    val isNeedFaceRecg: Int,
    // 最少人脸数
    val needFace: Int,
    // 是否需要衣服识别 0 不需要  1 需要
    val needClothes: Int,
    // 最少图片数
    val materialMin: Int,
    // 最多图片数
    val materialMax: Int,
    val faceConfigs: ArrayList<FaceConfig>
)
