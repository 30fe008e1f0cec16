/*
 * Maps CompositeCacheResult objects to rows of the ocv_info table, whose two TEXT columns hold a
 * cache key and its result. OcvDbHelper calls createTable and dropTable. The instance methods
 * convert between rows and ContentValues, and use the database field inherited from AbstractDao to
 * find, update and delete rows by cache key.
 */
package app.obretor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dordeno.mobile.engine.composite.model.CompositeCacheResult;

import java.util.List;

public class OcvInfoDao extends AbstractDao<CompositeCacheResult> {

    public static final String TABLE_NAME = "ocv_info";

    public static final Property CACHE_KEY = new Property(0, String.class,
            true, "cacheKey");

    public static final Property RESULT = new Property(1, String.class,
            false, "result");

    public static void createTable(SQLiteDatabase db) {
        // No unique or primary-key constraint is declared, so several rows may share a cacheKey.
        String sql = "CREATE TABLE IF NOT EXISTS " + "\"" + TABLE_NAME + "\" (" +
                "\"" + CACHE_KEY.columnName + "\" TEXT," +
                "\"" + RESULT.columnName + "\" TEXT " +
                ");";
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + "\"" + TABLE_NAME + "\"";
        db.execSQL(sql);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public CompositeCacheResult cursorToItem(Cursor cursor) {
        CompositeCacheResult result = new CompositeCacheResult();
        // Columns are read by Property ordinal, so the cursor must list cacheKey first and result
        // second.
        result.cacheKey = cursor.isNull(CACHE_KEY.ordinal) ? null : cursor.getString(CACHE_KEY.ordinal);
        result.result = cursor.isNull(RESULT.ordinal) ? null : cursor.getString(RESULT.ordinal);
        return result;
    }

    @Override
    public CompositeCacheResult findItem(String cacheKey) {
        List<CompositeCacheResult> items = getItemsByField(CACHE_KEY.columnName, cacheKey);
        // Only the first matching row is returned; the result is null when none match.
        if (items != null && items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    @Override
    public ContentValues itemToContentValues(CompositeCacheResult data) {
        ContentValues values = new ContentValues();
        // Null or empty fields are left out, so updateItem keeps the stored value; for example,
        // updating key "k1" with an empty result leaves the result column as it was.
        if (!TextUtils.isEmpty(data.getCacheKey())) {
            values.put(CACHE_KEY.columnName, data.getCacheKey());
        }
        if (!TextUtils.isEmpty(data.getResult())) {
            values.put(RESULT.columnName, data.getResult());
        }
        return values;
    }

    @Override
    public void removeItem(CompositeCacheResult data) {
        if (data == null) {
            return;
        }
        StringBuilder where = new StringBuilder();
        where.append(CACHE_KEY.columnName).append("=?");
        // String concatenation turns a null key into "null", which then matches only rows whose
        // key is that text.
        database.delete(TABLE_NAME,where.toString(),new String[]{data.getCacheKey() + ""});
    }

    @Override
    public void updateItem(CompositeCacheResult data) {
        ContentValues values = itemToContentValues(data);
        StringBuilder where = new StringBuilder();
        where.append(CACHE_KEY.columnName).append("=?");
        // Every row with this key is updated, since keys are not unique.
        database.update(TABLE_NAME, values,where.toString(),new String[]{data.getCacheKey() + ""});
    }
}
