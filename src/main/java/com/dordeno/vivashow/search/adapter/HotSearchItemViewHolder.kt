/*
 * Binds one hot-search template into a fixed-width thumbnail whose height follows the template's
 * aspect ratio, snapped to a few standard shapes, and loads the image with Glide. The click
 * listener is set once in init and reads the template and callback stored by the latest bind, so a
 * recycled holder reports the item it currently shows.
 */
package com.dordeno.vivashow.search.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideUtils
import app.glide.ImageOptions
import app.util.DensityUtils
import app.util.ScreenUtils2
import com.dordeno.vivashow.config.ImageProcessConfig
import com.dordeno.vivashow.search.R
import com.lorlavia.mobile.tools.service.template.VidTemplate

class HotSearchItemViewHolder(itemRootView: View) : RecyclerView.ViewHolder(itemRootView) {

    val imageView: ImageView

    var template: VidTemplate? = null

    var itemClickListener: ((VidTemplate) -> Unit)? = null

    init {
        imageView = itemRootView.findViewById(R.id.iv_hot_search_item)
        itemRootView.setOnClickListener {
            template?.let {
                itemClickListener?.invoke(it)
            }
        }
    }

    fun bind(template: VidTemplate, itemClickListener: ((VidTemplate) -> Unit)?) {
        this.template = template
        this.itemClickListener = itemClickListener

        // Missing or non-positive dimensions fall back to 0.5625; e.g. 720 by 1280 also gives
        // 0.5625.
        val ratio: Double = if (template.width > 0 && template.height > 0) {
            (template.width.toFloat() / template.height.toFloat()).toDouble()
        } else {
            0.5625
        }
        // Branches are checked in order, so shared bounds go to the earlier branch: 0.6 maps to
        // 9/16 and 0.92 maps to 1. Anything below 0.5 or above 100 falls to 9/16.
        val whRatio: Float = when {
            0.5 <= ratio && ratio <= 0.6 -> 9f / 16f
            0.6 <= ratio && ratio <= 0.72 -> 0.67f
            1.001 <= ratio && ratio <= 100.0 -> 1f
            0.92 <= ratio && ratio <= 1.001 -> 1f
            0.82 <= ratio && ratio <= 0.92 -> 0.85f
            0.72 <= ratio && ratio <= 0.82 -> 3f / 4f
            else -> 9f / 16f
        }
        val screenWidth = ScreenUtils2.getScreenWidth(itemView.context)
        // E.g. a 1080px screen at density 3 gives (1080 - 192) / 3.7 = 240px wide, and 240 /
        // 0.5625 gives 426px high.
        val itemWidth = (screenWidth - DensityUtils.dp2px(16f + 48f)) / 3.7f
        // The cast requires the image's parent to be a LinearLayout.
        imageView.layoutParams = (imageView.layoutParams as LinearLayout.LayoutParams).apply {
            width = itemWidth.toInt()
            height = (itemWidth / whRatio).toInt()
        }
        GlideUtils.loadWithOptions(
            imageView, template.showImg.takeIf { it.isNullOrBlank().not() }
                ?: ImageProcessConfig.processImageUrl(template.icon),
            ImageOptions().apply {
                placeholderResId = R.color.color_1b202b
                errorResId = R.color.color_1b202b
            }
        )
    }
}
