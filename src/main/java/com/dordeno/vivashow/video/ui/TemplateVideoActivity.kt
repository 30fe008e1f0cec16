/*
 * Hosts a template video screen as a full-window activity that hands the real work to a
 * TemplateVideoFragment. initView sets up the window, pads the root layout by the system bar and
 * cutout insets, and attaches the fragment synchronously into fl_container. The activity stays
 * registered on the app EventBus from onCreate to onDestroy, so a ClosePersonalPageEvent posted
 * anywhere finishes it. The back key is passed to the fragment instead of closing the activity
 * directly.
 */
package com.dordeno.vivashow.video.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.greenrobot.eventbus.Subscribe
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.eventbus.EventBus
import com.dordeno.vivashow.eventbus_editor.ClosePersonalPageEvent
import com.dordeno.vivashow.video.R
import com.dordeno.vivashow.video.databinding.ModuleVideoTemplateVideoActivityBinding
import org.greenrobot.eventbus.ThreadMode

class TemplateVideoActivity : BaseActivity<ModuleVideoTemplateVideoActivityBinding>(
    ModuleVideoTemplateVideoActivityBinding::inflate) {

    /**
     * Set only in initView; onKeyDown dereferences it, so it must exist before the back key is
     * handled.
     */
    private var videoFragment: TemplateVideoFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy so the subscriber is not left registered after the
        // activity is gone.
        EventBus.getInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Returning true consumes the key, so whether the screen closes is left to the
                // fragment's onBack.
                videoFragment!!.onBack()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Delivered on the main thread, so finish() here is safe to call whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageClose(event: ClosePersonalPageEvent?) {
        finish()
    }

    override fun initView() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Keeps the display awake for as long as this window is shown, so playback is not
        // interrupted by the screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.rootLayout
        ) { v, insets ->
            applyInsets(v, insets)
        }
        // Intent extras are passed unchanged to the fragment.
        videoFragment = TemplateVideoFragment.newInstance(intent.extras)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        videoFragment?.run {
            fragmentTransaction.add(R.id.fl_container, this)
        }
        // Commits immediately and without throwing if state was already saved, so the fragment is
        // attached when initView returns.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    companion object {
        fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            return applyInsetsPadding(view, insets)
        }

        private fun applyInsetsPadding(
            view: View,
            insets: WindowInsetsCompat): WindowInsetsCompat {
            // The system bar type is combined with the display cutout, so a notch larger than the
            // status bar still sets the padding; for example a 24px status bar and an 80px cutout
            // give a top padding of 80.
            val toInsets = insets.getInsets(
                WindowInsetsUtils.getSystemBarsType(view, "v", insets, "insets") or
                        WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(toInsets.left, toInsets.top, toInsets.right, toInsets.bottom)
            // The insets are returned unconsumed, so child views still receive them after the
            // padding is applied.
            return insets
        }
    }
}
