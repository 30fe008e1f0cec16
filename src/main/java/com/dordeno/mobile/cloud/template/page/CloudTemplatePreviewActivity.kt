/*
 * Hosts a CloudTemplatePreviewFragment in an edge-to-edge window and pads the root view so content
 * stays clear of the system bars and display cutout. The fragment is built lazily from the
 * launching intent's extras. That one instance is added in onCreate and also receives activity
 * results and back-key presses. The activity listens on AppEventBus from onCreate until onDestroy and
 * finishes itself when a ClosePreEditorPageEvent is posted.
 */
package com.dordeno.mobile.cloud.template.page

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dordeno.mobile.cloud.template.R
import com.dordeno.vivashow.eventbus.ClosePreEditorPageEvent
import com.dordeno.vivashow.eventbus.AppEventBus
import org.greenrobot.eventbus.Subscribe

class CloudTemplatePreviewActivity : AppCompatActivity() {
    /**
     * Built once, on first read of fragment, so the instance added in onCreate is the same one
     * that later gets results and back presses. After recreation the restored instance is reused.
     */
    private val fragmentLazy = lazy {
        supportFragmentManager.findFragmentById(R.id.fl_container) as? CloudTemplatePreviewFragment
            ?: createFragment()
    }

    companion object{
        @JvmStatic
        private fun onWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            // The insets are returned unconsumed, so child views still receive them after the root
            // is padded.
            applySystemBarInsets(view, windowInsets)
            return windowInsets
        }

        /**
         * Pads the view by the system bar and display cutout insets.
         */
        @JvmStatic
        fun applySystemBarInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            // With several types in the mask, each side takes the largest inset among them. For
            // example, a 63px status bar and an 80px top cutout give 80px of top padding.
            val systemInsets: Insets =
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
            view.setPadding(
                systemInsets.left,
                systemInsets.top, systemInsets.right, systemInsets.bottom
            )
            return windowInsets
        }

        /**
         * 创建fragment
         */
        @JvmStatic
        fun CloudTemplatePreviewActivity.createFragment(): CloudTemplatePreviewFragment {
            return CloudTemplatePreviewFragment.newInstance(intent.extras)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on whatever its request code, so the fragment must filter out the
        // ones it did not start.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs only while registered, between onCreate and onDestroy, and closes this page whenever
     * the event is posted.
     */
    @Subscribe
    fun onCloseEditorPage(closePreEditorPageEvent: ClosePreEditorPageEvent) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is now drawn behind the system bars, which is why the inset listener below must
        // add padding.
        enableEdgeToEdge()
        setContentView(R.layout.library_cloud_template_preview_activity)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainView), ::onWindowInsets)
        AppEventBus.getInstance().register(this)
        // Reading fragment here is what first creates it from intent.extras.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_container, fragment)
                commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate so a destroyed activity stops receiving close
        // events.
        AppEventBus.getInstance().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // If the fragment returns true it handled the back press, and the key goes no
                // further. Otherwise the default handling runs.
                if (fragment.back()) {
                    return true
                }
                return super.onKeyDown(keyCode, event)
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    val fragment: CloudTemplatePreviewFragment
        get() {
            return fragmentLazy.value
        }
}
