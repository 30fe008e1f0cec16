/*
 * Provides a function object that inflates the gallery template layout binding, detached from any
 * parent view, for callers needing a LayoutInflater-to-binding function.
 */
package com.selterel.vivashow

import android.view.LayoutInflater
import droidninja.filepicker.databinding.VidActivityGalleryTemplateBinding

private object GalleryTemplateBindingInflater : (LayoutInflater) -> VidActivityGalleryTemplateBinding {
    override fun invoke(inflater: LayoutInflater): VidActivityGalleryTemplateBinding {
        return VidActivityGalleryTemplateBinding.inflate(inflater, null, false)
    }
}
