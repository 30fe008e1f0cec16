/*
 * Provides data-binding adapters for TextView that set centred download-progress text, a bold or
 * normal typeface, or a time string.
 */
package com.dordeno.vivashow.base

import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import androidx.databinding.BindingAdapter

object TextViewBindingAdapters {
    @BindingAdapter(value = ["totalSize", "downloadSize"], requireAll = true)
    @JvmStatic
    fun setDownloadProgressText(view: TextView, totalSize: Int, downloadSize: Int) {
        // For example, downloadSize 3 and totalSize 10 start the text with 3/10, and the text
        // breaks onto a second line before "downloaded".
        view.text = "${downloadSize}/${totalSize} content is waiting to be \n downloaded..."
        view.gravity = Gravity.CENTER
    }

    @BindingAdapter("textSetBold")
    @JvmStatic
    fun setTextBold(view: TextView, needBold: Boolean) {
        view.typeface = if (needBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    @JvmStatic
    @BindingAdapter(value = ["time"], requireAll = false)
    fun setTimeText(view: TextView, time: String?) {
        // A null time clears the text.
        view.text = time
    }
}
