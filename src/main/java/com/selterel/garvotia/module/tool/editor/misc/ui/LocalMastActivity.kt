/*
 * Hosts a LocalMastFragment and passes it the intent extras, activity results, back presses and
 * back-key events. It also implements the EditorActivityListener callbacks that show the exit
 * dialogs. The confirm paths of both dialogs set pendingExit (the back-ask one finishes after an
 * ad), so onDestroy releases the shared engine only in that case. afterInject also schedules a delayed
 * back ad and pads the root layout to clear system bars and cutouts.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.pririvex.engine.PerfBenchmark
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.ad.EditorBackAdManager
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.dialog.BackAskAdDialog
import com.dordeno.vivashow.dialog.VidBaseDialog
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ActivityLocalMastBinding
import com.selterel.garvotia.module.tool.editor.misc.manager.ExportQuitDialogHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelListener
import engine.EngineHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.EditorActivityListener

class LocalMastActivity : BaseActivity<ActivityLocalMastBinding>(ActivityLocalMastBinding::inflate), EditorActivityListener {

    /**
     * Assigned only in afterInject; onActivityResult and onBackPressed dereference it with !!, so
     * they rely on afterInject having run first.
     */
    private var mastFragment: LocalMastFragment? = null
    private var template: VidTemplate? = null
    private var backDialog: VidBaseDialog? = null

    override fun afterInject() {
        PerfBenchmark.startBenchmark("ve_enter")

        // Copies every intent extra into a new bundle so the fragment gets the same arguments,
        // while the template is also kept here for the quit dialog.
        val bundle = Bundle().apply {
            putAll(intent.extras)
        }
        template = intent.extras?.getParcelable<VidTemplate>("ARG_TEMPLATE")
        mastFragment = LocalMastFragment().apply {
            arguments = bundle
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment, mastFragment!!, "LocalMastActivity")
            .commit()

        // Runs on lifecycleScope, so if the activity is destroyed within the 2000 ms delay the
        // coroutine is cancelled and no ad is requested.
        lifecycleScope.launch {
            delay(2000)
            EditorBackAdManager.showAdOnBack(this@LocalMastActivity)
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { v, insets ->
            applyInsetsPadding(v, insets)
            insets
        }
    }

    /**
     * The fragment sees the result before the activity's own handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mastFragment!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so the system back action never finishes the activity directly; the
     * fragment decides what happens.
     */
    override fun onBackPressed() {
        mastFragment!!.onBackPressed()
    }

    override fun showBackAskDialog() {
        // A back press while the dialog is showing only closes it, so repeated presses toggle
        // rather than stack dialogs.
        if (backDialog != null && backDialog!!.isShow()) {
            backDialog?.dismiss()
        } else {
            val builder = BackAskAdDialog.BackAskBuilder()
                .setCancelable(true)
                .setHasTitle(true)
                .setTitle(getString(R.string.str_tools_edit))
                .setMessage(getString(R.string.str_tools_back_remove_video))
                .setHasLeftButton(true)
                .setRightButton(getString(R.string.str_tools_back_remove_cancel)) { vidDialogInterface ->
                    vidDialogInterface.dismiss()
                    mastFragment?.onBackCancel()
                }
                // Confirming sets pendingExit before the ad-driven finish, so onDestroy will release
                // the engine.
                .setLeftButton(getString(R.string.str_tools_back_remove_enter)) {
                    mastFragment?.onBackConfirm()
                    pendingExit = true
                    EditorBackAdManager.finishAfterAd(this)
                }
            backDialog = builder.build() as VidBaseDialog
            // Whenever the dialog is dismissed, the fragment is told onBackCancel.
            backDialog!!.setOnDissmissListener {
                mastFragment?.onBackCancel()
            }
            backDialog?.show(supportFragmentManager)
        }
    }

    /**
     * Set when the user confirms leaving, by the back-ask or the quit-export dialog; only then
     * onDestroy releases the engine.
     */
    private var pendingExit: Boolean = false
    override fun showQuitDialog() {
        val dialog = ExportQuitDialogHelper.showQuitExportingDialog(this, object : PhotoPanelListener {
            override fun onPanelShown() {}
            // Hiding the quit panel both confirms the back action to the fragment and closes the
            // activity.
            override fun onPanelHidden() {
                mastFragment?.onBackConfirm()
                pendingExit = true
                finish()
            }
        }, template)
        ExportQuitDialogHelper.reportQuitClick(this, template)
        dialog.show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (pendingExit) {
            EngineHolder.getInstance().release()
        }
        // Runs on every destroy, whether or not the exit was confirmed.
        EditorBackAdManager.resetPendingAd()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so onBackPressed is not reached through this key
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mastFragment?.onBackClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    // Pads the view so its content stays clear of system bars and display cutouts
    private fun applyInsetsPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Combining the type masks with "or" yields the largest inset per edge; for example, a 24
        // px status bar and a 32 px top cutout give 32 px of top padding.
        val safeInsets = insets.getInsets(
            WindowInsetsUtils.getSystemBarsType(v, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout()
        )
        v.setPadding(safeInsets.left, safeInsets.top, safeInsets.right, safeInsets.bottom)
        return insets
    }

    companion object {
        /**
         * Pads the view clear of system bars and display cutouts, as the activity's own insets
         * listener does.
         */
        @JvmStatic
        fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
            val safeInsets = insets.getInsets(
                WindowInsetsUtils.getSystemBarsType(v, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout()
            )
            v.setPadding(safeInsets.left, safeInsets.top, safeInsets.right, safeInsets.bottom)
        }
    }
}
