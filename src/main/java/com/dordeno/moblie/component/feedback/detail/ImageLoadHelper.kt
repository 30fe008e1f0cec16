package com.dordeno.moblie.component.feedback.detail

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads a chat picture into its view; the bubble around it wraps the picture. */
class ImageLoadHelper private constructor() {
    companion object {
        private val instance = ImageLoadHelper()
        fun get() = instance
    }

    fun display(url: String, imageView: ImageView, container: ViewGroup) {
        container.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        Glide.with(imageView.context).load(url).into(imageView)
    }
}
