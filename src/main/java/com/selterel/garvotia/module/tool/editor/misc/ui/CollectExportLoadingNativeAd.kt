/*
 * Makes the export-loading native ad visible and loads it into the given views each time its
 * loaded-state flow emits true; this call suspends while collecting.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import kotlinx.coroutines.flow.collectLatest

suspend fun TemplateVVCEditorFragment.collectExportLoadingNativeAd(
    toponNative: ATNativeView,
    toponNativeContent: View,
) {
    // With no flow for this key, the safe call skips collection and returns at once. collectLatest
    // cancels a still-running block when a newer value arrives.
    TopOnNativeAdMgr.getLoadedStateFlow("export_loading_native")?.collectLatest {
        // Null counts the same as false.
        if (it == true) {
            toponNative.visibility = View.VISIBLE
            TopOnNativeAdMgr.loadAndWaitForShow(
                "export_loading_native",
                toponNative, toponNativeContent,
                viewLifecycleOwner.lifecycle,
                onAdReady = {},
            )
        }
    }
}
