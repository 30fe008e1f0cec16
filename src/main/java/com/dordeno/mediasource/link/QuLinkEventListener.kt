/*
 * Receives an event id with string parameters; QuLinkApp stores one instance.
 */
package com.dordeno.mediasource.link

import java.util.HashMap

interface QuLinkEventListener {

    fun onEvent(eventId: String, paramMap: HashMap<String, String>)
}
