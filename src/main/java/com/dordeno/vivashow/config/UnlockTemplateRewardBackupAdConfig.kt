/*
 * Holds backup unlock ad settings, where type 1 or 2 opens it and only 1 means a reward ad.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class UnlockTemplateRewardBackupAdConfig(
    val tryTime: Int = 1,
    val type: Int = 0,
    val autoCloseSec: Int = 12
) {

    // is open backup ad
    fun isOpen() = type == 1 || type == 2

    fun isRewardAd() = type == 1

}
