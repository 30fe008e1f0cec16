/*
 * Global boolean-and-code status with a message; the mark methods set true with code 1 or 2, while
 * reset and clear restore false to 0.
 */
package com.dordeno.vivashow.lib.ad.utils

object AdStatusHolder {
    fun resetStatus() {
        status = false to 0
        statusMessage = ""
    }
    fun markEnabledCodeOne() {
        status = true to 1
    }
    fun clearStatus() {
        status = false to 0
        statusMessage = ""
    }
    fun markEnabledCodeTwo() {
        status = true to 2
    }

    var status = false to 0
    var statusMessage = ""
}
