/*
 * Serializable event with no fields, so only its type carries meaning.
 */
package com.dordeno.vivashow.eventbus_editor

import java.io.Serializable

class CloseRecommendPopEvent : Serializable {
}
