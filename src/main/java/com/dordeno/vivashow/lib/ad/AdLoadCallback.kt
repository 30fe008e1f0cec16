package com.dordeno.vivashow.lib.ad

/**
 * Told when a rewarded ad grants its reward.
 */
fun interface AdLoadCallback {
    fun onAdRewarded()
}
