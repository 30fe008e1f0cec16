package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * Asks for the local push notification to be shown ("type_show") or cancelled ("type_close").
 */
class LocalPushEvent(@JvmField val type: String) : Serializable
