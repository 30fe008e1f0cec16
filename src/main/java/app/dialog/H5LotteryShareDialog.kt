/*
 * Shows a styled, non-cancelable sharing dialog with a close icon and two share buttons, each
 * wired in onCreate to a companion handler. Every handler returns early when
 * ClickGuard.isFastClick(500) is true. The share handlers then notify the ShareActionListener, if
 * one is set, and all three handlers dismiss the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ClickGuard
import com.garvotia.mast.R

/**
 * 抽奖 弹窗
 */
class H5LotteryShareDialog(context: Context) : Dialog(context, R.style.H5LotteryDlgStyle) {

    /**
     * This is optional; without it, the share buttons only dismiss the dialog. Setting a listener
     * again replaces the earlier one.
     */
    private var listener: ShareActionListener? = null

    init {
        setContentView(R.layout.mast_ultimate_h5_lottery_share_dlg)

        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setShareActionListener(action: ShareActionListener) {
        listener = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick(this, it) }
        // The WhatsApp button routes to the listener's onWhatsAppClick, and the ins button routes
        // to its onInsClick.
        findViewById<TextView>(R.id.tv_whatsapp_btn).setOnClickListener { onWhatsAppClick(this, it) }
        findViewById<TextView>(R.id.tv_ins_btn).setOnClickListener { onInsClick(this, it) }
    }

    companion object {
        fun onCloseClick(dialog: H5LotteryShareDialog, view: View) {
            if (ClickGuard.isFastClick(500)) {
                return
            }
            dialog.dismiss()
        }

        fun onWhatsAppClick(dialog: H5LotteryShareDialog, view: View) {
            if (ClickGuard.isFastClick(500)) {
                return
            }
            // The listener is called before dismiss(), so whatever it starts begins while the
            // dialog is still showing.
            dialog.listener?.onWhatsAppClick()
            dialog.dismiss()
        }

        fun onInsClick(dialog: H5LotteryShareDialog, view: View) {
            if (ClickGuard.isFastClick(500)) {
                return
            }
            dialog.listener?.onInsClick()
            dialog.dismiss()
        }
    }
}
