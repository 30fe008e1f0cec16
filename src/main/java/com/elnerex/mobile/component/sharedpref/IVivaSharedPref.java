/*
 * Declares typed reads that return the caller's default for a missing key, and typed writes of one
 * key per call, for a named store.
 */
package com.elnerex.mobile.component.sharedpref;

/**
 * A named key-value store. Each set is saved at once.
 */
public interface IVivaSharedPref {
    boolean contains(String key);

    /**
     * The default comes back only when the key is absent.
     */
    String getString(String key, String defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    boolean getBoolean(String key, boolean defValue);

    void setString(String key, String value);

    void setInt(String key, int value);

    void setLong(String key, long value);

    void setBoolean(String key, boolean value);
}
