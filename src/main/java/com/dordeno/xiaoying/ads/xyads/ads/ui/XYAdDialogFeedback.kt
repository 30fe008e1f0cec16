package com.dordeno.xiaoying.ads.xyads.ads.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dordeno.xiaoying.ads.xyads.R

/**
 * The feedback entry of a full-screen house ad: the reasons a user may give; picking one thanks
 * the user and closes the dialog.
 */
class XYAdDialogFeedback : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val reasons = arrayOf(
            ctx.getString(R.string.xyads_feedback_dialog_cannot_close),
            ctx.getString(R.string.xyads_feedback_dialog_not_interested),
            ctx.getString(R.string.xyads_feedback_dialog_bad_content),
            ctx.getString(R.string.xyads_feedback_dialog_cannot_display)
        )
        return AlertDialog.Builder(ctx)
            .setItems(reasons) { _, _ ->
                ToastHelper(ctx, "").show()
                dismiss()
            }
            .create()
    }
}
