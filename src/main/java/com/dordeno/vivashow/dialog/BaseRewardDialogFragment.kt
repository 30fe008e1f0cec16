package com.dordeno.vivashow.dialog

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * A dialog that offers a reward for watching an ad. The watch button reports its click; closing
 * the dialog reports which way it was closed: 1 after the watch button, 0 otherwise.
 */
open class BaseRewardDialogFragment : DialogFragment() {

    fun interface RewardClickListener {
        fun onRewardClick(view: View?)
    }

    fun interface RewardDismissListener {
        fun onRewardDismiss(btnClick: Int)
    }

    private var rewardClickListener: RewardClickListener? = null
    private var rewardDismissListener: RewardDismissListener? = null

    /**
     * 1 once the watch button was pressed, else 0; reported when the dialog is dismissed.
     */
    protected var btnClick = 0

    fun setRewardClickListener(listener: RewardClickListener?) {
        rewardClickListener = listener
    }

    fun setRewardDismissListener(listener: RewardDismissListener?) {
        rewardDismissListener = listener
    }

    /**
     * The watch button: records the choice, reports the click, then closes the dialog.
     */
    protected fun onWatchClick(view: View?) {
        btnClick = 1
        rewardClickListener?.onRewardClick(view)
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        rewardDismissListener?.onRewardDismiss(btnClick)
    }
}
