/*
 * Holds one ad configuration entry that Gson fills from JSON and that can be passed whole as a
 * Serializable object. Only code, key and adhierarchy carry explicit JSON names; the other fields
 * match by property name. Every parameter has a default, so a no-argument constructor exists and
 * missing JSON fields keep those defaults.
 */
package com.dordeno.vivashow.lib.ad

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so Gson's
 * reflection still finds the fields.
 */
@Keep
data class AdItem(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("key")
    val key: String = "",
    @SerializedName("adhierarchy")
    var adhierarchy: Int = 0,
    /** 广告关闭按钮出现时间  */
    var showCloseBtnTime: Int? = 0,
    /** 广告自动跳过时间  */
    var autoSkipTime: Int? = 0,
    /** 是否运营自己广告  */
    var isOperate: Boolean? = false,
    /** 请求广告类型  */
    var requestType: Int = 2,
    /** 广告展示概率  */
    var percentage: Int = 100,
    /** 出价方名称  */
    var adNetwork: String? = "",
    /** 出价方实例名称  */
    var adSourceInstanceName: String? = "",
    /** 激励广告的倒计时  */
    var rewardTime: Int? = 0,
    /** 自动刷新时间(秒)  */
    var autoRefreshSecond: Int? = 0,
    /** 广告返回id  */
    var adRespId: String? = "",
    /** 本地广告位置  */
    var adPos: Int = -1,
    /** 广告素材Id  */
    var adMaterialId: String? = "",
    /** 广告trace id  */
    var adTraceId: String? = "",
    val isFirstBidding: Boolean? = false
) :
    Serializable
