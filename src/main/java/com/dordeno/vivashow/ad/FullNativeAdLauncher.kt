/*
 * Starts FullNativeAct with the given ad key in the "adKey" extra, and keeps one close callback in
 * a process-wide object that can be read or replaced through getOnClosed and setOnClosed.
 */
package com.dordeno.vivashow.ad

import android.app.Activity
import android.content.Intent

object FullNativeAdLauncher {

    private var onClosedCallback: (() -> Unit)? = null

    /**
     * Each launch replaces the stored callback; passing null clears any earlier one.
     */
    fun launch(activity: Activity, adKey: String, onClosed: (() -> Unit)? = null) {
        onClosedCallback = onClosed
        activity.startActivity(
            Intent(activity, FullNativeAct::class.java).apply {
                putExtra("adKey", adKey)
            }
        )
    }

    fun getOnClosed(): (() -> Unit)? {
        return onClosedCallback
    }

    fun setOnClosed(onClosedCallback: (() -> Unit)?) {
        this.onClosedCallback = onClosedCallback
    }

}
