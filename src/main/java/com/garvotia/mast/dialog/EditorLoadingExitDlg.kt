/*
 * Shows a cancelable dialog with OK and Cancel buttons; each button reports the tap through
 * dlgClickCallback and then dismisses the dialog. While its view exists, the dialog asks
 * TopOnNativeAdMgr to load and show a native ad for the "back_ask_dialog" placement, bound to the
 * view's lifecycle. After every dismissal it preloads that same placement. Callers set
 * dlgClickCallback before the user taps; if it is null, a tap only closes the dialog.
 */
package com.garvotia.mast.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import com.garvotia.mast.R

class EditorLoadingExitDlg : DialogFragment(R.layout.dialog_mast_editor_loading_exit) {
    private var tvOk: TextView? = null
    private var tvCancel: TextView? = null
    private var mDialogLinearLayout: ConstraintLayout? = null
    var dlgClickCallback: DlgClickCallback? = null

    companion object {
        /**
         * Applies the dialog theme and the cancelable flag before the dialog is shown, and
         * attaches an empty arguments bundle.
         */
        fun newInstance(): EditorLoadingExitDlg {
            val args = Bundle()
            val fragment = EditorLoadingExitDlg()
            fragment.setStyle(STYLE_NORMAL, R.style.BaseDialogFragmentTheme)
            fragment.isCancelable = true
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs on any dismissal, including back press or outside tap, so the preload happens after
     * every close.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //preLoad
        TopOnNativeAdMgr.preloadAd("back_ask_dialog")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvOk = view.findViewById(R.id.tv_ok)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvOk?.setOnClickListener {
            dlgClickCallback?.onConfirm()
            // dismissAllowingStateLoss avoids an IllegalStateException if the host has already
            // saved its state.
            dismissAllowingStateLoss()
        }
        // Cancel notifies the callback, then dismisses.
        tvCancel?.setOnClickListener {
            dlgClickCallback?.onCancel()
            dismissAllowingStateLoss()
        }
        mDialogLinearLayout =
            view.findViewById(R.id.ll_dialog)

        //加载Native广告
        val topOnNativeView = view.findViewById<ATNativeView>(R.id.topon_native)
        val topOnNativeContentView =
            view.findViewById<View>(com.dordeno.vivashow.base.R.id.topon_native_content)
        // The lambda inside the parentheses reveals the ad view, and the trailing lambda swaps the
        // dialog card's background.
        TopOnNativeAdMgr.loadAndWaitForShow(
            "back_ask_dialog",
            topOnNativeView, topOnNativeContentView, viewLifecycleOwner.lifecycle,
            {
                topOnNativeView.visibility = View.VISIBLE
            }) {
            mDialogLinearLayout?.setBackgroundResource(com.dordeno.vivashow.base.R.drawable.vid_dialog_simple_bg2)
        }
    }

    /**
     * Exactly one method is called per button tap, and it runs before the dismissal.
     */
    interface DlgClickCallback {

        fun onCancel()
        fun onConfirm()
    }
}
