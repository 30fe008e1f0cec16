/*
 * Stores and loads LikedTemplate rows for LikedTemplateDao through the database it is given.
 * Inserts go through an insertion adapter that binds each field, with the template column turned
 * into JSON by TemplateConverters. Both queries turn each cursor row into an entity through read,
 * which looks up the columns by name and turns the JSON back into a VidTemplate.
 */
package templatedb;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlavia.mobile.tools.service.template.VidTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Written by hand in the form Room's annotation processor generates for LikedTemplateDao.
 */
public final class LikedTemplateDao_Impl implements LikedTemplateDao {
  /**
   * Every query and insert runs on this database.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for each insert, binding one entity per statement.
   */
  private final EntityInsertionAdapter<LikedTemplate> __insertionAdapterOfLikedTemplate;

  /**
   * Shared by bind and read, so a template is written and read back with the same JSON mapping.
   */
  private final TemplateConverters __templateConverters = new TemplateConverters();

  public LikedTemplateDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLikedTemplate = new EntityInsertionAdapter<LikedTemplate>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // REPLACE makes a second like of the same ttid overwrite the row. For example, re-liking
        // at likeTime 200 a template first liked at 100 moves it to the top of queryAll.
        return "INSERT OR REPLACE INTO `liked_template` (`ttid`,`template`,`publishtime`,`likeTime`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final LikedTemplate entity) {
        // bindString gets no null check here, because ttid is a non-null Kotlin String.
        statement.bindString(1, entity.getTtid());
        // A null template becomes a null string and is stored as SQL NULL.
        final String _tmp = __templateConverters.fromTemplate(entity.getTemplate());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getPublishtime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPublishtime());
        }
        statement.bindLong(4, entity.getLikeTime());
      }
    };
  }

  @Override
  public void insert(final LikedTemplate template) {
    // The insert runs in its own transaction and is committed only when setTransactionSuccessful
    // is reached; endTransaction in finally rolls it back if the adapter throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLikedTemplate.insert(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LikedTemplate> queryAll() {
    final String _sql = "SELECT * FROM liked_template ORDER BY likeTime DESC";
    // The query takes no arguments, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The row count sizes the list up front; an empty table gives an empty list, not null.
      final List<LikedTemplate> _result = new ArrayList<LikedTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(read(_cursor));
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, even when read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LikedTemplate query(final String ttid) {
    final String _sql = "SELECT * FROM liked_template WHERE ttid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ttid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ttid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read; an empty cursor gives null.
      return _cursor.moveToFirst() ? read(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The column indexes are looked up on each call, so the column order of the SELECT does not
   * matter; a missing column throws.
   */
  private LikedTemplate read(final Cursor _cursor) {
    final int _ttid = CursorUtil.getColumnIndexOrThrow(_cursor, "ttid");
    final int _template = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
    final int _publishtime = CursorUtil.getColumnIndexOrThrow(_cursor, "publishtime");
    final int _likeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "likeTime");
    // NULL or empty JSON both come back as a null template.
    final VidTemplate template = __templateConverters.toTemplate(_cursor.isNull(_template) ? null : _cursor.getString(_template));
    return new LikedTemplate(
        _cursor.getString(_ttid),
        template,
        _cursor.isNull(_publishtime) ? null : _cursor.getString(_publishtime),
        _cursor.getLong(_likeTime));
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
