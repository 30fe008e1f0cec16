/*
 * Collects the loaded-state flow for the "export_loading_native" key and hands each readiness
 * value to NativeAdVisibilityCollector. If the manager returns no flow for that key, the function
 * returns at once.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import kotlinx.coroutines.flow.collectLatest

internal suspend fun NativeAdCollectCoroutine(
    toponNative: ATNativeView,
    toponNativeContent: View,
    fragment: LocalMastFragment,
) {
    TopOnNativeAdMgr.getLoadedStateFlow("export_loading_native")?.let {
        it.collectLatest { ready ->
            NativeAdVisibilityCollector(
                ready,
                toponNative,
                toponNativeContent,
                fragment
            )
        }
    }
}
