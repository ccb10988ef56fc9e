/*
 * Wraps a one-table SQLite database of text values, where the stored value is expected in the row
 * with id 1. open() must be called before any query, insert, update or delete, because db is
 * assigned only there; closeDatabase() closes the helper afterwards. saveValue and getValue build
 * on queryById to write and read that row.
 */
package com.didi.security.uuid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtils {
   public SQLiteDatabase db;

   public final Context context;

   public DatabaseHelper dbHelper;

   public static final String TAG = "DatabaseUtil";

   public static final String DATABASE_NAME = "bgm_database1";

   public static final int DATABASE_VERSION = 1;

   public static final String TABLE_NAME = "tb_yhe";

   public static final String ID_COLUMN = "_id";

   public static final String VALUE_COLUMN = "yhe";

   /**
    * Yields "create table tb_yhe (_id integer primary key autoincrement, yhe text not null);", so
    * a row can never hold a null value.
    */
   public static final String CREATE_TABLE_SQL = "create table "
         + TABLE_NAME
         + " ("
         + ID_COLUMN
         + " integer primary key autoincrement, "
         + VALUE_COLUMN
         + " text not null);";

   public DBUtils (Context context) {
      this.context = context;
   }

   public static class DatabaseHelper extends SQLiteOpenHelper {
      public DatabaseHelper(Context context) {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
         db.execSQL(CREATE_TABLE_SQL);
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // No table is changed or recreated on upgrade.
         new StringBuilder("Upgrading database from version ").append(oldVersion).append(" to ").append(newVersion);
      }
   }

   // 打开数据库的写操作
   public DBUtils open() throws SQLException {
      dbHelper = new DatabaseHelper(context);
      db = dbHelper.getWritableDatabase();
      return this;
   }

   // 关闭数据库的写操作
   public void closeDatabase() {
      dbHelper.close();
   }

   public long insertValue(String value) {
      ContentValues initialValues = new ContentValues();
      initialValues.put(VALUE_COLUMN, value);
      // Returns the new row id, or -1 when the insert fails, for example when a null value breaks
      // the not-null rule.
      return db.insert(TABLE_NAME, null, initialValues);
   }

   public boolean deleteById(long rowIndex) {
      // The id is joined into the where clause; returns true only when at least one row was
      // removed.
      return db.delete(TABLE_NAME, ID_COLUMN + "=" + rowIndex, null) > 0;
   }

   public Cursor queryAll() {
      return db.query(TABLE_NAME, new String[] { ID_COLUMN, VALUE_COLUMN }, null, null, null,
            null, null);
   }

   public Cursor queryById(long id) throws SQLException {
      // A distinct query on the id; moveToFirst leaves an empty result positioned after the last
      // row.
      Cursor result = db.query(true, TABLE_NAME, new String[] { ID_COLUMN, VALUE_COLUMN },
            ID_COLUMN + "=" + id, null, null, null, null, null);
      if (result != null) {
         result.moveToFirst();
      }
      return result;
   }

   // The value is kept in the row with id 1
   public String getValue() {
      String token = null;
      Cursor c = queryById(1);
      if (c != null) {
         // When row 1 is absent, the cursor is already after the last row, so the loop is skipped
         // and null is returned.
         while (!c.isAfterLast()) {
            String tempToken = c.getString(c.getColumnIndex(VALUE_COLUMN));
            if (tempToken != null) {
               token = tempToken;
               break;
            } else {
               c.moveToNext();
            }
         }
         c.close();
      }
      return token;
   }

   public void saveValue(String token) {
      Cursor c = queryById(1);
      // Updates row 1 if it exists and inserts otherwise; with autoincrement, an inserted row gets
      // id 1 only when the table has never held a row.
      if (c != null && c.moveToFirst() && (c.getCount() > 0)) {
         updateValue(1, token);
      } else {
         insertValue(token);
      }
      c.close();
   }
   public boolean updateValue(int rawIndex, String value) {
      ContentValues args = new ContentValues();
      args.put(VALUE_COLUMN, value);
      // True when at least one row matching the index was updated.
      return db.update(TABLE_NAME, args, ID_COLUMN + "=" + rawIndex, null) > 0;
   }
}
