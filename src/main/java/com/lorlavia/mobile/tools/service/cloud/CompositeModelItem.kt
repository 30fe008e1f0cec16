package com.lorlavia.mobile.tools.service.cloud

import androidx.annotation.Keep
import com.dordeno.mobile.engine.composite.model.CompositeModel

/**
 * 通过远程获取的合成信息
 */
@Keep
data class CompositeModelItem(
    val ruleStr: String,
    val mediaList: List<CompositeModel.Media>
)
