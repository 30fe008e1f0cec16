package config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote config and A/B values by key. The values come from the A/B data the app received from
 * its backend (replayed from preferences at start by the Application, and set again after each
 * config request). A key with no value gives the caller's default: "" for strings, 0 for numbers,
 * false for switches and null for objects. Object values are JSON, read with Gson.
 */
public class ConfigCenter {

    /** Told whether a fetch brought new values. */
    public interface FetchCallback {
        void onComplete(boolean isSuccess);
    }

    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public static ConfigCenter getStore() {
        return INSTANCE;
    }

    /** Adds the given A/B values, each kept as its string form; null values are skipped. */
    public void updateAbTestData(Map<String, ?> data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    public void setAbTestMap(Map<String, ?> data) {
        updateAbTestData(data);
    }

    /**
     * There is no remote-config service behind this build other than the app's own backend,
     * whose values arrive through setAbTestMap; a fetch therefore brings nothing new.
     */
    public void fetch(FetchCallback callback) {
        if (callback != null) {
            callback.onComplete(false);
        }
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String getValue(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        Integer value = getInteger(key);
        return value == null ? defValue : value;
    }

    /** Null when the key has no whole-number value. */
    public Integer getInteger(String key) {
        String value = values.get(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public long getLong(String key) {
        String value = values.get(key);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public <T> T getObject(String key, Class<T> cls) {
        String value = values.get(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return gson.fromJson(value, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public <T> T getConfig(String key, Class<T> cls) {
        return getObject(key, cls);
    }

    public <T> T getValue(String key, Class<T> cls) {
        return getObject(key, cls);
    }

    public <T> T getObjectOfType(String key, TypeToken<?> type) {
        String value = values.get(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return gson.fromJson(value, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public <T> T getTypedConfig(String key, TypeToken<?> type) {
        return getObjectOfType(key, type);
    }

    public Object getTypedObject(String key, TypeToken<?> type) {
        return getObjectOfType(key, type);
    }
}
