package com.selterel.garvotia.module.tool.editor.misc.preview.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * Shares one template (its title and preview link) as text to a chosen app; an app that is not
 * installed falls back to the system share sheet.
 */
class TemplateShareHelper(private val activity: Activity, private val template: VidTemplate) {

    private fun shareText(): String = listOfNotNull(template.title, template.previewurl).joinToString("\n")

    private fun shareTo(packageName: String?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText())
        if (packageName != null) {
            try {
                activity.startActivity(Intent(send).setPackage(packageName))
                return
            } catch (e: ActivityNotFoundException) {
                // not installed: the share sheet below
            }
        }
        activity.startActivity(Intent.createChooser(send, null))
    }

    fun shareToFacebook() = shareTo("com.facebook.katana")

    fun shareToWhatsApp() = shareTo("com.whatsapp")

    fun shareToMessenger() = shareTo("com.facebook.orca")

    fun shareToTelegram() = shareTo("org.telegram.messenger")

    fun shareToMore() = shareTo(null)
}
