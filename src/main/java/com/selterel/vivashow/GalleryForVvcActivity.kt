package com.selterel.vivashow

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.dordeno.vivashow.helper.LBMNotifyMgr

/**
 * The gallery a vvc template's pictures are picked in.
 */
class GalleryForVvcActivity : GalleryTemplateActivity() {
    override val insetsListener: OnApplyWindowInsetsListener = VvcWindowInsetsListener()

    override fun initView() {
        super.initView()
        // Leaving the editor loading page of this gallery's make closes the gallery too.
        LBMNotifyMgr.addCloseGalleryNotify(this, lifecycle) { finish() }
    }

    companion object {
        @JvmStatic
        fun applyWindowInsets(view: View, insets: WindowInsetsCompat) {
            GalleryTemplateActivity.onApplyInsets(view, insets)
        }
    }
}
