package hashing

import java.security.MessageDigest

object HashUtils {
    /** The MD5 of text as lower-case hex; null for null text. */
    fun hash(text: String?): String? {
        text ?: return null
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
