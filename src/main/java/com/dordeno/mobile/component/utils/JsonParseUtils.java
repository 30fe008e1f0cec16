package com.dordeno.mobile.component.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads values out of JSON text without throwing.
 */
public final class JsonParseUtils {

    private JsonParseUtils() {
    }

    /**
     * The value under key in the JSON object text json, as a string (a nested object or array as
     * its JSON text); "" when json is empty or not an object, or has no such key.
     */
    public static String parseString(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(key) || object.isNull(key)) {
                return "";
            }
            return object.get(key).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
