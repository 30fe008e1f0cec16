/*
 * Sends logging events as local broadcasts inside the app process. Each call packs a level, an
 * event name and a string map into an Intent with action ACTION_LOG. Any receiver registered with
 * LocalBroadcastManager for that action reads these values back by the *_KEY names.
 */
package com.dordeno.xiaoying.common.userbehaviorutils.util;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class Logger {

    public static final String CHANNEL_ALI_KAKA = "Ali, KaKa";
    public static final String CHANNEL_ALL = "All";

    /**
     * Severity levels from 1 to 6, passed through unchanged as the LEVEL_KEY extra.
     */
    public static final int VERBOSE = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int WTF = 6;
    public static final String ACTION_LOG = "ACTION_VIVA_LOG";
    public static final String LEVEL_KEY = "INTENT_KEY_LEVEL";
    public static final String EVENT_KEY = "INTENT_KEY_EVENT";
    public static final String MAP_KEY = "INTENT_KEY_MAP";
    public static final String CHANNEL_KEY = "INTENT_KEY_CHANNEL";

    public static void sendEvent (Application application,
                                  int level,
                                  String channel,
                                  String baseEvent,
                                  HashMap<String, String> eventMap) {
        Intent intent = new Intent(ACTION_LOG);
        intent.putExtra(LEVEL_KEY, level);
        intent.putExtra(EVENT_KEY, baseEvent);
        // The HashMap travels as a Serializable extra.
        intent.putExtra(MAP_KEY, eventMap);
        intent.putExtra(CHANNEL_KEY, channel);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    public static void sendPerfEvent(Application application,
                                     int level,
                                     String baseEvent,
                                     long duration,
                                     HashMap<String, String> eventMap) {
        // Copying into a new map leaves the caller's map unmodified and lets a null map stand for
        // no extra values.
        HashMap<String, String> eventValues = new HashMap<>();
        if (eventMap != null) {
            eventValues.putAll(eventMap);
        }
        // The duration is written as a decimal string. If the caller already supplied
        // perf_duration, that value is kept and the new one goes under perf_duration2, so
        // {perf_duration=10} with duration 250 ends as perf_duration=10 and perf_duration2=250.
        if (!eventValues.containsKey("perf_duration")) {
            eventValues.put("perf_duration", "" + duration);
        } else {
            eventValues.put("perf_duration2", "" + duration);
        }
        // Unlike sendEvent, this intent gets no CHANNEL_KEY extra.
        Intent intent = new Intent(ACTION_LOG);
        intent.putExtra(LEVEL_KEY, level);
        intent.putExtra(EVENT_KEY, baseEvent);
        intent.putExtra(MAP_KEY, eventValues);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);

    }

}
