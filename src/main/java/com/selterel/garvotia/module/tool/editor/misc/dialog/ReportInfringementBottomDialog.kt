/*
 * Bottom-sheet dialog that offers a report action and a cancel action. The host sets
 * reportClickListener, and showAllowingStateLoss adds the fragment with a commit that tolerates
 * state loss instead of calling show().
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selterel.garvotia.module.tool.editor.R

class ReportInfringementBottomDialog : BottomSheetDialogFragment() {

    /**
     * Invoked before the dialog dismisses when report is tapped; when it is null, the tap only
     * dismisses.
     */
    var reportClickListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.report_bottom_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.tool_editor_dialog_bottom_report, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View?) {
        // Both the back press and a touch outside the sheet cancel the dialog.
        setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        view?.let {
            it.findViewById<TextView>(R.id.tv_report)?.setOnClickListener {
                reportClickListener?.invoke()
                // dismissAllowingStateLoss lets the tap close the dialog even after the host's
                // state has been saved.
                dismissAllowingStateLoss()
            }
        }
        view?.let {
            it.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        // Set DialogFragment's private show flags so the dialog can be committed allowing state loss
        try {
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        // Reflection failures above are only printed, so the fragment is still added;
        // commitAllowingStateLoss lets the add go through after the manager has saved its state,
        // where a plain commit would throw IllegalStateException.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }
}
