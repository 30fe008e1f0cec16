package com.dordeno.vivashow.wiget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dordeno.vivashow.base.R

/**
 * Plain loading indicator with an optional message below it. cancelable controls both the back
 * key and touches outside.
 */
class LoadingDialog(context: Context, private val message: String?, private val cancelable: Boolean) :
    Dialog(context, R.style.LoadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_simple_loading)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        if (!message.isNullOrEmpty()) {
            findViewById<TextView>(R.id.loading_message)?.apply {
                text = message
                visibility = View.VISIBLE
            }
        }
    }
}
