/*
 * Ad lifecycle callback that hides loading dialogs once the ad is shown. When the ad closes and
 * the ad proxy's rewarded flag is set, it starts downloading the current template, if there is
 * one.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import loading.LoadingManager

class TemplateDownloadAdListener(
    private val activity: TemplateWheelActivity,
) : AdLifecycleCallback() {
    override fun onAdClosed(item: AdItem?) {
        if (activity.adProxy.rewarded) {
            activity.currentTemplate?.let { activity.downloadViewModel.downloadTemplate(activity, it) }
        }
    }

    override fun onAdShown(item: AdItem) {
        LoadingManager.dismissAllDialogs()
    }
}
