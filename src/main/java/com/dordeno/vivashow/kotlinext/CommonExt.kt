/*
 * Debug-only logging helpers, Gson serialization that turns null input or any exception into null,
 * and blank-aware string helpers; orDefault builds on hasText.
 */
package com.dordeno.vivashow.kotlinext

import app.util.BuildFlags
import com.google.gson.Gson
import logging.Logger

val <T : Any> T.tagName: String
    get() = this.javaClass.name

fun <T> T?.logInfo(tag: String) {
    if (BuildFlags.DEBUG) {
        // as? String turns a receiver that is not a String into null, so Logger gets null rather
        // than its toString().
        Logger.info(tag, this as? String)
    }
}

fun <T> T?.logWarn(tag: String) {
    if (BuildFlags.DEBUG) {
        Logger.warn(tag, this as? String)
    }
}

fun <T> T?.logDebug(tag: String) {
    if (BuildFlags.DEBUG) {
        Logger.debug(tag, this as? String)
    }
}

//为空或序列化失败时返回null
fun Any?.toJsonOrNull(): String? {
    val gson = Gson()
    if (this == null) {
        return null
    } else {
        try {
            return gson.toJson(this)
        } catch (e: Exception) {
            Logger.error(e.message)
            return null
        }
    }
}

/**
 * trim() makes whitespace-only input such as "  " count as having no text.
 */
val String?.hasText get() = this != null && this.trim().isNotEmpty()

//为空或只含空白时返回default，否则返回this
fun String?.orDefault(default: String): String = if (hasText) this!! else default
