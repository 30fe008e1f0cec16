/*
 * Collects the export loading native ad's loaded state while the fragment is at least STARTED.
 * repeatOnLifecycle cancels the collection below that state and restarts it on return.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import kotlinx.coroutines.flow.collectLatest

/**
 * While the fragment is started, shows the export loading native ad whenever its flow reports it loaded.
 */
internal suspend fun collectNativeAdFlow(
    fragment: TemplateMastEditorFragment,
    toponNative: ATNativeView,
    toponNativeContent: View
) {
    fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // A null flow means nothing is collected. False or null values are skipped, and
        // collectLatest cancels an unfinished block when a new value arrives.
        TopOnNativeAdMgr.getLoadedStateFlow("export_loading_native")?.collectLatest { isLoaded ->
            if (isLoaded != true) return@collectLatest

            toponNative.visibility = View.VISIBLE
            TopOnNativeAdMgr.showNativeAd("export_loading_native", toponNative, toponNativeContent, fragment.viewLifecycleOwner.lifecycle)
        }
    }
}
