/*
 * Holds one update of a source model, with its index, time, and both current and original position
 * info.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel
import com.dordeno.engine.component.vvc.vvcsdk.model.editor.VVCPosInfo

/**
 * As a data class, its equality and copy use all five fields.
 */
data class UpdateVVCSourceItem(
    val index: Int,
    val vvcSourceModel: VVCSourceModel,
    val time: Int,
    val curVVCPosInfo: VVCPosInfo,
    val originVVCPosInfo: VVCPosInfo
)
