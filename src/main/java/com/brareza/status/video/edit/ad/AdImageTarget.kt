package com.brareza.status.video.edit.ad

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import target.BitmapViewTarget

internal class AdImageTarget(
    private val adView: AdViewImpl,
    private val onLoaded: () -> Unit,
    view: ImageView
) : BitmapViewTarget(view) {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // A failed load skips directly, and the countdown never starts.
        adView.onSkip?.invoke()
    }

    override fun onBitmapReady(resource: Bitmap) {
        adView.advertiseImage.setImageBitmap(resource)

        // 隐藏logo
        adView.logoImage.visibility = View.GONE
        adView.advertiseImage.visibility = View.VISIBLE
        onLoaded()
    }
}
