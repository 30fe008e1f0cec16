/*
 * Runs NativeAdCollectCoroutine each time the fragment reaches STARTED and cancels it when the
 * fragment drops below that state. The call suspends until the fragment's lifecycle is destroyed.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.anythink.nativead.api.ATNativeView

internal suspend fun NativeAdRepeatCoroutine(
    fragment: LocalMastFragment,
    toponNative: ATNativeView,
    toponNativeContent: View,
) {
    fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        NativeAdCollectCoroutine(
            toponNative,
            toponNativeContent,
            fragment
        )
    }
}
