package com.selterel.vivashow

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * The gallery a vvc template's pictures are picked in.
 */
class GalleryForVvcActivity : GalleryTemplateActivity() {
    override val insetsListener: OnApplyWindowInsetsListener = VvcWindowInsetsListener()

    companion object {
        @JvmStatic
        fun applyWindowInsets(view: View, insets: WindowInsetsCompat) {
            GalleryTemplateActivity.onApplyInsets(view, insets)
        }
    }
}
