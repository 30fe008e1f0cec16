/*
 * Runs the fragment's export480VideoAfterAd once the ad ends, whether it failed or was closed, so
 * the export goes on either way.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback

class Export480AdListener(
    private val fragment: TemplateBeatsEditorFragment
) : AdLifecycleCallback() {
    override fun onAdFailed(adErrorCode: Int) {
        fragment.export480VideoAfterAd()
    }

    override fun onAdClosed(adItem: AdItem?) {
        fragment.export480VideoAfterAd()
    }
}
