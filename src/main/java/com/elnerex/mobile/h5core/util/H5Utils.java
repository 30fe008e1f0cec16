package com.elnerex.mobile.h5core.util;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the H5 container.
 */
public final class H5Utils {
    private H5Utils() {
    }

    /** The app's Linux uid (for its traffic counters). */
    public static int getUid(Context context) {
        return context == null ? android.os.Process.myUid() : context.getApplicationInfo().uid;
    }

    /** A bundle's value as text, "" when missing. */
    public static String getString(Bundle bundle, String key) {
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** A bundle as JSON (values as JSON takes them). */
    public static JSONObject toJSONObject(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        return json;
    }
}
