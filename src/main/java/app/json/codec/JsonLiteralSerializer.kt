/*
 * Converts JsonLiteral values to and from a serial format: reading goes through a JSON decoder and
 * accepts only literal elements, while writing picks an encoder call from the literal's flags and
 * content. Unquoted content is tried as Long, then ULong, then Double, then strict Boolean, and
 * falls back to a string.
 */
package app.json.codec

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.internal.g0_2

public object JsonLiteralSerializer : KSerializer<JsonLiteral> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JsonLiteral {
        val json = asJsonDecoder(decoder).decodeJsonElement()
        // Any decoded element that is not a JsonLiteral stops deserialization with an exception
        // carrying the element's text.
        if (json !is JsonLiteral) throw g0_2.f(
            -1,
            "Unexpected JSON element, expected JsonLiteral, had ${json::class}",
            json.toString()
        )
        return json
    }

    override fun serialize(encoder: Encoder, value: JsonLiteral) {
        asJsonEncoder(encoder)
        when {
            value.isString -> encoder.encodeString(value.content)
            // The content is written as a string through the encoder returned for the inline
            // descriptor.
            value.coerceToInlineType != null -> {
                val inlineDescriptor = encoder.encodeInline(value.coerceToInlineType!!)
                inlineDescriptor.encodeString(value.content)
            }

            else -> {
                val longValue = value.content.toLongOrNull()
                if (longValue != null) {
                    encoder.encodeLong(longValue)
                    return
                }

                // This is reached only for integers beyond Long; for example, 18446744073709551615
                // becomes ULong max, whose toLong() is -1, written under the ULong inline
                // descriptor.
                val ulongValue = value.content.toULongOrNull()
                if (ulongValue != null) {
                    val inlineDescriptor = encoder.encodeInline(ULong.serializer().descriptor)
                    inlineDescriptor.encodeLong(ulongValue.toLong())
                    return
                }

                val doubleValue = value.content.toDoubleOrNull()
                if (doubleValue != null) {
                    encoder.encodeDouble(doubleValue)
                    return
                }

                // Only exact lowercase true or false match, so True is written as a plain string.
                val booleanValue = value.content.toBooleanStrictOrNull()
                if (booleanValue != null) {
                    encoder.encodeBoolean(booleanValue)
                    return
                }

                encoder.encodeString(value.content)
            }
        }
    }
}
