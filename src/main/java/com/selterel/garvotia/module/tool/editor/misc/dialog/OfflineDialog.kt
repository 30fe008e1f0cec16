/*
 * Builds a dialog from a Builder that holds the context, two cancel flags and a type number. It
 * inflates a data-binding layout and hands the type to the binding. The confirm and cancel buttons
 * both just dismiss the dialog. setType can later rebind a different type. Create it through
 * Builder.build so the cancel flags are set when the dialog is constructed.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.VivashowOfflineDialogBinding

class OfflineDialog(
    builder: OfflineDialog.Builder
) : Dialog(builder.context) {

    var binding: VivashowOfflineDialogBinding

    init{
        binding= DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.vivashow_offline_dialog,null,false)
        setContentView(binding.root)
        window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0))
        // Each click lambda passes this dialog and the clicked view to its handler, and both
        // handlers only dismiss.
        binding.btnConfirm.setOnClickListener { onConfirmClick(this,it) }
        binding.btnCancel.setOnClickListener { onCancelClick(this,it) }
        // Dialog setting
        this.setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        this.setCancelable(builder.cancelable)
        // The type goes into the binding, and the layout reads it from there.
        binding.setType(builder.type)
    }

    fun onCancelClick(dialog: OfflineDialog,view: View) {
        dialog.dismiss()
    }

    fun onConfirmClick(dialog: OfflineDialog,view: View) {
        dialog.dismiss()
    }

    fun onExtraClick(dialog: OfflineDialog,view: View) {
        dialog.dismiss()
    }


    fun onCloseClick(dialog: OfflineDialog,view: View) {
        dialog.dismiss()
    }

    fun setType(type: Int) {
        binding.setType(type)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Collects settings through chained setters. Each build call makes a new dialog from the
     * values held at that moment, so one Builder can produce several dialogs.
     */
    class Builder(context: Context) {
        val context: Context
        var canceledOnTouchOutside = true
            private set
        var cancelable = true

        /**
         * The binding receives type 1 unless withType sets another value before build.
         */
        var type = 1

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun withType(type:Int): Builder {
            this.type = type
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * This method returns dialog instance
         *
         * @return the dialog
         */
        fun build(): OfflineDialog {
            return OfflineDialog(this)
        }

        init {
            this.context = context
        }
    }
}
