/*
 * Waits ten milliseconds, then posts LoadMoreEvent(0) on the event bus; needs a coroutine.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.eventbus.EventBusHelper
import com.dordeno.vivashow.eventbus.LoadMoreEvent
import kotlinx.coroutines.delay

suspend fun loadMoreDataDelay() {
    delay(10)
    EventBusHelper.getInstance().post(LoadMoreEvent(0))
}
