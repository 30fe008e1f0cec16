// Stand-in for MMKV (com.tencent:mmkv), whose native library does not load on the JVM: each store
// is a map kept in memory and written through to one file under <filesDir>/mmkv.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences.Editor {

    private static String rootDir;
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();

    private final String mmapID;
    private final File file;
    private final HashMap<String, Object> values;

    private MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
        this.values = read(file);
    }

    /** Sets the root folder of every store (<filesDir>/mmkv) and returns it. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (INSTANCES) {
            rootDir = dir.getAbsolutePath();
        }
        return rootDir;
    }

    /** The store named mmapID under the root folder, opened once and shared; the mode is not used. */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (INSTANCES) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            File file = new File(rootDir, mmapID);
            MMKV kv = INSTANCES.get(file.getPath());
            if (kv == null) {
                kv = new MMKV(mmapID, file);
                INSTANCES.put(file.getPath(), kv);
            }
            return kv;
        }
    }

    public String mmapID() {
        return mmapID;
    }

    public synchronized String getString(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defaultValue) {
        Object v = values.get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    /**
     * The set class is ignored and a HashSet always comes back, whereas MMKV builds the result as
     * an instance of cls.
     */
    public Set<String> decodeStringSet(String key, Set<String> defaultValue, Class<? extends Set> cls) {
        return getStringSet(key, defaultValue);
    }

    /**
     * Returns true even when the file write fails, whereas MMKV's encode reports whether the value
     * was stored.
     */
    public boolean encode(String key, Set<String> value) {
        putStringSet(key, value);
        return true;
    }

    public synchronized int getInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public synchronized long getLong(String key, long defaultValue) {
        Object v = values.get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public synchronized float getFloat(String key, float defaultValue) {
        Object v = values.get(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    /** As in MMKV, the store is its own editor: every change is written at once. */
    public SharedPreferences.Editor edit() {
        return this;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        return put(key, values == null ? null : new HashSet<>(values));
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return put(key, value);
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public synchronized SharedPreferences.Editor remove(String key) {
        values.remove(key);
        write();
        return this;
    }

    @Override
    public synchronized SharedPreferences.Editor clear() {
        values.clear();
        write();
        return this;
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }

    private synchronized SharedPreferences.Editor put(String key, Object value) {
        // A null value removes the key, as with SharedPreferences.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        write();
        return this;
    }

    private void write() {
        // The whole map is serialized again on every change, and a failed write is dropped
        // silently; MMKV itself appends to a memory-mapped file.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException ignored) {
            // the map stays valid in memory
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> read(File file) {
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // A file written by the real MMKV is not readable here and yields an empty store.
                return (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException ignored) {
                // unreadable file: start empty
            }
        }
        return new HashMap<>();
    }
}
