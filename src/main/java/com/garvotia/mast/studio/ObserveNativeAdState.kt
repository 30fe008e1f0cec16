/*
 * Waits for the native ad under the editor loading key to report that it is loaded, then shows the
 * ad container and attaches the ad to it, bound to the activity lifecycle.
 */
package com.garvotia.mast.studio

import android.view.View
import com.dordeno.vivashow.utils.TopOnNativeAdMgr
import kotlinx.coroutines.flow.collectLatest

suspend fun EditorLoadingActivity.observeNativeAdState() {
    val key = "editor_loading_page_native"
    // When no flow exists for the key, the function returns at once; false or null states leave
    // the view hidden.
    TopOnNativeAdMgr.getLoadedStateFlow(key)?.collectLatest { loaded ->
        if (loaded == true) {
            binding.toponNative.visibility = View.VISIBLE
            TopOnNativeAdMgr.attachAd(
                key,
                binding.toponNative,
                binding.toponNativeContent.root,
                this.lifecycle
            )
        }
    }
}
