/*
 * Builds a short, centered toast from the xy_ad_toast layout and puts the message into its
 * tvContent view; callers construct it and then call show.
 */
package com.dordeno.xiaoying.ads.xyads.ads.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.dordeno.xiaoying.ads.xyads.R

class ToastHelper(
    ctx: Context,
    msg: String,
) {
    val toast: Toast

    init {
        // Inflated with no parent because the view is handed to the Toast, not attached to a
        // hierarchy.
        val view = LayoutInflater.from(ctx)
            .inflate(
                R.layout.xy_ad_toast,
                null
            )
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        // An empty message leaves whatever text the layout already defines in tvContent.
        if (msg.isNotEmpty()) {
            tvContent.text = msg
        }
        toast = Toast(ctx)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
    }

    fun show() {
        toast.show()
    }
}
