/*
 * Shows a styled, non-cancelable dialog with a close icon and an action button, both wired in
 * onCreate to companion handlers. Each handler returns early when ClickGuard.isFastClick(500) is
 * true. The action button runs the stored callback before dismissing, while the close icon only
 * dismisses.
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
class H5LotteryMakeDialog(context: Context) : Dialog(context, R.style.H5LotteryDlgStyle) {

    /**
     * This is null until setOnConfirmAction is called, and in that case the action button only
     * dismisses. Calling the setter again replaces the earlier callback.
     */
    private var confirmAction: (() -> Unit)? = null

    init {
        setContentView(R.layout.mast_ultimate_h5_lottery_make_dlg)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setOnConfirmAction(action: () -> Unit) {
        confirmAction = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views are looked up in the layout set in the constructor, so that layout must contain
        // these ids or the lookup fails.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick(this, it) }
        findViewById<TextView>(R.id.tv_do_btn).setOnClickListener {
            onConfirmClick(
                this,
                it,
            )
        }
    }

    companion object {
        fun onCloseClick(dialog: H5LotteryMakeDialog, view: View) {
            if (ClickGuard.isFastClick(500)) {
                return
            }
            dialog.dismiss()
        }

        fun onConfirmClick(dialog: H5LotteryMakeDialog, view: View) {
            if (ClickGuard.isFastClick(500)) {
                return
            }
            // The callback runs before dismiss(), so the dialog is still showing while the
            // callback executes.
            dialog.confirmAction?.invoke()
            dialog.dismiss()
        }
    }
}
