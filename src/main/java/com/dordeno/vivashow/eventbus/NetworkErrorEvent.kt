package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * A request that failed: its url, the error message if any, and the error code.
 */
class NetworkErrorEvent(val url: String, val errorMessage: String?, val errorCode: Int) : Serializable
