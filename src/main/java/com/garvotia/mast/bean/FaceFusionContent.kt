package com.garvotia.mast.bean

import androidx.annotation.Keep

/**
 * AI 换脸相关实体类
 */

@Keep
data class FaceFusionContent(
    var userState: Int?,
    val country: String,
    val lang: String,
    val templateCode: String,
    val templateRule: String,
    var urlList: List<String>? = null,
)
