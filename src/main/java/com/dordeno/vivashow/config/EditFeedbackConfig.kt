/*
 * Holds one flag for edit feedback, off by default.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep

@Keep
data class EditFeedbackConfig(
    val isOpen: Boolean = false,
) {

    override fun toString(): String {
        return "EditFeedbackConfig(isOpen=${isOpen})"
    }

}
