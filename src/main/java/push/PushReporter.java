/*
 * Two static helpers sharing no state: clearPushData removes the stored push JSON and push tags
 * from the preferences, and reportPushEvent sends one EVENT_PUSH key-value event to the
 * user-behaviour service.
 */
package push;

import android.content.Context;

import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;

import java.util.HashMap;

import app.util.PreferenceUtils;
import appcontext.AppContextHolder;

/** Reports push events (2 = clicked) by message id and channel, and drops a device's stored push data. */
public class PushReporter {

    public static final String EVENT_PUSH = "Push_Event";

    public static void clearPushData(Context context) {
        PreferenceUtils.remove("push_json");
        PreferenceUtils.remove("PUSH_TAGS");
    }

    public static void reportPushEvent(int eventType, String messageId, int channel) {
        // All three values go as strings, e.g. event 2 on channel 5 gives "2" and "5"; messageId
        // is put unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("eventType", String.valueOf(eventType));
        params.put("messageId", messageId);
        params.put("channel", String.valueOf(channel));
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), EVENT_PUSH, params);
    }
}
