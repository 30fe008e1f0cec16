/*
 * Kept from shrinking; isOpen is a nullable String, and limitSize defaults to 2.0 when omitted.
 */
package com.dordeno.vivashow.entity

import androidx.annotation.Keep

@Keep
data class StopPushDeviceEntity(
    val isOpen: String?,
    val deviceList: List<String>?,
    val limitSize: Double? = 2.0,
)
