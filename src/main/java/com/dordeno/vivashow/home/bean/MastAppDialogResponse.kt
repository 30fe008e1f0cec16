package com.dordeno.vivashow.home.bean

import androidx.annotation.Keep

import com.dordeno.mobile.platform.support.api.model.AppDialogResponse

import java.io.Serializable

// 模型序列化相关，不能混淆
@Keep
class MastAppDialogResponse(
    val appDialogResponse: AppDialogResponse
) : Serializable
