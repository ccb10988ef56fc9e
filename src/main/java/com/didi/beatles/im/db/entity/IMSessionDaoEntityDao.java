/*
 * Maps IMSessionDaoEntity objects to the IM_SESSION table for greenDAO, keyed by SESSION_ID. The
 * ordinals in Properties set the order of the fifteen columns in createTable. They also set the
 * statement parameters in bindValues (ordinal + 1) and the cursor columns in readEntity (offset +
 * ordinal), so all of these must change together. A session inserted with a null id gets one from
 * SQLite, which updateKeyAfterInsert copies back into the object.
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
 * DAO for table "IM_SESSION".
 */
public class IMSessionDaoEntityDao extends AbstractDao<IMSessionDaoEntity, Long> {

    public static final String TABLENAME = "IM_SESSION";

    /**
     * Properties of entity IMSessionDaoEntity.
     */
    public static class Properties {
        /**
         * Session_id is the only key property, at ordinal 0, and it maps to column SESSION_ID
         * rather than to _id.
         */
        public final static Property Session_id = new Property(0, Long.class, "session_id", true, "SESSION_ID");
        public final static Property Business_id = new Property(1, int.class, "business_id", false, "BUSINESS_ID");
        public final static Property Peer_uid = new Property(2, long.class, "peer_uid", false, "PEER_UID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Session_name = new Property(4, String.class, "session_name", false, "SESSION_NAME");
        public final static Property Session_img = new Property(5, String.class, "session_img", false, "SESSION_IMG");
        public final static Property Draft = new Property(6, String.class, "draft", false, "DRAFT");
        public final static Property Unread_count = new Property(7, int.class, "unread_count", false, "UNREAD_COUNT");
        public final static Property Last_message = new Property(8, String.class, "last_message", false, "LAST_MESSAGE");
        public final static Property Last_time = new Property(9, long.class, "last_time", false, "LAST_TIME");
        public final static Property Last_mid = new Property(10, long.class, "last_mid", false, "LAST_MID");
        public final static Property Enable = new Property(11, int.class, "enable", false, "ENABLE");
        public final static Property Extend_info = new Property(12, String.class, "extend_info", false, "EXTEND_INFO");
        public final static Property Client_extend_info = new Property(13, String.class, "client_extend_info", false, "CLIENT_EXTEND_INFO");
        /**
         * Ordinal 14 is the last one; bindValues binds it as parameter 15 and readEntity reads it
         * at offset + 14.
         */
        public final static Property Service_extend_info = new Property(14, String.class, "service_extend_info", false, "SERVICE_EXTEND_INFO");
    }

    public IMSessionDaoEntityDao(DaoConfig config) {
        super(config);
    }

    public IMSessionDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call leave an existing table alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SESSION_ID is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it is SQLite's row id: a
        // NULL insert gets the next id, and the id of a deleted highest row may be handed out
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"IM_SESSION\" (" +
                "\"SESSION_ID\" INTEGER PRIMARY KEY" + ", " +
                "\"BUSINESS_ID\" INTEGER NOT NULL" + ", " +
                "\"PEER_UID\" INTEGER NOT NULL" + ", " +
                "\"TYPE\" INTEGER NOT NULL" + ", " +
                "\"SESSION_NAME\" TEXT" + ", " +
                "\"SESSION_IMG\" TEXT" + ", " +
                "\"DRAFT\" TEXT" + ", " +
                "\"UNREAD_COUNT\" INTEGER NOT NULL" + ", " +
                "\"LAST_MESSAGE\" TEXT" + ", " +
                "\"LAST_TIME\" INTEGER NOT NULL" + ", " +
                "\"LAST_MID\" INTEGER NOT NULL" + ", " +
                "\"ENABLE\" INTEGER NOT NULL" + ", " +
                "\"EXTEND_INFO\" TEXT" + ", " +
                "\"CLIENT_EXTEND_INFO\" TEXT" + ", " +
                "\"SERVICE_EXTEND_INFO\" TEXT" + ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMSessionDaoEntity entity) {
        // Cleared first so a reused statement keeps no bindings from the last entity; after this,
        // any String left unbound is written as NULL.
        stmt.clearBindings();
        Long session_id = entity.getSession_id();
        // A null session_id stays unbound so that SQLite picks the id; an id that is set is stored
        // as given.
        if (session_id != null) {
            stmt.bindLong(1, session_id);
        }
        stmt.bindLong(2, entity.getBusiness_id());
        stmt.bindLong(3, entity.getPeer_uid());
        stmt.bindLong(4, entity.getType());
        String session_name = entity.getSession_name();
        if (session_name != null) {
            stmt.bindString(5, session_name);
        }
        String session_img = entity.getSession_img();
        if (session_img != null) {
            stmt.bindString(6, session_img);
        }
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(7, draft);
        }
        // Primitive fields are always bound, so a count of 0 is stored as 0, not as NULL.
        stmt.bindLong(8, entity.getUnread_count());
        String last_message = entity.getLast_message();
        if (last_message != null) {
            stmt.bindString(9, last_message);
        }
        stmt.bindLong(10, entity.getLast_time());
        stmt.bindLong(11, entity.getLast_mid());
        stmt.bindLong(12, entity.getEnable());
        // The three extension strings are bound at parameters 13 to 15 only when they are
        // non-null.
        String extend_info = entity.getExtend_info();
        if (extend_info != null) {
            stmt.bindString(13, extend_info);
        }
        String client_extend_info = entity.getClient_extend_info();
        if (client_extend_info != null) {
            stmt.bindString(14, client_extend_info);
        }
        String service_extend_info = entity.getService_extend_info();
        if (service_extend_info != null) {
            stmt.bindString(15, service_extend_info);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMSessionDaoEntity entity) {
        // the same values, bound through greenDAO's wrapper of the platform statement
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0, giving null for a NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IMSessionDaoEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments come in column order; with offset 0, a row whose DRAFT column
        // (index 6) is NULL yields a session with a null draft.
        return new IMSessionDaoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.getInt(offset + 1),
            cursor.getLong(offset + 2),
            cursor.getInt(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.getInt(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.getLong(offset + 9),
            cursor.getLong(offset + 10),
            cursor.getInt(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14)
        );
    }

    @Override
    public void readEntity(Cursor cursor, IMSessionDaoEntity entity, int offset) {
        // Refills an existing object with the same mapping, so a field whose column is NULL is
        // reset to null rather than kept.
        entity.setSession_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBusiness_id(cursor.getInt(offset + 1));
        entity.setPeer_uid(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSession_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSession_img(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDraft(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnread_count(cursor.getInt(offset + 7));
        entity.setLast_message(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLast_time(cursor.getLong(offset + 9));
        entity.setLast_mid(cursor.getLong(offset + 10));
        entity.setEnable(cursor.getInt(offset + 11));
        entity.setExtend_info(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setClient_extend_info(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setService_extend_info(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(IMSessionDaoEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY the key and the row id are the same value, so an assigned id
        // of 7 makes getSession_id() return 7 on the inserted object.
        entity.setSession_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMSessionDaoEntity entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getSession_id() : null;
    }

    @Override
    public boolean hasKey(IMSessionDaoEntity entity) {
        // A session with a null id is treated as having no key yet.
        return entity.getSession_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that the object's fields can be rewritten in place, which the
        // setter-based readEntity and updateKeyAfterInsert rely on.
        return true;
    }
}
