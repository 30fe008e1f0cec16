/*
 * Posts an EventMessage built with code 0 on the default EventBus.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.eventbus.EventBus
import com.dordeno.vivashow.eventbus.EventMessage

internal fun postInitEvent() {
    EventBus.getDefault().post(EventMessage(0))
}
