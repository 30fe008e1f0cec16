/*
 * Holds named integer codes for ad request outcomes as compile-time constants.
 */
package com.dordeno.vivashow.lib.ad.admob

object AdStatusCodes {

    const val SUCCESS = 2

    const val FAILED = 1

    const val NOT_REQUESTED = 4

    const val LEVEL_OUT_OF_RANGE = -99

    const val NO_AD_AVAILABLE = -999
}
