/*
 * Implements the push_history data access on top of a RoomDatabase. The constructor builds one
 * insertion adapter holding the INSERT statement and the field-to-parameter binding, and insert
 * reuses it inside a transaction. find acquires a pooled query, binds the id, reads at most one
 * row by column name and returns the pooled query in a finally block.
 */
package com.didi.sdk.messagecenter.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The Room implementation of PushHistoryDao, in the form Room generates.
 */
@SuppressWarnings("unchecked")
public final class PushHistoryDao_Impl implements PushHistoryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PushHistory> __insertionAdapterOfPushHistory;

    public PushHistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Parameters are bound in the column order of the INSERT below, so any new column must be
        // added to both at the same position.
        this.__insertionAdapterOfPushHistory = new EntityInsertionAdapter<PushHistory>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns a fresh row id. A nonzero
                // id is inserted as given, and OR ABORT makes a clash with an existing row throw.
                return "INSERT OR ABORT INTO `push_history` (`id`,`msg_id`,`msg`,`uid`,`push_type`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushHistory value) {
                stmt.bindLong(1, value.id);
                bindString(stmt, 2, value.msgId);
                bindString(stmt, 3, value.msg);
                bindString(stmt, 4, value.uid);
                bindString(stmt, 5, value.pushType);
                stmt.bindLong(6, value.timestamp);
            }
        };
    }

    /**
     * SupportSQLiteStatement has no null-tolerant bindString, so a null field is bound as SQL NULL
     * instead.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public long insert(PushHistory history) {
        __db.assertNotSuspendingTransaction();
        // The success mark is set only after the insert returns, so an exception skips it and
        // endTransaction rolls the insert back before the exception propagates.
        __db.beginTransaction();
        try {
            // Returns the row id SQLite gave the new row; an id of 0 on input yields the next id.
            long _result = __insertionAdapterOfPushHistory.insertAndReturnId(history);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public PushHistory find(String msgId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM push_history WHERE msg_id = ? LIMIT 1", 1);
        // A null id binds SQL NULL, and "msg_id = NULL" matches no row, so a null id always yields
        // null.
        if (msgId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, msgId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            PushHistory _result = null;
            // With LIMIT 1 only the first row is read; no row leaves the result null.
            if (_cursor.moveToFirst()) {
                _result = new PushHistory();
                // getColumnIndexOrThrow throws if the column is missing, so a schema that drops a
                // column fails here rather than reading a wrong index.
                _result.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
                _result.msgId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id"));
                _result.msg = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "msg"));
                _result.uid = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid"));
                _result.pushType = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "push_type"));
                _result.timestamp = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp"));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
