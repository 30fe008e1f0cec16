/*
 * Holds the upload ad switch and ad type as two integers, defaulting to 0 and 2, with a readable
 * toString.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class CloudPhotoUploadAdConfig(val adSwitch: Int = 0, val adType: Int = 2) {
    override fun toString(): String =
        "CloudPhotoUploadAdConfig(adSwitch=$adSwitch, adType=$adType)"
}
