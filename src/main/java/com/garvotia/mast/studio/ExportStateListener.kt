/*
 * Connects the cloud export state dialog's buttons to the editor loading activity: reselect posts
 * a gallery reselect event and exits, retry restarts task 0, exit sends a close broadcast before
 * finishing, and dismiss does nothing.
 */
package com.garvotia.mast.studio

import com.dordeno.vivashow.eventbus.EventBus
import com.dordeno.vivashow.eventbus_editor.GalleryReselectEvent
import com.dordeno.vivashow.helper.LBMNotifyMgr
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment

class ExportStateListener(private val activity: EditorLoadingSpeedQueueActivity):
    CloudExportStateDialogFragment.Callback {

    override fun onReselect() {
        EventBus.getDefault().post(GalleryReselectEvent.newInstance())
        activity.finish()
    }

    override fun onDismiss() {

    }

    override fun onRetry() {
        activity.startTask(0)
    }

    override fun onExit() {
        LBMNotifyMgr.INSTANCE.sendCloseBroadcast(activity)
        activity.finish()
    }

}
