/*
 * Shows a delete-confirmation dialog with cancel and delete buttons and reports the choice to an
 * optional listener. The window is made transparent when the view is created and resized to 300 dp
 * wide on each resume. Each button calls its matching listener method if a listener is set, then
 * dismisses the dialog. show() first removes this fragment from the manager and then shows it
 * again, and it prints any exception instead of throwing it.
 */
package com.selterel.library.widget.component.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.util.DensityUtils
import com.selterel.library.widget.R

class AlbumDelDialogFragment : DialogFragment() {
    /**
     * If this is left null, both buttons only dismiss the dialog.
     */
    var albumOperatorListener: AlbumOperatorListener? = null

    @Override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background leaves only the inflated layout's own drawing visible.
        requireDialog().getWindow()?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.library_widget_dialog_album_delete, container, false)
    }

    @Override
    override fun onResume() {
        super.onResume()
        // This fixes the width at 300 dp and fits the height to the content.
        requireDialog().getWindow()?.let { window ->
            window.setLayout(DensityUtils.dpToPx(300f), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_cancel)?.let { button ->
            button.setOnClickListener {
                if (null != albumOperatorListener) {
                    albumOperatorListener!!.onCancel()
                }
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.btn_delete)?.let { button ->
            button.setOnClickListener {
                if (null != albumOperatorListener) {
                    albumOperatorListener!!.onDelete()
                }
                dismiss()
            }
        }
    }

    @Override
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // The fragment is removed in its own committed transaction before super.show adds it
            // again. An exception from either step, such as a commit after state was saved, is
            // printed and not thrown.
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.remove(this)
            ft.commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each button click runs exactly one of these methods, always before the dialog is dismissed.
     */
    interface AlbumOperatorListener {
        fun onDelete()
        fun onCancel()
    }
}
