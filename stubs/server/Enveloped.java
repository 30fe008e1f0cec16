package server;

import com.google.gson.JsonObject;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): an answer whose
 * envelope carries, beside "data", fields of its own at the top (as the ADX bid answer does).
 */
public final class Enveloped {
    public final Object data;
    public final JsonObject top;

    public Enveloped(Object data, JsonObject top) {
        this.data = data;
        this.top = top;
    }
}
