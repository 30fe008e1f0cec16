/*
 * Thin wrappers over android.util.Log. Each one logs its message through toString(), so a null
 * message prints as "null".
 */
package com.dordeno.vivashow.kotlinext

import android.util.Log

/**
 * Logs the receiver's text under tag.
 */
fun <T> T?.log(tag: String) {
    Log.i(tag, this.toString())
}

fun logD(msg: String?, tag: String) {
    Log.d(tag, msg.toString())
}

fun logDebug(msg: String?, tag: String) {
    Log.d(tag, msg.toString())
}

fun logValue(msg: String?, tag: String) {
    Log.v(tag, msg.toString())
}

fun logError(msg: String?, tag: String) {
    Log.e(tag, msg.toString())
}
