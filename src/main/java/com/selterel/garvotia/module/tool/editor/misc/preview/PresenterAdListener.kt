/*
 * Rewarded-ad callbacks for the preview presenter. A reward cancels the presenter's countdown job
 * and closes with the reward flag set. A failure closes without that flag. Opening the ad clears
 * loading dialogs and preloads the backup interstitial when it is available.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import androidx.fragment.app.FragmentActivity
import com.dordeno.vivashow.ad.UnlockTemplateBackupInterHelper
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import loading.LoadingManager

class PresenterAdListener(
    private val activity: FragmentActivity,
    private val presenter: TemplateWheelPresenterImpl
) : AdLifecycleCallback() {

    override fun onAdRewarded(adItem: AdItem?) {
        presenter.countdownJob?.cancel()
        presenter.closeWithAd(true)
    }

    override fun onAdFailed(code: Int) {
        presenter.closeWithAd()
    }

    override fun onAdOpened(adItem: AdItem) {
        LoadingManager.dismissAllDialogs()
        if (UnlockTemplateBackupInterHelper.isAvailable()) {
            UnlockTemplateBackupInterHelper.load(activity, null)
        }
    }

}
