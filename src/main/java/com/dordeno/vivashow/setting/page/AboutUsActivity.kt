/*
 * Shows the about page with a back button that finishes it and a version line filled from the
 * package info, and sets an insets listener on its root. The companion's static function pads a
 * given view by the system bar and cutout insets.
 */
package com.dordeno.vivashow.setting.page

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.setting.R

/** About us: the app's name and version. */
class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_about_us)
        val root = findViewById<View>(R.id.about_us_root)
        ViewCompat.setOnApplyWindowInsetsListener(root, AboutUsInsetsListener())
        findViewById<View>(R.id.about_us_back).setOnClickListener { finish() }
        // versionName may be null, and then the version line is formatted with an empty string.
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        findViewById<TextView>(R.id.about_us_version).text = getString(R.string.str_setting_version, version)
    }

    companion object {
        @JvmStatic
        fun applyInsetsListener(view: View, insets: WindowInsetsCompat) {
            // Asking for both type masks at once gives, on each side, the larger of the bar and
            // cutout insets. All four values replace the view's earlier padding.
            val bars = insets.getInsets(
                WindowInsetsUtils.getSystemBarsType(view, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        }
    }
}
