/*
 * Wraps one SharedPreferences file. newInstance opens it in private mode, and every get and set
 * forwards to it. Each set makes and applies its own edit, which updates memory at once and writes
 * to disk in the background.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IVivaSharedPref over the context's private SharedPreferences file of the given name.
 */
public class VivaSharedPref implements IVivaSharedPref {

    private final SharedPreferences prefs;

    private VivaSharedPref(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static IVivaSharedPref newInstance(Context context, String name) {
        // Android returns one shared SharedPreferences object per file name in a process, so two
        // instances made with the same name see each other's writes.
        return new VivaSharedPref(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public String getString(String key, String defValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type;
        // the other getters do the same.
        return prefs.getString(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public void setString(String key, String value) {
        // Each call is a separate edit, so setting several keys makes several applies rather than
        // one batch.
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
