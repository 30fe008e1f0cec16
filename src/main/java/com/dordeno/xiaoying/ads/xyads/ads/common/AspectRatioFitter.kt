/*
 * Scales media dimensions to fill a view along one axis while keeping the media's aspect ratio.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import kotlin.Pair

internal class AspectRatioFitter {

    companion object {
        /**
         * 传入媒体(图像/视频)尺寸(mediaWidth, mediaHeight)，和需要展示的view宽(viewWidth)和高(viewHeight)，
         * 返回合适的满屏宽度和高度
         */
        fun fit(mediaWidth: Int, mediaHeight: Int, viewWidth: Int, viewHeight: Int): Pair<Int, Int> {
            // A zero media size would cause a division by zero below, so the media size is
            // returned unchanged.
            if (mediaWidth == 0 || mediaHeight == 0) {
                return Pair(mediaWidth, mediaHeight)
            }

            var finalWidth = viewWidth
            var finalHeight = viewHeight
            // 如果媒体缩放到与view的宽一样时，高度大于view的高，根据view的高来反向计算宽
            val h = mediaHeight * viewWidth / mediaWidth
            // Integer division truncates. Media 1920x1080 in a 1080x1920 view gives h 607, which
            // fits, so the result is (1080, 607). Media 1080x1920 in a 1080x1080 view gives h
            // 1920, which is too tall, so the width becomes 607 and the result is (607, 1080).
            if (h > viewHeight) {
                finalWidth = mediaWidth * viewHeight / mediaHeight
            } else {
                finalHeight = h
            }
            return Pair(finalWidth, finalHeight)
        }
    }
}
