/*
 * Keeps a process-wide set of strings and three helpers that read localized hint texts through the
 * application-wide context holder.
 */
package com.garvotia.mast.face_fusion

import com.selterel.module_resource.R
import appcontext.AppContextHolder

/**
 * This is a top-level mutable set, so every caller in the process reads and writes the same
 * instance.
 */
val tipSet: MutableSet<String> = mutableSetOf()

fun getSpeedUpContent(): String {
    return AppContextHolder.getContext().getString(R.string.str_speed_up_content)
}

fun getSpeedUpWithoutAdsContent(): String {
    return AppContextHolder.getContext().getString(R.string.str_speed_up_without_ads_content)
}

fun getTimeoutContent(): String {
    return AppContextHolder.getContext().getString(R.string.str_timeout_content)
}
