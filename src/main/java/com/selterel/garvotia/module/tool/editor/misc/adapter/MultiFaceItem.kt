/*
 * Pairs one detected face and its image point with the effect chosen for it and a mutable
 * selection flag.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter

import androidx.annotation.Keep
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import xiaoying.engine.base.QFaceDTUtils

@Keep
data class MultiFaceItem(
    val faceInfo: QFaceDTUtils.QFaceInfo,
    val imageFacePoint: ImageFacePoint,
    var selectFaceEffectItem: MultiFaceEffectItem? = null,
    var isSelected: Boolean = false,
)
