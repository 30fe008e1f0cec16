package com.dordeno.vivashow.utils

import java.text.NumberFormat
import java.util.Locale

object FormatUtils {

    /**
     * Plain number format with Western digits whatever the device language.
     */
    @JvmStatic
    fun getNumberFormat(): NumberFormat = NumberFormat.getNumberInstance(Locale.US)

    /**
     * The usage label of a template: how many times it was used (its download count).
     */
    @JvmStatic
    fun formatUsageCount(count: Int): String = getNumberFormat().format(count)
}
