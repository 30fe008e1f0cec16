/*
 * Sends the cloud export dialog's buttons back to EditorLoadingActivity. Reselect posts a gallery
 * reselect event and closes the screen, and retry restarts the loading flow. Exit sends the close
 * broadcast before finishing, and cancel does nothing.
 */
package com.garvotia.mast.studio

import com.dordeno.vivashow.eventbus.EventBus
import com.dordeno.vivashow.eventbus_editor.GalleryReselectEvent
import com.dordeno.vivashow.helper.LBMNotifyMgr
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment

class CloudExportListener(private val activity: EditorLoadingActivity) : CloudExportStateDialogFragment.Listener {
    override fun onReselect() {
        EventBus.getInstance()
            .post(GalleryReselectEvent.newInstance())
        activity.finish()
    }

    override fun onCancel() {
    }

    override fun onRetry() {
        activity.dispatchLoadingFlow()
    }

    override fun onExit() {
        LBMNotifyMgr.sendCloseBroadcast(activity)
        activity.finish()
    }
}
