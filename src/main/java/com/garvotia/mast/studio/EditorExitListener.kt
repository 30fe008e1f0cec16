/*
 * Handles the editor loading exit dialog: confirming finishes the activity, first sending a close
 * broadcast when the template is VVC, and cancelling does nothing.
 */
package com.garvotia.mast.studio

import com.dordeno.vivashow.helper.LBMNotifyMgr
import com.garvotia.mast.dialog.EditorLoadingExitDlg

class EditorExitListener(
    private val activity: EditorLoadingSpeedQueueActivity
): EditorLoadingExitDlg.DlgClickCallback {
    override fun onConfirm() {
        val template = activity.template
        if (template != null
            && template.isVvc()) {
            LBMNotifyMgr.sendCloseBroadcast(activity)
        }
        activity.finish()
    }

    override fun onCancel() {
    }


}
