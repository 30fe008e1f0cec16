package com.dordeno.vivashow.lib.ad

import org.json.JSONException

/**
 * Only onAdFailedToLoad, onAdLoaded and onAdRevenueUpdated are abstract; the rest default to empty
 * bodies. Overrides inherit the curLevelRequestType default of 2 and cannot declare their own.
 */
interface AdLoadListener {

    //家在出错，另外一种情况 没fill
    fun onAdFailedToLoad(code: String, errorMsg: String, adItem: AdItem?, curLevelRequestType: Int = 2)

    // 开始请求广告
    fun onAdStartLoad(adItem: AdItem?) {}

    // 加载广告成功
    fun onAdLoaded(adItem: AdItem?, curLevelRequestType: Int = 2)

    // 广告已可展示
    fun onAdReadyToShow(adItem: AdItem?) {}

    // 激励广告发放奖励
    fun onAdRewarded() {}

    /**
     * errorCodeList may be null, and the default body ignores it.
     */
    fun onErrorCodeListReported(errorCodeList: String?) {}

    /**
     * 竞价结果 事件
     * @param isSuccess 返回成功或失败
     * @param usedItem 返回使用的广告
     * @param requestList 返回请求的广告集合
     * */
    @Throws(JSONException::class)
    fun onSaasResult(isSuccess: Boolean, requestList: MutableList<SaasAdRequestResultItem>, usedItem: SaasAdRequestResultItem? = null, bidTiming: String? = null) {}

    /**
     * 竞价类型的请求结果，每次走完填充流程之后会返回
     * @param code，请求返回失败时的错误码
     * @param errorMsg，请求返回失败时的错误信息
     * */
    fun onSaasEachRequestResult(isSuccess: Boolean, adItem: AdItem?, code: String? = null, errorMsg: String? = null) {}


    fun onAdImpressed(adItem: AdItem?) {}

    // 广告点击
    fun onAdClicked(adItem: AdItem?) {}

    // 广告渲染收益
    fun onAdRevenueUpdated(impressionRevenue: AdRevenueInfo?)

    // 广告浏览收益
    fun onAdImpressionRevenue(impressionRevenue: AdRevenueInfo?) {}

    // 广告关闭
    fun onAdClosed() {}
}
