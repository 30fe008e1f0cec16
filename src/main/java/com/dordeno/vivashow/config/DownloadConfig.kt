/*
 * Holds two nullable download limits, one per install and one per day, defaulting to 2 and 1.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class DownloadConfig(
    val installDownloadCount: Int? = 2,
    val dayDownloadCount: Int? = 1,
) {
    override fun toString(): String {
        return "DownloadConfig(installDownloadCount=$installDownloadCount, dayDownloadCount=$dayDownloadCount)"
    }
}
