package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * Asks the home page for the template list page with this index.
 */
class RequestDataEvent(val pageIndex: Int) : Serializable
