/*
 * Builds Room's open helper for version 2 of the database, which holds one table, liked_template,
 * and serves the LikedTemplateDao as a lazily made singleton. Room calls createOpenHelper and
 * createInvalidationTracker when the database is built. The open helper's delegate creates tables
 * on first open, drops them on destructive migration and checks the live schema against the
 * expected columns. The same identity hash is both stored in room_master_table and passed to
 * RoomOpenHelper, which compares them on every open.
 */
package com.selterel.garvotia.module.tool.editor.misc.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import templatedb.LikedTemplateDao;
import templatedb.LikedTemplateDao_Impl;

/**
 * Written by hand in the form Room's annotation processor generates (the build runs no processor):
 * creates and checks the liked_template table of version 2 and hands out the DAO.
 */
public final class TemplateDatabase_Impl extends TemplateDatabase {
  private static final String IDENTITY_HASH = "6f2b0c8e4a1d3b5c7e9f0a2b4c6d8e01";

  /**
   * Volatile so a DAO published inside the synchronized block in getTemplateDao is seen fully
   * built by threads that read it without the lock.
   */
  private volatile LikedTemplateDao _likedTemplateDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 2 is the schema version; opening a file with another version sends Room through its
    // migration path before onValidateSchema runs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // ttid is the primary key, so a second row with the same ttid conflicts. likeTime is NOT
        // NULL, while template and publishtime may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `liked_template` (`ttid` TEXT NOT NULL, `template` TEXT, `publishtime` TEXT, `likeTime` INTEGER NOT NULL, PRIMARY KEY(`ttid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps a single master row with this fixed id and reads its hash back on each open;
        // INSERT OR REPLACE keeps that row unique when the tables are created again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `liked_template`");
        // The callbacks are copied to a local first so the loop works on one list even if the
        // field changes meanwhile.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker starts, because the tracker reads the
        // open database through this instance.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each column's notNull flag and primary-key position (1 for ttid, 0 otherwise) must match
        // the CREATE TABLE above exactly, or equals fails.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
        _columns.put("ttid", new TableInfo.Column("ttid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("template", new TableInfo.Column("template", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("publishtime", new TableInfo.Column("publishtime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("likeTime", new TableInfo.Column("likeTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        final TableInfo _info = new TableInfo("liked_template", _columns, _foreignKeys, _indices);
        final TableInfo _existing = TableInfo.read(db, "liked_template");
        // A mismatch returns an invalid result carrying the expected and found table layouts, and
        // Room refuses the open with that message.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "liked_template(templatedb.LikedTemplate).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no FTS shadow tables and no views, so observers are told only about changes to
    // liked_template.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "liked_template");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `liked_template`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction has ended so the deletes reach the main file
      // before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when the caller still holds
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks that each converter the DAO implementation declares has been supplied to the
    // builder.
    _typeConvertersMap.put(LikedTemplateDao.class, LikedTemplateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public LikedTemplateDao getTemplateDao() {
    // Fast path without the lock; the second null check inside the lock keeps two threads from
    // making two DAOs.
    if (_likedTemplateDao != null) {
      return _likedTemplateDao;
    } else {
      synchronized(this) {
        if(_likedTemplateDao == null) {
          _likedTemplateDao = new LikedTemplateDao_Impl(this);
        }
        return _likedTemplateDao;
      }
    }
  }
}
