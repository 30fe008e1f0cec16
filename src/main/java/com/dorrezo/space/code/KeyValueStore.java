/*
 * Keeps a key/value table behind the SDK content provider and mirrors it in an in-memory map. The
 * constructor asks the provider, through ContentResolver.call with the exec method, to create the
 * table if it is missing. loadAll copies the rows into the map. getValue reads only from the map,
 * so rows that loadAll has not yet loaded read as null. putValue and remove write to the provider
 * first and change the map only after that call succeeds.
 */
package com.dorrezo.space.code;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrezo.space.common.BaseConstants;
import com.dorrezo.space.common.provider.SdkProvider;
import com.dorrezo.space.common.util.ContextUtils;
import com.dorrezo.space.common.util.IOUtils;
import com.dorrezo.space.common.util.SQLUtils;
import com.dorrezo.space.common.util.log.DevLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyValueStore extends SdkProvider {
    public static final String logPrefix = "\u02bc\u02bd\u02be\u02bf\u02c8";
    /**
     * ConcurrentHashMap rejects null keys and values, so keys passed to getValue must be non-null,
     * and loadAll leaves out rows whose value is null.
     */
    public final Map<String, Object> cache = new ConcurrentHashMap<>();

    public KeyValueStore(String tableName) {
        // With tableName "dorrezo" this yields CREATE TABLE IF NOT EXISTS dorrezo (_id INTEGER
        // PRIMARY KEY AUTOINCREMENT,KEY VARCHAR,VALUE VARCHAR).
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s)", tableName, "KEY VARCHAR,VALUE VARCHAR");
        Context context = ContextUtils.getApplication();
        Uri uri = getUri(context, BaseConstants.METHOD_EXEC);
        // This runs during construction, so the application context from ContextUtils must already
        // be available when the store is created.
        context.getContentResolver().call(uri, BaseConstants.METHOD_EXEC, sql, null);
    }

    public abstract String getTableName();

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> typeSet) {
        if (cache.containsKey(key)) {
            try {
                Object obj = cache.get(key);
                String value = String.valueOf(obj);
                if (typeSet == String.class) {
                    return (T) value;
                }
                if (typeSet == int.class) {
                    return (T) Integer.valueOf(value);
                }
                if (typeSet == long.class) {
                    return (T) Long.valueOf(value);
                }
                if (typeSet == float.class) {
                    return (T) Float.valueOf(value);
                }
                // Boolean.valueOf never throws; any text other than "true" in any letter case
                // gives false.
                if (typeSet == boolean.class) {
                    return (T) Boolean.valueOf(value);
                }
                if (typeSet == double.class) {
                    return (T) Double.valueOf(value);
                }
                // Because of erasure this cast is not checked here, so a type mismatch shows up as
                // a ClassCastException where the caller assigns the result.
                return (T) obj;
            } catch (Exception e) {
                DevLog.logW(logPrefix + " typeSet error: "+ e.getMessage());
            }
        }
        return null;
    }

    public void loadAll(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = getUri(context, BaseConstants.TABLE_NAME);
            // Only KEY and VALUE are projected; the loop below reads them by position in the
            // returned column names.
            cursor = context.getContentResolver().query(uri, new String[]{"KEY", "VALUE"}, null, null, null);
            if (cursor == null) {
                return;
            }
            String[] cols = cursor.getColumnNames();
            // Rows are added without clearing the map first, so entries already in the map stay,
            // and a later row with the same key overwrites an earlier one.
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndexOrThrow(cols[0]);
                String key = cursor.getString(index);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                index = cursor.getColumnIndexOrThrow(cols[1]);
                // The value keeps the SQLite type reported by the cursor, so numbers may be cached
                // as numbers rather than strings.
                Object value = SQLUtils.getCursorValue(cursor.getType(index), cursor, index);
                if (value != null) {
                    cache.put(key, value);
                }
            }
        } catch (Exception e) {
            DevLog.logW(logPrefix + " hashSet error: " + e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception in the loop.
            IOUtils.close(cursor);
        }
    }

    public void remove(String key) {
        try {
            // Only keys already in the map reach the database, so a row that was never loaded
            // stays untouched. The map entry is dropped only when the delete reports at least one
            // row.
            if (!cache.containsKey(key)) return;
            String sql = "KEY = ?";
            String[] args = {key};
            final Context context = ContextUtils.getApplication();
            Uri provider = getUri(context, BaseConstants.TABLE_NAME);
            int count = context.getContentResolver().delete(provider, sql, args);
            if (count > 0) {
                cache.remove(key);
            }
        } catch (Exception e) {
            DevLog.logW(logPrefix + " delete error: " + e.getMessage());
        }
    }

    /**
     * A new key is inserted and a known key is updated where KEY matches. An equal value returns
     * before any write. For example, with "a" cached as 1, putValue("a", 1) does nothing and
     * putValue("a", 2) updates the row and caches 2. An Integer 1 and a Long 1 are not equal, so
     * that pair still triggers an update.
     */
    public void putValue(String key, Object value) {
        try {
            final Context context = ContextUtils.getApplication();
            Uri uri = getUri(context, BaseConstants.TABLE_NAME);

            if (!cache.containsKey(key)) {
                ContentValues row = new ContentValues();
                SQLUtils.putObject(row, "KEY", key);
                SQLUtils.putObject(row, "VALUE", value);
                context.getContentResolver().insert(uri, row);
            } else {
                Object exist = cache.get(key);
                 if (exist != null && !exist.equals(value)) {
                    ContentValues row = new ContentValues();
                    SQLUtils.putObject(row, "KEY", key);
                    SQLUtils.putObject(row, "VALUE", value);
                    context.getContentResolver().update(uri, row, "KEY = ?", new String[]{key});
                } else return;
            }
            // The map is updated only after the insert or update returns without throwing; on
            // failure the exception is logged and the map is left as it was.
            cache.put(key, value);
        } catch (Exception e) {
            DevLog.logW(logPrefix + " set error: " + e.getMessage());
        }
    }

}
