/*
 * Hosts one fragment chosen at launch. onPreCreate reads the fragment class name and argument
 * bundle from the intent, and initView instantiates that class and adds it to the container, so
 * onPreCreate must run first. Back presses and results with request code 670 go to the hosted
 * fragment, and the companion pads the content view to clear the system bars and the display
 * cutout.
 */
package com.dordeno.vivashow.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.base.databinding.ActivitySimpleFragmentBinding
import com.lorlavia.lib.annotation.LeafType
import logging.Logger
import router.Router
import router.RouterBranch

@Router(
    leafType = LeafType.ACTIVITY,
    branch = RouterBranch(name = "com.dordeno.vivashow.base.RouterMapBase"),
    scheme = "base/SimpleFragmentActivity"
)
class SimpleFragmentActivity : BaseActivity<ActivitySimpleFragmentBinding>(ActivitySimpleFragmentBinding::inflate) {
    var mFragmentName: String? = null
    var mFragmentExtra: Bundle? = null
    var fragment: Fragment? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for request code 670 belong to the hosted fragment
        if (requestCode == 670) {
            // If no fragment exists yet, the result is dropped.
            fragment?.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // A BaseFragment can keep the back press by returning true from onBack. Any other
        // fragment, or no fragment, gets the default behaviour.
        fragment?.run {
            if (this is BaseFragment<*>) {
                if (!this.onBack()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        } ?: run {
            super.onBackPressed()
        }
    }

    override fun onStart() {
        // An IllegalStateException during start closes the activity instead of propagating.
        try {
            super.onStart()
        } catch (e: IllegalStateException) {
            finish()
        }
    }

    override fun initView() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.content) { v, insets -> applyWindowInsets(v, insets) }
        // This throws if the intent carried no SIMPLE_FRAGMENT_NAME extra.
        fragment = Fragment.instantiate(this, mFragmentName!!, mFragmentExtra)
        supportFragmentManager.beginTransaction().add(R.id.container, fragment!!).commit()
    }

    override fun onPreCreate() {
        mFragmentName = intent.getStringExtra("SIMPLE_FRAGMENT_NAME")
        mFragmentExtra = intent.getBundleExtra("SIMPLE_FRAGMENT_EXTRA")
        Logger.log("AppActivityLifecycleManage", "SimpleFragmentActivity Fragment=$mFragmentName ,mFragmentExtra=$mFragmentExtra")
    }

    companion object {
        @JvmStatic
        fun applyWindowInsets(
            v: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            return applyCutoutPadding(v, insets)
        }

        // Pads the view so its content stays clear of the display cutout
        @JvmStatic
        fun applyCutoutPadding(view: View, compat: WindowInsetsCompat):WindowInsetsCompat{
            // The system-bar types and the display cutout are requested together and applied as
            // padding, and the insets object is returned unchanged.
            val insets = compat.getInsets(
                WindowInsetsUtils.getSystemBarsType(
                    view,
                    "v",
                    compat,
                    "insets"
                ) or WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            return compat
        }
    }
}
