package com.selterel.vivashow

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * The gallery a tool (photo enhancer, eraser) picks its one photo in.
 */
class GalleryForToolsActivity : GalleryTemplateActivity() {
    override val insetsListener: OnApplyWindowInsetsListener = ToolsWindowInsetsListener()

    companion object {
        @JvmStatic
        fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
            GalleryTemplateActivity.onApplyInsets(view, insets)
        }
    }
}
