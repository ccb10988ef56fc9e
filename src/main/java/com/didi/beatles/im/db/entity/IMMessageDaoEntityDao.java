/*
 * Maps IMMessageDaoEntity objects to the IM_MESSAGE table for greenDAO. Properties fixes each
 * field's ordinal and column name, and that ordinal drives every other method. createTable
 * declares the columns in the same order, and bindValues binds field n to statement parameter n +
 * 1. Both readEntity forms read field n from cursor column offset + n. A null _id is left unbound
 * so SQLite assigns one, and updateKeyAfterInsert writes the generated row id back into the
 * object.
 */
package com.didi.beatles.im.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IM_MESSAGE".
 */
public class IMMessageDaoEntityDao extends AbstractDao<IMMessageDaoEntity, Long> {

    public static final String TABLENAME = "IM_MESSAGE";

    /**
     * Properties of entity IMMessageDaoEntity.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, key flag and column name; the
         * ordinals must stay 0 to 12 in column order, since binding and reading use them as
         * positions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message_id = new Property(1, long.class, "message_id", false, "MESSAGE_ID");
        public final static Property Session_id = new Property(2, long.class, "session_id", false, "SESSION_ID");
        public final static Property Sender_uid = new Property(3, long.class, "sender_uid", false, "SENDER_UID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Text_content = new Property(5, String.class, "text_content", false, "TEXT_CONTENT");
        public final static Property File_name = new Property(6, String.class, "file_name", false, "FILE_NAME");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Create_time = new Property(8, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Is_read = new Property(9, int.class, "is_read", false, "IS_READ");
        public final static Property Business_id = new Property(10, int.class, "business_id", false, "BUSINESS_ID");
        public final static Property Unique_id = new Property(11, long.class, "unique_id", false, "UNIQUE_ID");
        public final static Property Plugin = new Property(12, String.class, "plugin", false, "PLUGIN");
    }

    public IMMessageDaoEntityDao(DaoConfig config) {
        super(config);
    }

    public IMMessageDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row; each primitive field
        // gets a NOT NULL column and each String field a nullable TEXT column.
        db.execSQL("CREATE TABLE " + constraint + "\"IM_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT" + ", " +
                "\"MESSAGE_ID\" INTEGER NOT NULL" + ", " +
                "\"SESSION_ID\" INTEGER NOT NULL" + ", " +
                "\"SENDER_UID\" INTEGER NOT NULL" + ", " +
                "\"TYPE\" INTEGER NOT NULL" + ", " +
                "\"TEXT_CONTENT\" TEXT" + ", " +
                "\"FILE_NAME\" TEXT" + ", " +
                "\"STATUS\" INTEGER NOT NULL" + ", " +
                "\"CREATE_TIME\" INTEGER NOT NULL" + ", " +
                "\"IS_READ\" INTEGER NOT NULL" + ", " +
                "\"BUSINESS_ID\" INTEGER NOT NULL" + ", " +
                "\"UNIQUE_ID\" INTEGER NOT NULL" + ", " +
                "\"PLUGIN\" TEXT" + ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMMessageDaoEntity entity) {
        // Clearing first stops a reused statement from keeping the previous entity's values, so
        // any String left unbound below is written as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so an insert gets a fresh AUTOINCREMENT id; an id that is set
        // is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMessage_id());
        stmt.bindLong(3, entity.getSession_id());
        stmt.bindLong(4, entity.getSender_uid());
        // int fields are widened to long for binding and read back with getInt.
        stmt.bindLong(5, entity.getType());
        String text_content = entity.getText_content();
        if (text_content != null) {
            stmt.bindString(6, text_content);
        }
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(7, file_name);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getCreate_time());
        stmt.bindLong(10, entity.getIs_read());
        stmt.bindLong(11, entity.getBusiness_id());
        stmt.bindLong(12, entity.getUnique_id());
        String plugin = entity.getPlugin();
        if (plugin != null) {
            stmt.bindString(13, plugin);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMMessageDaoEntity entity) {
        // the same values, bound through greenDAO's wrapper of the platform statement
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column offset + 0, and a NULL there reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IMMessageDaoEntity readEntity(Cursor cursor, int offset) {
        // Builds a new object from columns offset to offset + 12; for example, with offset 0 and
        // column 5 NULL, text_content comes out null.
        return new IMMessageDaoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getLong(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getLong(offset + 3),
            cursor.getInt(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.getInt(offset + 7),
            cursor.getLong(offset + 8),
            cursor.getInt(offset + 9),
            cursor.getInt(offset + 10),
            cursor.getLong(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12)
        );
    }

    @Override
    public void readEntity(Cursor cursor, IMMessageDaoEntity entity, int offset) {
        // Uses the same column mapping as the method above, but overwrites the fields of an
        // existing object instead of allocating one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage_id(cursor.getLong(offset + 1));
        entity.setSession_id(cursor.getLong(offset + 2));
        entity.setSender_uid(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setText_content(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFile_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setCreate_time(cursor.getLong(offset + 8));
        entity.setIs_read(cursor.getInt(offset + 9));
        entity.setBusiness_id(cursor.getInt(offset + 10));
        entity.setUnique_id(cursor.getLong(offset + 11));
        entity.setPlugin(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(IMMessageDaoEntity entity, long rowId) {
        // Stores the row id SQLite assigned, so the caller's object now carries its key; a message
        // inserted with a null id that lands in row 42 then returns 42 from getId().
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMMessageDaoEntity entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(IMMessageDaoEntity entity) {
        // A null id means the object has not been inserted and given a key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, declaring to greenDAO that objects of this type may be rewritten in place,
        // as the setter-based readEntity and updateKeyAfterInsert do.
        return true;
    }
}
