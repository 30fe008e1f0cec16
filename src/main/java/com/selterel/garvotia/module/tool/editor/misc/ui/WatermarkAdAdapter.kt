package com.selterel.garvotia.module.tool.editor.misc.ui

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import loading.LoadingManager

/**
 * Overrides onAdLoaded and onAdShown to dismiss loading dialogs. Other lifecycle events keep the base
 * behaviour.
 */
class WatermarkAdAdapter : AdLifecycleCallback() {

    override fun onAdLoaded(adItem: AdItem) {
        LoadingManager.dismissAllDialogs()
    }

    /**
     * Closes every LoadingManager dialog, including the one opened by showWatermarkAd.
     */
    override fun onAdShown(adItem: AdItem) {
        LoadingManager.dismissAllDialogs()
    }


}
