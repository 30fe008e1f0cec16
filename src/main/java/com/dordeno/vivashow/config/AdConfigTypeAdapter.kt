/*
 * Gson adapter for AdConfig. Both read paths return a new default AdConfig without consuming the
 * reader, and both write paths leave the writer untouched.
 */
package com.dordeno.vivashow.config

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class AdConfigTypeAdapter : TypeAdapter<Any>() {
    override fun write(out: JsonWriter?, value: Any?) {
    }

    override fun read(reader: JsonReader?): Any {
        return AdConfig()
    }

    fun readAdConfig(reader: JsonReader?): AdConfig {
        return AdConfig()
    }

    fun writeAdConfig(out: JsonWriter?, value: AdConfig?) {
    }

}
