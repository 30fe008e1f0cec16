/*
 * Reacts to an ad being shown by asking LoadingManager to dismiss all its loading dialogs.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import loading.LoadingManager

class AdStatusListener : AdLifecycleCallback() {
    override fun onAdShown(adItem: AdItem) {
        LoadingManager.dismissAllDialogs()
    }
}
