/*
 * Handles the loading queue screen's exit dialog: confirm finishes the activity, first sending the
 * close broadcast only when template.isVvc() is true, so a null template skips it. Cancel does
 * nothing.
 */
package com.garvotia.mast.studio

import com.dordeno.vivashow.helper.LBMNotifyMgr
import com.garvotia.mast.dialog.EditorLoadingExitDlg

class ExitDialogCallback(private val activity: EditorLoadingSpeedQueueActivity) : EditorLoadingExitDlg.DlgClickCallback {
    override fun onCancel() { }

    override fun onConfirm() {
        if (activity.template?.isVvc() == true) {
            LBMNotifyMgr.sendCloseBroadcast(activity)
        }
        activity.finish()
    }
}
