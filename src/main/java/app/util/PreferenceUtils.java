/*
 * Every accessor, reader and writer goes through store(), which opens the MMKV instance of a name
 * in single-process mode on each call, since nothing is cached here. A two-argument call passes
 * the key twice, once as the store name and once as the key, so each such key sits alone in its
 * own store. getObject and putObject add Gson encoding on top of the plain string reads and
 * writes.
 */
package app.util;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * Key-value preferences kept in MMKV stores. A store is named by its id: the accessors
 * (getPrefs, getPreferences, getMmkv, ...) return the store of that name, and the two-argument
 * readers and writers use the store named after the key itself, so that
 * {@code putLong(k, v)} and {@code getPrefs(k).getLong(k, 0)} meet. The three-argument forms take
 * the store name first. Objects are stored as their Gson JSON.
 */
public class PreferenceUtils {

    /**
     * The one Gson instance used by getObject and putObject.
     */
    private static final Gson GSON = new Gson();

    /** MMKV's single-process mode. */
    private static final int SINGLE_PROCESS_MODE = 1;

    /**
     * Runs on every read and write. In the two-argument forms the key is also the store name, so
     * getString(k, d) and getString(name, k, d) with a name other than k read different stores
     * even for the same key.
     */
    private static MMKV store(String name) {
        return MMKV.mmkvWithID(name, SINGLE_PROCESS_MODE);
    }

    // Store accessors, under every name the callers use.

    public static MMKV getPrefs(String name) {
        return store(name);
    }

    public static MMKV getPreferences(String name) {
        return store(name);
    }

    public static MMKV getPreference(String name) {
        return store(name);
    }

    public static MMKV getMmkv(String name) {
        return store(name);
    }

    public static MMKV getStore(String name) {
        return store(name);
    }

    public static MMKV getSharedPreferences(String name) {
        return store(name);
    }

    public static MMKV preferences(String name) {
        return store(name);
    }

    public static MMKV prefs(String name) {
        return store(name);
    }

    public static MMKV forKey(String name) {
        return store(name);
    }

    public static MMKV of(String name) {
        return store(name);
    }

    public static MMKV get(String name) {
        return store(name);
    }

    public static MMKV edit(String name) {
        return store(name);
    }

    public static MMKV getEditor(String name) {
        return store(name);
    }

    // Readers.

    public static boolean contains(String key) {
        // Only the store named after the key is checked, so a key written under another store name
        // through a three-argument call reports false here.
        return store(key).contains(key);
    }

    public static String readValue(String key) {
        // A missing key comes back as the empty string, not null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getString(key, key, defValue);
    }

    public static String getString(String name, String key, String defValue) {
        return store(name).getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt(key, key, defValue);
    }

    public static int getInt(String name, String key, int defValue) {
        return store(name).getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(key, key, defValue);
    }

    public static long getLong(String name, String key, long defValue) {
        return store(name).getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, key, defValue);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return store(name).getBoolean(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValues) {
        // There is no three-argument overload for sets, so this always reads the store named after
        // the key, which is the one putStringSet(key, values) writes.
        return store(key).getStringSet(key, defValues);
    }

    public static <T> T getObject(String key, Class<T> cls) {
        return getObject(key, key, cls);
    }

    /** Returns null when nothing is stored or the stored JSON does not parse. */
    public static <T> T getObject(String name, String key, Class<T> cls) {
        // A null default keeps a missing key apart from a stored value, though both a missing key
        // and an empty string end as null below.
        String json = store(name).getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Gson signals malformed JSON, or JSON that does not fit cls, with unchecked
            // exceptions, and the catch turns these into null.
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Writers.

    public static void putString(String key, String value) {
        putString(key, key, value);
    }

    public static void putString(String name, String key, String value) {
        store(name).putString(key, value);
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static void putInt(String key, int value) {
        putInt(key, key, value);
    }

    public static void putInt(String name, String key, int value) {
        store(name).putInt(key, value);
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static void putLong(String key, long value) {
        putLong(key, key, value);
    }

    public static void putLong(String name, String key, long value) {
        store(name).putLong(key, value);
    }

    public static void setLong(String key, long value) {
        putLong(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, key, value);
    }

    public static void putBoolean(String name, String key, boolean value) {
        store(name).putBoolean(key, value);
    }

    public static void putStringSet(String key, Set<String> values) {
        putStringSet(key, key, values);
    }

    public static void putStringSet(String name, String key, Set<String> values) {
        store(name).putStringSet(key, values);
    }

    public static void putObject(String key, Object value) {
        putObject(key, key, value);
    }

    public static void putObject(String name, String key, Object value) {
        // The value is written as Gson JSON, so getObject can only rebuild it with a class whose
        // fields match. A null value is handed to MMKV as a null string instead of being removed.
        store(name).putString(key, value == null ? null : GSON.toJson(value));
    }

    public static void remove(String key) {
        // Removes the key only from its own store, so an entry written under a separate store name
        // stays.
        store(key).remove(key);
    }
}
