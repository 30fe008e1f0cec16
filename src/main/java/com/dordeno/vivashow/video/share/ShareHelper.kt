package com.dordeno.vivashow.video.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares one picture with shareText (and shareDescription as its subject) to a chosen app, the
 * file going out through the app's FileProvider; an app that is not installed falls back to the
 * system share sheet. The second argument of the channel calls is not read.
 */
class ShareHelper(private val activity: Activity) {
    var shareText: String? = null
    var shareDescription: String? = null

    private fun shareTo(path: String, packageName: String?) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", File(path))
        val send = Intent(Intent.ACTION_SEND).setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TEXT, shareText)
            .putExtra(Intent.EXTRA_SUBJECT, shareDescription)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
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

    fun shareToWhatsapp(path: String, extra: Any?) = shareTo(path, "com.whatsapp")
    fun shareToInstagram(path: String, extra: Any?) = shareTo(path, "com.instagram.android")
    fun shareToFacebook(path: String, extra: Any?) = shareTo(path, "com.facebook.katana")
    fun shareToInsFeed(path: String, extra: Any?) = shareTo(path, "com.instagram.android")
    fun shareToSnapchat(path: String, extra: Any?) = shareTo(path, "com.snapchat.android")
    fun shareToSharechat(path: String, extra: Any?) = shareTo(path, "in.mohalla.sharechat")
    fun shareToTelegram(path: String, extra: Any?) = shareTo(path, "org.telegram.messenger")
    fun shareToMessenger(path: String, extra: Any?) = shareTo(path, "com.facebook.orca")
    fun shareToJosh(path: String, extra: Any?) = shareTo(path, "com.eterno.shortvideos")
    fun shareToHelo(path: String, extra: Any?) = shareTo(path, "app.buzz.share")
    fun shareToTiktok(path: String, extra: Any?) = shareTo(path, "com.zhiliaoapp.musically")
    fun shareToFacebookReels(path: String) = shareTo(path, "com.facebook.katana")
    fun shareToInstagramReels(path: String) = shareTo(path, "com.instagram.android")
    fun shareToYoutube(path: String, extra: Any?) = shareTo(path, "com.google.android.youtube")
    fun shareToMore(path: String, extra: Any?) = shareTo(path, null)
}
