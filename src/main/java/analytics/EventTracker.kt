package analytics

import com.dordeno.xiaoying.common.UserBehaviorLog

/** Logs a named event with its parameters through the app's user-behaviour log. */
object EventTracker {
    fun logEvent(eventId: String, params: HashMap<String, String>?) {
        UserBehaviorLog.onKVEvent(eventId, params ?: HashMap())
    }
}
