/*
 * Holds the feedback switch and the list of countries where feedback is open. Both are nullable,
 * and the class implements Serializable.
 */
package com.dordeno.vivashow.config

import java.io.Serializable

data class FeedbackConfig(
        val openCountries: List<String>? = null,
        val switch: String? = null
) : Serializable {
    override fun toString(): String = "FeedbackConfig(openCountries=$openCountries, switch=$switch)"
}
