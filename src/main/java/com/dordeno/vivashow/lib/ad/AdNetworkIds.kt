/*
 * Holds a Facebook placement id and three ad network name strings.
 */
package com.dordeno.vivashow.lib.ad

object AdNetworkIds {
    const val FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID"

    const val ADMOB_NETWORK = "admob"
    const val FBAN_NETWORK = "fban"
    const val MAX_NETWORK = "max"
}
