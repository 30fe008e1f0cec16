/*
 * Sends a ShareBean to a channel through SnsShareHelper. doShare copies the bean's text, media
 * path and URL into an SnsShareData, then picks the helper call from shareBean.shareType. Its
 * result reports only whether that call returned without throwing.
 */
package com.garvotia.mast.studio.share

import android.app.Activity
import android.content.Context
import app.share2.ShareBean
import app.share2.ShareChannelBean
import com.dordeno.share.SnsShareHelper
import com.dordeno.sns.base.share.SnsShareData

open class SnsShareStrategy(private val context:Context) : BaseShareHandler() {

    override fun getContext(): Context {
        return context
    }

    override fun doShare(shareBean:ShareBean, channelBean:ShareChannelBean, packageName:String):Boolean {
        val snsShareData = SnsShareData.Builder()
        shareBean.shareText?.let {
            snsShareData.shareText = it
        }
        shareBean.mediaPath?.let {
            // The match is case-sensitive, so a path ending in ".MP4" is sent as an image.
            if (it.endsWith(".mp4")) {
                snsShareData.video = it
            } else {
                snsShareData.image = it
            }
        }
        shareBean.shareUrl?.let {
            snsShareData.shareUrl = it
        }
        snsShareData.chooserTitle = packageName
        val data = snsShareData.build()
        try {
            // Types 0 and 2 are passed through, type 3 goes through shareWeb, and any other value,
            // including 1, is sent as 1.
            when (shareBean.shareType) {
                0 -> {
                    // A context that is not an Activity throws ClassCastException here, and the
                    // catch turns that into false.
                    SnsShareHelper.share(getContext() as Activity, channelBean.channelId, 0, data, null)
                }
                2 -> {
                    SnsShareHelper.share(getContext() as Activity, channelBean.channelId, 2, data, null)
                }
                3 -> {
                    SnsShareHelper.shareWeb(getContext() as Activity, channelBean.channelId, data, null)
                }
                else -> {
                    SnsShareHelper.share(getContext() as Activity, channelBean.channelId, 1, data, null)
                }
            }
            return true
        } catch (e:Exception) {
            return false
        }

    }
}
