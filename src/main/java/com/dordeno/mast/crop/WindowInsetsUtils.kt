package com.dordeno.mast.crop

import android.view.View

import androidx.core.view.WindowInsetsCompat

import kotlin.jvm.internal.Intrinsics

/**
 * Checks both arguments for null, reporting them under the given names, and returns the system bars inset type.
 */
object WindowInsetsUtils {
    /**
     * Each tag is the name reported in the NullPointerException for the argument before it. A null
     * argument throws before the inset type is returned.
     */
    fun getSystemBarsType(
        view: View?, logTag: String, insetsCompat: WindowInsetsCompat?, viewTag: String
    ): Int {
        Intrinsics.checkNotNullParameter(view, logTag)
        Intrinsics.checkNotNullParameter(insetsCompat, viewTag)
        return WindowInsetsCompat.Type.systemBars()
    }

}
