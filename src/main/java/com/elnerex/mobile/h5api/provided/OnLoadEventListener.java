package com.elnerex.mobile.h5api.provided;

import java.util.HashMap;

/**
 * Receives the container's page load events (an event id and its values).
 */
public interface OnLoadEventListener {
    void onKVEvent(String id, HashMap<String, String> params);
}
