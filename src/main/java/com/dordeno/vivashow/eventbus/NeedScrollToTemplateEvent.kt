package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * 入口模版滑至对应
 */
data class NeedScrollToTemplateEvent(
    val ttid: String
):Serializable
