/*
 * Hosts the user album page. On setup it pads the root container by the system-bar and
 * display-cutout insets, asks the pay service, if one is registered, to prepare its ad-related
 * dialog, and adds one FragmentUserAlbum to the page container. That same fragment instance
 * receives every back-key press.
 */
package com.dordeno.vivashow.personal

import android.view.KeyEvent
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.personal.databinding.ActivityPersonalBinding
import com.dordeno.vivashow.personal.page.album.FragmentUserAlbum
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.pay.IModulePayService

class PersonalActivity : BaseActivity<ActivityPersonalBinding>(ActivityPersonalBinding::inflate) {

    companion object {
        /**
         * 处理edgeToEdge显示,处理底部导航栏pading
         */
        @JvmStatic
        fun View.applyWindowInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
            applyInsetsPadding(insets)
            return insets
        }

        @JvmStatic
        private fun View.applyInsetsPadding(insets: WindowInsetsCompat): WindowInsetsCompat {
            // Both system bars and any display cutout are combined, so content stays clear of a
            // notch as well as the status and navigation bars.
            val windowInset = insets.getInsets(
                WindowInsetsUtils.getSystemBarsType(this, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout()
            )
            // This replaces any padding the view already had; e.g. insets of left 0, top 80, right
            // 0, bottom 48 become exactly those paddings.
            setPadding(windowInset.left, windowInset.top, windowInset.right, windowInset.bottom)
            return insets
        }
    }

    private val albumFragment = FragmentUserAlbum()

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed and handed to the album fragment, so the default back handling
        // never runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            albumFragment.onBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootContainer) { view, insets ->
            view.applyWindowInsets(insets)
        }
        // If no pay service is registered, the safe call skips this step.
        ModuleServiceMgr.getService(IModulePayService::class.java)?.preDialogByAds(this, null)

        supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_page_container, albumFragment)
            .commit()
    }
}
