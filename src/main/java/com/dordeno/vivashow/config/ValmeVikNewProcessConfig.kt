/*
 * Settings with an integer switch, zero by default, and a forced waiting time of 5 by default.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class ValmeVikNewProcessConfig (
    val switch: Int = 0,
    val forcedWaitingTime: Int = 5
)
