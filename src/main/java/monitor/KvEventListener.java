package monitor;

import java.util.HashMap;

/** Receives key-value analytics events (an event id and its parameters). */
public interface KvEventListener {
    void onKVEvent(String eventId, HashMap<String, String> extraMap);
}
