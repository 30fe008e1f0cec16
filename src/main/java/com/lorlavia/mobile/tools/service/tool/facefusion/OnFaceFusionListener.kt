/*
 * Callbacks for the face fusion flow: showing an ad or a wait dialog, then success or failure.
 */
package com.lorlavia.mobile.tools.service.tool.facefusion

interface OnFaceFusionListener {
    /**
     * 展示广告弹框
     */
    fun onShowAd()
    /**
     * 展示正在换装等待弹框
     */
    fun onShowDialog()
    /**
     * 换装成功
     */
    fun onSuccess()
    /**
     * 换装失败
     */
    fun onError()
}
