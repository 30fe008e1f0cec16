/*
 * Serializable event pairing a nullable templateImgUrl with an Int resultState.
 */
package com.dordeno.vivashow.eventbus

import java.io.Serializable

class ValmeVikResultEvent(val templateImgUrl: String?, val resultState: Int): Serializable {
}
