package com.dordeno.xiaoying.common;

import java.util.Map;

/**
 * Receives each event that UserBehaviorLog logs.
 */
public interface OnBehaviorEventListener {
    void onEvent(String eventId, Map<String, String> params);
}
