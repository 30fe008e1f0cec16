/*
 * Hosts one of three template editor fragments, chosen from the EditorType extra in the launching
 * intent, and relays activity-level events to whichever one was created. Back key presses,
 * activity results and dialog button clicks go to the fragment fields, of which at most one is
 * non-null after afterInject, so safe calls skip the rest. The back-ask dialog sets confirmedExit
 * before handing the exit to EditorBackAdManager, and onDestroy reads that flag to decide whether
 * to release the EngineHolder engine. Insets for the system bars and display cutout become padding
 * on the root layout.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.dordeno.mast.crop.WindowInsetsUtils
import com.dordeno.vivashow.ad.EditorBackAdManager
import com.dordeno.vivashow.base.BaseActivity
import com.dordeno.vivashow.dialog.BackAskAdDialog
import com.dordeno.vivashow.dialog.CommonDialog
import com.dordeno.vivashow.dialog.VidBaseDialog
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.EditorType
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ActivityEditorPreviewBinding
import com.selterel.garvotia.module.tool.editor.misc.manager.ExportQuitDialogHelper
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelListener
import engine.EngineHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.EditorActivityListener

class EditorActivity : BaseActivity<ActivityEditorPreviewBinding>(ActivityEditorPreviewBinding::inflate),
    EditorActivityListener {

    /**
     * Each of these fields is set only in afterInject, for its matching editor type; the others
     * stay null.
     */
    private var templateEditorFragment: TemplateEditorFragment? = null
    private var templateMastEditorFragment: TemplateMastEditorFragment? = null
    private var templateBeatsEditorFragment: TemplateBeatsEditorFragment? = null

    /**
     * Holds the most recent back-ask dialog and is replaced on every showBackAskDialog call.
     */
    private var backDialog: CommonDialog? = null
    // 标记用户已确认退出编辑，销毁时才释放 engine
    private var confirmedExit = false

    private var template: VidTemplate? = null

    /**
     * Returning true consumes Back, so the default finish never runs and the hosting fragment's
     * onBackClick decides what follows.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            templateEditorFragment?.onBackClick()
            templateMastEditorFragment?.onBackClick()
            templateBeatsEditorFragment?.onBackClick()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
    }
    override fun afterInject() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { v, insets ->
            applyWindowInsetsPadding(v, insets)
        }

        val ft = supportFragmentManager.beginTransaction()
        val type: EditorType? =
            intent.extras!!.getSerializable(EditorType::class.java.name) as EditorType?
        val template_: VidTemplate? = intent.extras?.getParcelable("ARG_TEMPLATE")
        this.template = template_

        // Types 7, 8 and 9 select the plain, Mast and Beats editors; for any other type
        // R.id.fragment stays empty, but the transaction still commits.
        if (type == EditorType.getEditorType(7)) {
            templateEditorFragment = TemplateEditorFragment()
            // The whole extras bundle, including ARG_TEMPLATE, becomes the fragment's arguments.
            templateEditorFragment!!.arguments = intent.extras
            ft.replace(R.id.fragment, templateEditorFragment!!, "")
        } else if (type == EditorType.getEditorType(8)) {
            templateMastEditorFragment = TemplateMastEditorFragment()
            templateMastEditorFragment!!.arguments = intent.extras
            ft.replace(R.id.fragment, templateMastEditorFragment!!)
        } else if (type == EditorType.getEditorType(9)) {
            templateBeatsEditorFragment = TemplateBeatsEditorFragment()
            templateBeatsEditorFragment!!.arguments = intent.extras
            ft.replace(R.id.fragment, templateBeatsEditorFragment!!)
        }
        ft.commit()

        // Show ad at back on Editor page (after 2s delay)
        lifecycleScope.launch {
            // Because this runs in lifecycleScope, destroying the activity within the 2000 ms wait
            // cancels the ad call.
            delay(2000)
            EditorBackAdManager.showAdOnBack(this@EditorActivity)
        }
    }

    override fun showBackAskDialog() {
        val builder = BackAskAdDialog.BackAskBuilder()
            .setCancelable(true)
            .setHasTitle(true)
            .setTitle(getString(R.string.str_tools_edit))
            .setMessage(getString(R.string.str_tools_back_remove_video))
            .setHasLeftButton(true)
            .setRightButton(getString(R.string.str_tools_back_remove_cancel), CommonDialog.OnClickListener { vidDialogInterface ->
                vidDialogInterface.dismiss()
                // The Elvis chain moves past null fragment fields until it reaches the fragment
                // that exists.
                templateMastEditorFragment?.onBackCancel()
                    ?: templateEditorFragment?.onBackCancel()
                    ?: templateBeatsEditorFragment?.onBackCancel()
            })
            // Confirming sets confirmedExit so that onDestroy releases the engine, and it leaves
            // finishing to finishAfterAd instead of calling finish here.
            .setLeftButton(getString(R.string.str_tools_back_remove_enter), CommonDialog.OnClickListener {
                templateMastEditorFragment?.onBackConfirm()
                    ?: templateEditorFragment?.onBackConfirm()
                    ?: templateBeatsEditorFragment?.onBackConfirm()
                // 标记退出编辑，但不立即释放 engine
                confirmedExit = true
                // 广告关闭后执行退出
                EditorBackAdManager.finishAfterAd(this@EditorActivity)
            })
        backDialog = builder.build()
        // Dismissing the dialog sends onBackCancel to the Mast or plain editor fragment.
        (backDialog as? VidBaseDialog)?.setOnDissmissListener {
            templateMastEditorFragment?.onBackCancel()
                ?: templateEditorFragment?.onBackCancel()
        }
        backDialog?.show(supportFragmentManager)
    }

    /**
     * When the photo panel is hidden, this path calls onBackConfirm, sets confirmedExit so that
     * onDestroy releases the engine, and then calls finish.
     */
    override fun showQuitDialog() {
        val dialog = ExportQuitDialogHelper.showQuitExportingDialog(
            context = this,
            listener = object : PhotoPanelListener {
                override fun onPanelShown() {
                }

                override fun onPanelHidden() {
                    templateMastEditorFragment?.onBackConfirm()
                        ?: templateEditorFragment?.onBackConfirm()
                        ?: templateBeatsEditorFragment?.onBackConfirm()
                    confirmedExit = true
                    finish()
                }
            },
            template = template
        )
        // The quit click is reported with the same template before the dialog is shown.
        ExportQuitDialogHelper.reportQuitClick(this, template)
        dialog.show(supportFragmentManager)
    }

    /**
     * The result is forwarded to every fragment field, and null fields are skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        templateEditorFragment?.onActivityResult(requestCode, resultCode, data)
        templateMastEditorFragment?.onActivityResult(requestCode, resultCode, data)
        templateBeatsEditorFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 仅在用户确认退出编辑时，才释放 engine
        if (confirmedExit) {
            EngineHolder.getInstance().release()
        }
        // Pending ad state is reset on every destroy, whether or not the exit was confirmed.
        EditorBackAdManager.resetPendingAd()
    }

    companion object {
        private fun applyWindowInsetsPadding(
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // The system-bar and display-cutout type masks are OR-ed so that one Insets covers
            // both. For example, a 24px status bar becomes 24px of top padding.
            val systemBarsInsets: Insets = insets.getInsets(
                WindowInsetsUtils.getSystemBarsType(view, "v", insets, "insets") or WindowInsetsCompat.Type.displayCutout()
            )
            view.setPadding(
                systemBarsInsets.left, systemBarsInsets.top,
                systemBarsInsets.right, systemBarsInsets.bottom
            )
            // The insets are returned unchanged, so child views still receive them.
            return insets
        }
    }
}
