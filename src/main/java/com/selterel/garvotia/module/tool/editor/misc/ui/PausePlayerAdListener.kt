/*
 * When the ad is shown, dismisses all loading dialogs and pauses the fragment's player 10 ms
 * later.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback
import loading.LoadingManager

class PausePlayerAdListener(private val fragment: TemplateBeatsEditorFragment) :
    AdLifecycleCallback() {
    override fun onAdShown(adItem: AdItem) {
        LoadingManager.dismissAllDialogs()
        // The logo view serves only to post the delayed pause onto the UI thread's queue.
        fragment.binding.ivWatermarkLogo.postDelayed({
                                   pausePlayer(
                                       fragment
                                   )
                               }, 10)
    }

    private fun pausePlayer(fragment: TemplateBeatsEditorFragment) {
        fragment.playerFragment.playerControl.pause()
    }
}
