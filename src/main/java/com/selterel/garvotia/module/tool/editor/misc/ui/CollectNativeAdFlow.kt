/*
 * Suspends while it collects the loaded-state flow for the "export_loading_native" slot. Each true
 * value makes the native ad view visible and shows the ad, tied to the fragment's view lifecycle.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import androidx.core.view.isVisible
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import kotlinx.coroutines.flow.collectLatest

internal suspend fun TemplateBeatsEditorFragment.collectNativeAdFlow(
    toponNative: ATNativeView,
    toponNativeContent: View
) {
    // If no flow exists for the slot, the ?. returns at once. collectLatest cancels unfinished
    // handling when a newer state arrives.
    TopOnNativeAdMgr.getLoadedStateFlow("export_loading_native")?.collectLatest {
        if (it == true) {
            toponNative.isVisible = true
            TopOnNativeAdMgr.showNativeAd(
                "export_loading_native",
                toponNative,
                toponNativeContent,
                viewLifecycleOwner.lifecycle
            )
        }
    }
}
