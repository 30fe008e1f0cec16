/*
 * Glide bitmap target for the splash ad image. On success it swaps the logo for the ad image and
 * then runs onLoaded. On failure it calls the view's skip callback so the splash moves on without
 * an ad.
 */
package com.brareza.status.video.edit.ad

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

internal class AdImageTarget(
    private val adView: AdViewImpl,
    private val onLoaded: () -> Unit,
    view: ImageView
) : BitmapImageViewTarget(view) {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        adView.onSkip?.invoke()
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        adView.advertiseImage.setImageBitmap(resource)

        // 隐藏logo
        adView.logoImage.visibility = View.GONE
        adView.advertiseImage.visibility = View.VISIBLE
        onLoaded()
    }
}
