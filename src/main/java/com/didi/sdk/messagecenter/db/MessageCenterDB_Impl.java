/*
 * Implements MessageCenterDB's Room hooks. It builds the SQLite open helper that creates,
 * validates and opens the push_history table, registers that table for invalidation tracking,
 * wipes it on request and lazily creates one PushHistoryDao_Impl per database. Room calls
 * createOpenHelper while building the database. The helper's delegate then runs createAllTables on
 * a fresh file and validateMigration after a migration, and onOpen keeps the open connection in
 * mDatabase.
 */
package com.didi.sdk.messagecenter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class MessageCenterDB_Impl extends MessageCenterDB {
  private volatile PushHistoryDao _pushHistoryDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version. The first string after the delegate
    // is checked against the identity row written into room_master_table, so the two must stay
    // equal or Room refuses to open the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column definitions must stay in step with the expected schema in validateMigration
        // and with the PushHistory entity. Only id and timestamp are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `push_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg_id` TEXT, `msg` TEXT, `uid` TEXT, `push_type` TEXT, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single identity row, so creating the tables
        // again adds no duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e206bace7880e2e6ae67e5b54c0c7ef7\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `push_history`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first, so the invalidation tracker and any registered callbacks
        // run against the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected push_history schema and compares it with what TableInfo.read finds
        // in the migrated file. For each column this records the name, type, NOT NULL flag and
        // primary-key position, where id is 1 and the rest are 0. Any difference, such as a
        // missing column or a changed type, throws with both schemas in the message.
        final HashMap<String, TableInfo.Column> _columnsPushHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsPushHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPushHistory.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0));
        _columnsPushHistory.put("msg", new TableInfo.Column("msg", "TEXT", false, 0));
        _columnsPushHistory.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsPushHistory.put("push_type", new TableInfo.Column("push_type", "TEXT", false, 0));
        _columnsPushHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushHistory = new TableInfo("push_history", _columnsPushHistory, _foreignKeysPushHistory, _indicesPushHistory);
        final TableInfo _existingPushHistory = TableInfo.read(_db, "push_history");
        if (! _infoPushHistory.equals(_existingPushHistory)) {
          throw new IllegalStateException("Migration didn't properly handle push_history(com.didi.sdk.messagecenter.db.PushHistory).\n"
                  + " Expected:\n" + _infoPushHistory + "\n"
                  + " Found:\n" + _existingPushHistory);
        }
      }
    }, "e206bace7880e2e6ae67e5b54c0c7ef7", "108a1477640d6a7afa32dd8c929f7a9f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Lists push_history as the one table whose changes are reported to observers.
    return new InvalidationTracker(this, "push_history");
  }

  @Override
  public void clearAllTables() {
    // Room forbids this call on the main thread. The delete runs in its own transaction, and the
    // WAL checkpoint and VACUUM follow only after that transaction ends. VACUUM cannot run inside
    // an open transaction, hence the inTransaction check.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `push_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PushHistoryDao pushHistoryDao() {
    // The fast path reads the volatile field without locking. The second null check under the lock
    // stops two threads from each creating a PushHistoryDao_Impl.
    if (_pushHistoryDao != null) {
      return _pushHistoryDao;
    } else {
      synchronized(this) {
        if(_pushHistoryDao == null) {
          _pushHistoryDao = new PushHistoryDao_Impl(this);
        }
        return _pushHistoryDao;
      }
    }
  }
}
