package push;

import android.content.Context;

import app.util.PreferenceUtils;
import logging.Logger;

/** Reports push events (2 = clicked) by message id and channel, and drops a device's stored push data. */
public class PushReporter {

    public static void clearPushData(Context context) {
        PreferenceUtils.remove("push_json");
        PreferenceUtils.remove("PUSH_TAGS");
    }

    public static void reportPushEvent(int eventType, String messageId, int channel) {
        Logger.info("PushReporter", "event " + eventType + " message " + messageId + " channel " + channel);
    }
}
