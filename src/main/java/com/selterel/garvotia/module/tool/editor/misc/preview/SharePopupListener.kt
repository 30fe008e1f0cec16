/*
 * Handles each of the share popup's five targets the same way. It reports the chosen channel name,
 * starts that share through the activity's share helper, then dismisses the popup.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import com.selterel.garvotia.module.tool.editor.misc.preview.share.SharePopup

class SharePopupListener(
    private val activity: TemplateWheelActivity,
) : SharePopup.Listener {
    override fun onFaceBookShare() {
        activity.reportShareOperation("facebook")
        // Both shareHelper and popupWindow must be set before any button fires; if either is null,
        // the non-null assertion throws here and in the handlers below.
        activity.shareHelper!!.shareToFacebook()
        activity.popupWindow!!.dismiss()
    }

    override fun onWhatsAppShare() {
        activity.reportShareOperation("whatsapp")
        activity.shareHelper!!.shareToWhatsApp()
        activity.popupWindow!!.dismiss()
    }

    override fun onMoreShare() {
        activity.reportShareOperation("more")
        activity.shareHelper!!.shareToMore()
        activity.popupWindow!!.dismiss()
    }

    override fun onMessengerShare() {
        activity.reportShareOperation("messenger")
        activity.shareHelper!!.shareToMessenger()
        activity.popupWindow!!.dismiss()
    }

    override fun onTelegramShare() {
        activity.reportShareOperation("telegram")
        activity.shareHelper!!.shareToTelegram()
        activity.popupWindow!!.dismiss()
    }
}
