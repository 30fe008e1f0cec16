package com.dordeno.vivashow.dialog

import android.content.DialogInterface
import android.view.View

/**
 * Base of the app's own-layout dialogs: a subclass gives its dialog view; the base tells whether
 * the dialog is still shown (not yet dismissing) and calls a dismiss listener once it is gone.
 */
abstract class VidBaseDialog : CommonDialog() {

    protected var isDismissing = false

    private var dismissListener: (() -> Unit)? = null

    open fun getDialogView(): View? = null

    open fun isShow(): Boolean = isAdded && !isDismissing

    fun setOnDissmissListener(listener: (() -> Unit)?) {
        dismissListener = listener
    }

    override fun dismiss() {
        isDismissing = true
        super.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        isDismissing = true
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }
}
