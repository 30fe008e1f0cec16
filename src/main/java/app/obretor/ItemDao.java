/*
 * Generic data-access contract for SQLite-backed items. It converts between T and Cursor rows or
 * ContentValues, adds, updates and removes single items or lists, removes or reads by a column
 * value, and finds one item by cache key.
 */
package app.obretor;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface ItemDao<T> {
    T cursorToItem(Cursor cursor);

    void addItem(T data);
    void addItems(List<T> list);
    void updateItem(T data);
    void updateMultipleItems(List<T> list);
    void removeItem(T data);
    void removeItems(List<T> list);
    void removeItemsByField(String field, List<String> values);
    void removeItemsByField(String field, String value);

    T findItem(String cacheKey);

    List<T> getAllItem();
    List<T> getItemsByField(String field, String value);
    ContentValues itemToContentValues(T data);
}
