/*
 * Full-screen dialog for entering a short text. The caller sets inputContent and textInputListener
 * before showing it. initView fills in the field, wires a live "n/20" counter and dims the done
 * button while the field is empty. Done reports the field text and cancel reports an empty string;
 * each then dismisses the dialog, and onDismiss also calls onDismissed.
 */
package com.selterel.garvotia.module.tool.editor.misc.widget

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.selterel.garvotia.module.tool.editor.R

class TextInputDialogFragment : DialogFragment() {
    /**
     * This is read only when the dialog is built, so later changes do not reach a dialog that is
     * already open.
     */
    var inputContent = ""
    private lateinit var inputEt: EditText

    var textInputListener: TextInputListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val uploadDialog = Dialog(requireContext(), R.style.UploadMentionDialog)

        val inflate = LayoutInflater.from(context)
                .inflate(R.layout.module_tool_editor_text_input_dialog_fragment, null)
        // -1 is MATCH_PARENT, so the content fills the dialog window in both directions.
        uploadDialog.setContentView(inflate, ViewGroup.LayoutParams(-1, -1))
        initView(inflate)

        return uploadDialog
    }

    private fun initView(inflate: View) {
        val tvInputNum = inflate.findViewById<TextView>(R.id.tv_input_num)
        tvInputNum.text = "${inputContent.length}/${20}"
        inputEt = inflate.findViewById(R.id.et_input)
        inputEt.setText(inputContent)
        inputEt.requestFocus()
        inputEt.addTextChangedListener(CharCountWatcher(tvInputNum))
        val inputDone = inflate.findViewById<ImageView>(R.id.iv_input_done)
        val inputCancel = inflate.findViewById<ImageView>(R.id.iv_input_cancel)
        // This sets the starting dim state; the watcher below keeps it in step after each edit.
        if (TextUtils.isEmpty(inputContent)) {
            inputDone.apply {
                alpha = 0.5F
            }
        }
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Dimming only changes how the button looks; the done click still fires on empty
                // text and reports "".
                val length = inputEt.text.length
                if (length > 0) {
                    inputDone.apply {
                        alpha = 1F
                    }
                } else {
                    inputDone.apply {
                        alpha = 0.5F
                    }
                }
            }

        })
        inputCancel.setOnClickListener {
            textInputListener?.onTextInput("")
            dismiss()
        }
        inputDone.setOnClickListener {
            val text = inputEt.text.toString()
            textInputListener?.onTextInput(text)
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including after done or cancel, so listeners receive
        // onTextInput first and then onDismissed.
        textInputListener?.onDismissed()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // This fragment is removed from the manager before showing, so a repeated show starts
            // detached. Any exception is printed and swallowed.
            val beginTransaction = manager.beginTransaction()
            beginTransaction.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface TextInputListener {
        fun onTextInput(text: String)
        fun onDismissed()
    }
}
