/*
 * Serializable event whose only payload is the Int showHomeTipStep.
 */
package com.dordeno.vivashow.eventbus

import java.io.Serializable

class ValmeVikShowHomeTipEvent(val showHomeTipStep: Int): Serializable {
}
