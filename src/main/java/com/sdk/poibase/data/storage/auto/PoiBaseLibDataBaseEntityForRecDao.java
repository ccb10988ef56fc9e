/*
 * Maps PoiBaseLibDataBaseEntityForRec objects to rows of tbl_poi_base_lib_rec through greenDAO's
 * AbstractDao. createTable and dropTable build and remove the table, bindValues fills a
 * statement's parameters from an entity, and readKey and the two readEntity methods turn a cursor
 * row back into a key or an entity. updateKeyAfterInsert, getKey and hasKey manage the Long row
 * id. All of them rely on one column order, 0 for _id through 10 for poi_json, shared by
 * Properties, the CREATE statement, the bind slots (order plus 1) and the cursor offsets.
 */
package com.sdk.poibase.data.storage.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sdk.poibase.data.storage.PoiBaseLibDataBaseEntityForRec;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "tbl_poi_base_lib_rec".
 */
public class PoiBaseLibDataBaseEntityForRecDao extends AbstractDao<PoiBaseLibDataBaseEntityForRec, Long> {

    /**
     * Must match the table name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "tbl_poi_base_lib_rec";

    /**
     * Properties of entity PoiBaseLibDataBaseEntityForRec.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position and the true flag marks the primary key. A
         * new column needs the next number here and the same slot in createTable, in both
         * bindValues methods and in both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Poi_id = new Property(1, String.class, "poiId", false, "poi_id");
        public final static Property Displayname = new Property(2, String.class, "displayname", false, "displayname");
        public final static Property Business_id = new Property(3, String.class, "businessId", false, "business_id");
        /**
         * int.class properties map to INTEGER NOT NULL columns; the properties with reference
         * types may be null.
         */
        public final static Property AddressType = new Property(4, int.class, "addressType", false, "address_type");
        public final static Property City_id = new Property(5, int.class, "cityId", false, "city_id");
        public final static Property SaveTime = new Property(6, int.class, "saveTime", false, "save_time");
        public final static Property ExtraInfo = new Property(7, String.class, "extraInfo", false, "extra_info");
        public final static Property User_id = new Property(8, String.class, "userId", false, "user_id");
        public final static Property RecId = new Property(9, String.class, "recId", false, "rec_id");
        public final static Property PoiJson = new Property(10, String.class, "poiJson", false, "poi_json");
    }

    public PoiBaseLibDataBaseEntityForRecDao(DaoConfig config) {
        super(config);
    }

    public PoiBaseLibDataBaseEntityForRecDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns the key when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"tbl_poi_base_lib_rec\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"poi_id\" TEXT," + // 1: poiId
                "\"displayname\" TEXT," + // 2: displayname
                "\"business_id\" TEXT," + // 3: businessId
                "\"address_type\" INTEGER NOT NULL ," + // 4: addressType
                "\"city_id\" INTEGER NOT NULL ," + // 5: cityId
                "\"save_time\" INTEGER NOT NULL ," + // 6: saveTime
                "\"extra_info\" TEXT," + // 7: extraInfo
                "\"user_id\" TEXT," + // 8: userId
                "\"rec_id\" TEXT," + // 9: recId
                "\"poi_json\" TEXT);"); // 10: poiJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that isn't there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tbl_poi_base_lib_rec\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PoiBaseLibDataBaseEntityForRec entity) {
        // Null fields are skipped rather than bound, so the statement must be cleared first.
        // Otherwise a reused statement would keep the previous entity's value in that slot instead
        // of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, which puts NULL into _id and lets SQLite pick the next
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindString(2, poiId);
        }

        String displayname = entity.getDisplayname();
        if (displayname != null) {
            stmt.bindString(3, displayname);
        }

        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(4, businessId);
        }
        // The int fields are always bound, matching their NOT NULL columns. The slot is the
        // property order plus 1, so addressType (order 4) goes to slot 5.
        stmt.bindLong(5, entity.getAddressType());
        stmt.bindLong(6, entity.getCityId());
        stmt.bindLong(7, entity.getSaveTime());

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(10, recId);
        }

        String poiJson = entity.getPoiJson();
        if (poiJson != null) {
            stmt.bindString(11, poiJson);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PoiBaseLibDataBaseEntityForRec entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the platform statement
        // type, so the two methods must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindString(2, poiId);
        }

        String displayname = entity.getDisplayname();
        if (displayname != null) {
            stmt.bindString(3, displayname);
        }

        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(4, businessId);
        }
        stmt.bindLong(5, entity.getAddressType());
        stmt.bindLong(6, entity.getCityId());
        stmt.bindLong(7, entity.getSaveTime());

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(10, recId);
        }

        String poiJson = entity.getPoiJson();
        if (poiJson != null) {
            stmt.bindString(11, poiJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PoiBaseLibDataBaseEntityForRec readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset + 10; with offset 0, poi_id is read
        // from column 1 and save_time from column 6. Text columns go through isNull so that SQL
        // NULL becomes a Java null.
        PoiBaseLibDataBaseEntityForRec entity = new PoiBaseLibDataBaseEntityForRec( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // poiId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // businessId
            cursor.getInt(offset + 4), // addressType
            cursor.getInt(offset + 5), // cityId
            cursor.getInt(offset + 6), // saveTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extraInfo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // recId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // poiJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PoiBaseLibDataBaseEntityForRec entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBusinessId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddressType(cursor.getInt(offset + 4));
        entity.setCityId(cursor.getInt(offset + 5));
        entity.setSaveTime(cursor.getInt(offset + 6));
        entity.setExtraInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPoiJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    public final Long updateKeyAfterInsert(PoiBaseLibDataBaseEntityForRec entity, long rowId) {
        // Copies SQLite's new row id into the entity so that a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PoiBaseLibDataBaseEntityForRec entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PoiBaseLibDataBaseEntityForRec entity) {
        // A null id means the entity has no row yet. Unlike getKey, this expects a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells greenDAO that the entity's fields may be set after construction, as the
        // three-argument readEntity does.
        return true;
    }

}
