package com.dordeno.xiaoying.common;

import android.content.Context;

import java.util.HashMap;

/**
 * The app's behaviour log. It uploads nothing: each event is handed to the listener set with
 * setOnBehaviorEventListener (the app records it as a crash breadcrumb), and the account and the
 * common parameters are only kept.
 */
public final class UserBehaviorLog {

    private static OnBehaviorEventListener listener;
    private static final HashMap<String, String> commonMap = new HashMap<>();
    private static String accountUid;
    private static long accountTime;

    private UserBehaviorLog() {
    }

    public static void setOnBehaviorEventListener(OnBehaviorEventListener l) {
        listener = l;
    }

    public static void onKVEvent(String eventId, HashMap<String, String> params) {
        if (listener != null) {
            listener.onEvent(eventId, params);
        }
    }

    public static void onAliEvent(String eventId, HashMap<String, String> params) {
        onKVEvent(eventId, params);
    }

    /**
     * Replaces the common parameters with a copy of the given map.
     */
    public static synchronized void addCommonMap(HashMap<String, String> map) {
        commonMap.clear();
        if (map != null) {
            commonMap.putAll(map);
        }
    }

    public static synchronized void updateAccount(String uid, long time) {
        accountUid = uid;
        accountTime = time;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
