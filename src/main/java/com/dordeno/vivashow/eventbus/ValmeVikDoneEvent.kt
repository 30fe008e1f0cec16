package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * Posted when a cloud composite has turned into a local project and the editor opens on it.
 */
class ValmeVikDoneEvent(val state: Int) : Serializable
