/*
 * Contract between the splash-ad presenter, which requests and picks an ad, and the view, which
 * loads its image, shows countdown text and skips.
 */
package com.brareza.status.video.edit.ad

interface AdPresenter {
    /**
     * 请求广告数据
     */
    fun request()

    fun onBannerClick()

    interface AdView {
        fun isDestroyed(): Boolean

        /**
         * 显示无广告图的页面
         */
        fun showEmpty()

        abstract fun loadImage(
            url: String,
            loadImageCallback: () -> Unit
        )

        abstract fun showTimeout(string: String)

        fun skip()

    }
}
