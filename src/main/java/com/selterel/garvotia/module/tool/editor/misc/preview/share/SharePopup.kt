package com.selterel.garvotia.module.tool.editor.misc.preview.share

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.selterel.garvotia.module.tool.editor.R

/**
 * The share sheet of the template preview: Facebook, WhatsApp, Messenger, Telegram and More. A tap
 * on an option goes to the listener, which shares and dismisses the sheet.
 */
class SharePopup(context: Context, private val listener: Listener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.module_tool_editor_share_popup, null),
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true
) {

    interface Listener {
        fun onFaceBookShare()
        fun onWhatsAppShare()
        fun onMoreShare()
        fun onMessengerShare()
        fun onTelegramShare()
    }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        contentView.findViewById<View>(R.id.share_facebook).setOnClickListener { listener.onFaceBookShare() }
        contentView.findViewById<View>(R.id.share_whatsapp).setOnClickListener { listener.onWhatsAppShare() }
        contentView.findViewById<View>(R.id.share_messenger).setOnClickListener { listener.onMessengerShare() }
        contentView.findViewById<View>(R.id.share_telegram).setOnClickListener { listener.onTelegramShare() }
        contentView.findViewById<View>(R.id.share_more).setOnClickListener { listener.onMoreShare() }
    }

    /** Shows the sheet at the bottom of the window that holds anchor. */
    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }
}
