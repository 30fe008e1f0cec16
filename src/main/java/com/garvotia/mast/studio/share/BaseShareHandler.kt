/*
 * Base for share handlers. shareToChannel checks that the context is an Activity and that an image
 * or file path exists, then resolves which installed app in the channel to use. It then either
 * shows a not-installed toast or passes the selected package to the subclass's doShare.
 */
package com.garvotia.mast.studio.share

import android.app.Activity
import android.content.Context
import com.garvotia.mast.studio.R
import com.brareza.vivashow.library.commonutils.ToastUtils
import app.share2.ShareBean
import app.share2.ShareChannelBean
import shareutil.InstalledAppFinder

abstract class BaseShareHandler {


    abstract fun getContext(): Context

    companion object {
        const val INDEX_NOT_FOUND = -1
    }


    fun tryResolvePackage(snsType: Int, channelBean: ShareChannelBean): Boolean {
        val targetPosition: Int
        // Type 100 skips the installed-package lookup
        if (snsType != 100) {
            targetPosition =
                InstalledAppFinder.findInstalledIndex(getContext(), channelBean.options)
            // A true result means none of the channel's options was found installed.
            if (targetPosition == INDEX_NOT_FOUND)
                return true
        } else {
            targetPosition = 0
        }
        // Index 0, which includes the type-100 case, keeps the channel's current selection instead
        // of selecting a new item.
        if (targetPosition > 0) {
            channelBean.selectItem(targetPosition)
        }
        return false

    }

    open fun shareToChannel(shareBean: ShareBean, channelBean: ShareChannelBean): Boolean {
        if (getContext() !is Activity
            || (shareBean.imagePath == null && shareBean.filePath == null)
        ) {
            return false
        }

        if (tryResolvePackage(channelBean.channelId, channelBean)) {
            // The message template names WhatsApp; that word is replaced, case-sensitively, by the
            // channel's label from SNS_LABELS, or by its raw subtitle when there is no label.
            ToastUtils.show(getContext(),
                getContext().getString(R.string.str_about_us_not_whatsapp).replace(
                    "WhatsApp",
                    ShareConstants.SNS_LABELS[channelBean.subtitle]
                        ?: channelBean.subtitle, false
                ), 0)
            return false
        } else {
            val targetPkg = channelBean.selectedItem

            return doShare(shareBean, channelBean, targetPkg)
        }
    }

    abstract fun doShare(shareBean: ShareBean, channelBean: ShareChannelBean, targetPkg: String): Boolean
}
