/*
 * Shows an export-error dialog in which the close icon and the retry label each call the matching
 * ExportErrorCallback method, if one was set, and then dismiss. Back presses and outside taps also
 * dismiss it, but they reach no callback.
 */
package com.brareza.library.magic

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class ExportErrorDialog(context: Context) : Dialog(context) {
    /**
     * Stays null until setCallback runs, and until then both clicks only dismiss the dialog.
     */
    private var callback: ExportErrorCallback? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.magic_export_error_dialog, null, false)
        // 使用透明的窗口背景。
        window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
        }
        setContentView(root)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        root.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener { onCloseClick(it) }
        root.findViewById<TextView>(R.id.tv_deal_error)?.setOnClickListener { onRetryClick(it) }
    }

    private fun onCloseClick(v: View?) {
        callback?.onClickClose()
        this.dismiss()
    }

    private fun onRetryClick(v: View?) {
        callback?.onRetry()
        this.dismiss()
    }

    fun setCallback(callback: ExportErrorCallback) {
        this.callback = callback
    }

    interface ExportErrorCallback {
        fun onRetry()

        fun onClickClose()
    }
}
