package com.selterel.garvotia.module.tool.editor.misc.ui

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import loading.LoadingManager

class WatermarkAdAdapter : AdLifecycleCallback() {

    /**
     * Closes every LoadingManager dialog, including the one opened by showWatermarkAd.
     */
    override fun onAdShown(adItem: AdItem?) {
        LoadingManager.dismissAllDialogs()
    }
}
