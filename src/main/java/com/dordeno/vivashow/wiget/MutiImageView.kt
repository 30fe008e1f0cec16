package com.dordeno.vivashow.wiget

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide

/**
 * Shows the images of a native ad side by side, each in an equal share of the row. The row keeps
 * the aspect of the ad image (width by height) when both are known.
 */
class MutiImageView(context: Context) : LinearLayout(context) {

    private var imageWidth = 0
    private var imageHeight = 0

    init {
        orientation = HORIZONTAL
    }

    fun setImageList(imageUrls: List<String>, imageWidth: Int, imageHeight: Int) {
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        removeAllViews()
        for (url in imageUrls) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(imageView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            Glide.with(imageView).load(url).into(imageView)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (imageWidth > 0 && imageHeight > 0 && childCount > 0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val rowHeight = width / childCount * imageHeight / imageWidth
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
