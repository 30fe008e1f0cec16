/*
 * Forwards only the reward event of an ad to the presenter's onAdRewardGranted and overrides no
 * other lifecycle event.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback

class ProAdCloseListener(private val presenter: TemplateWheelPresenterImpl) : AdLifecycleCallback() {
    override fun onAdRewarded(adItem: AdItem?) {
        presenter.onAdRewardGranted()
    }
}
