/*
 * Maps IMUserDaoEntity to the SQLite table IM_USER for greenDAO. One column order runs through
 * createTable, the Properties ordinals, bindValues (indexes 1 to 4) and the readers (offset plus 0
 * to 3). UID is the key, and a row inserted without one gets SQLite's row id written back into the
 * entity. A null field is stored as SQL NULL and read back as null.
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
 * DAO for table "IM_USER".
 */
public class IMUserDaoEntityDao extends AbstractDao<IMUserDaoEntity, Long> {

    public static final String TABLENAME = "IM_USER";

    /**
     * Properties of entity IMUserDaoEntity.
     */
    public static class Properties {
        /**
         * The ordinal is what the readers add to the cursor offset, and true marks UID as primary
         * key; a reorder here must be matched in createTable, bindValues and both readEntity
         * methods.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Nick_name = new Property(1, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Avatar_url = new Property(2, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Common_words = new Property(3, String.class, "common_words", false, "COMMON_WORDS");
    }

    public IMUserDaoEntityDao(DaoConfig config) {
        super(config);
    }

    public IMUserDaoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when IM_USER already exists instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IM_USER\" (" +
                "\"UID\" INTEGER PRIMARY KEY" + ", " +
                "\"NICK_NAME\" TEXT" + ", " +
                "\"AVATAR_URL\" TEXT" + ", " +
                "\"COMMON_WORDS\" TEXT" + ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IM_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMUserDaoEntity entity) {
        // Null fields are skipped below, so clearing first leaves them NULL instead of keeping a
        // value bound earlier on the same statement.
        stmt.clearBindings();
        Long uid = entity.getUid();
        if (uid != null) {
            // Bind indexes start at 1, one above the Properties ordinals.
            stmt.bindLong(1, uid);
        }
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }
        String avatar_url = entity.getAvatar_url();
        if (avatar_url != null) {
            stmt.bindString(3, avatar_url);
        }
        String common_words = entity.getCommon_words();
        if (common_words != null) {
            stmt.bindString(4, common_words);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMUserDaoEntity entity) {
        // the same values, bound through greenDAO's wrapper of the platform statement
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column holding this entity's first column; a NULL UID gives a null
        // key, not a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IMUserDaoEntity readEntity(Cursor cursor, int offset) {
        return new IMUserDaoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)
        );
    }

    @Override
    public void readEntity(Cursor cursor, IMUserDaoEntity entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNick_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar_url(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommon_words(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(IMUserDaoEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the row id is the UID, so writing it back lets later
        // updates and deletes find the row.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMUserDaoEntity entity) {
        return entity != null ? entity.getUid() : null;
    }

    @Override
    public boolean hasKey(IMUserDaoEntity entity) {
        // Expects a non-null entity; an entity with no uid counts as not yet stored.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update stored rows by key, not only insert them.
        return true;
    }
}
