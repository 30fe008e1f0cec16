/*
 * Shows the native ad only when readiness is exactly true. Null and false both return without
 * touching the view. Otherwise the ad view is made visible and filled, bound to the fragment's
 * view lifecycle.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import com.anythink.nativead.api.ATNativeView
import com.dordeno.vivashow.utils.TopOnNativeAdMgr

internal fun NativeAdVisibilityCollector(
    ready: Boolean?,
    toponNative: ATNativeView,
    toponNativeContent: View,
    fragment: LocalMastFragment,
) {
    if (ready != true) return
    toponNative.visibility = View.VISIBLE
    TopOnNativeAdMgr.showNativeAd(
        "export_loading_native",
        toponNative,
        toponNativeContent,
        fragment.viewLifecycleOwner.lifecycle
    )
}
