/*
 * Maps PoiBaseLibDataBaseEntityForRecNew objects to rows of tbl_poi_base_lib_rec_new through
 * greenDAO's AbstractDao. createTable and dropTable build and remove the table, bindValues fills a
 * statement's parameters from an entity, and readKey and the two readEntity methods turn a cursor
 * row back into a key or an entity. updateKeyAfterInsert, getKey and hasKey manage the Long row
 * id. All of them rely on one column order, 0 for _id through 15 for extra_info, shared by
 * Properties, the CREATE statement, the bind slots (order plus 1) and the cursor offsets.
 */
package com.sdk.poibase.data.storage.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sdk.poibase.data.storage.PoiBaseLibDataBaseEntityForRecNew;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "tbl_poi_base_lib_rec_new".
 */
public class PoiBaseLibDataBaseEntityForRecNewDao extends AbstractDao<PoiBaseLibDataBaseEntityForRecNew, Long> {

    /**
     * Must match the table name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "tbl_poi_base_lib_rec_new";

    /**
     * Properties of entity PoiBaseLibDataBaseEntityForRecNew.<br/>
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
        public final static Property Address = new Property(3, String.class, "address", false, "address");
        /**
         * cityId, addressType, status and saveTime are int.class, so their columns are INTEGER NOT
         * NULL; the other twelve properties use reference types and may be null in the entity.
         */
        public final static Property City_id = new Property(4, int.class, "cityId", false, "city_id");
        public final static Property City_name = new Property(5, String.class, "cityName", false, "city_name");
        public final static Property Business_id = new Property(6, String.class, "businessId", false, "business_id");
        public final static Property AddressType = new Property(7, int.class, "addressType", false, "address_type");
        public final static Property User_id = new Property(8, String.class, "userId", false, "user_id");
        /**
         * The field language maps to the column "lang". QueryBuilder conditions can use this
         * property, but raw SQL must name the column "lang".
         */
        public final static Property Language = new Property(9, String.class, "language", false, "lang");
        public final static Property Status = new Property(10, int.class, "status", false, "status");
        public final static Property RecId = new Property(11, String.class, "recId", false, "rec_id");
        public final static Property OriginalRecId = new Property(12, String.class, "originalRecId", false, "original_rec_id");
        public final static Property SaveTime = new Property(13, int.class, "saveTime", false, "save_time");
        public final static Property PoiJson = new Property(14, String.class, "poiJson", false, "poi_json");
        public final static Property ExtraInfo = new Property(15, String.class, "extraInfo", false, "extra_info");
    }

    public PoiBaseLibDataBaseEntityForRecNewDao(DaoConfig config) {
        super(config);
    }

    public PoiBaseLibDataBaseEntityForRecNewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns the key when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"tbl_poi_base_lib_rec_new\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"poi_id\" TEXT," + // 1: poiId
                "\"displayname\" TEXT," + // 2: displayname
                "\"address\" TEXT," + // 3: address
                "\"city_id\" INTEGER NOT NULL ," + // 4: cityId
                "\"city_name\" TEXT," + // 5: cityName
                "\"business_id\" TEXT," + // 6: businessId
                "\"address_type\" INTEGER NOT NULL ," + // 7: addressType
                "\"user_id\" TEXT," + // 8: userId
                "\"lang\" TEXT," + // 9: language
                "\"status\" INTEGER NOT NULL ," + // 10: status
                "\"rec_id\" TEXT," + // 11: recId
                "\"original_rec_id\" TEXT," + // 12: originalRecId
                "\"save_time\" INTEGER NOT NULL ," + // 13: saveTime
                "\"poi_json\" TEXT," + // 14: poiJson
                "\"extra_info\" TEXT);"); // 15: extraInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that isn't there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tbl_poi_base_lib_rec_new\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PoiBaseLibDataBaseEntityForRecNew entity) {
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

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
        // cityId sits between two text columns and is always bound, at slot 5 for order 4. A zero
        // cityId is stored as 0, not as NULL.
        stmt.bindLong(5, entity.getCityId());

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(6, cityName);
        }

        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(7, businessId);
        }
        stmt.bindLong(8, entity.getAddressType());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(10, language);
        }
        // status is always bound, so a new entity that never set it is stored as 0.
        stmt.bindLong(11, entity.getStatus());

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(12, recId);
        }

        String originalRecId = entity.getOriginalRecId();
        if (originalRecId != null) {
            stmt.bindString(13, originalRecId);
        }
        // saveTime (order 13) goes to slot 14, and extraInfo, the last property at order 15, goes
        // to slot 16.
        stmt.bindLong(14, entity.getSaveTime());

        String poiJson = entity.getPoiJson();
        if (poiJson != null) {
            stmt.bindString(15, poiJson);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(16, extraInfo);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PoiBaseLibDataBaseEntityForRecNew entity) {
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

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
        stmt.bindLong(5, entity.getCityId());

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(6, cityName);
        }

        String businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindString(7, businessId);
        }
        stmt.bindLong(8, entity.getAddressType());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(10, language);
        }
        stmt.bindLong(11, entity.getStatus());

        String recId = entity.getRecId();
        if (recId != null) {
            stmt.bindString(12, recId);
        }

        String originalRecId = entity.getOriginalRecId();
        if (originalRecId != null) {
            stmt.bindString(13, originalRecId);
        }
        stmt.bindLong(14, entity.getSaveTime());

        String poiJson = entity.getPoiJson();
        if (poiJson != null) {
            stmt.bindString(15, poiJson);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(16, extraInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PoiBaseLibDataBaseEntityForRecNew readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset + 15; with offset 0, status comes from
        // column 10 and extra_info from column 15. Text columns go through isNull so that SQL NULL
        // becomes a Java null.
        PoiBaseLibDataBaseEntityForRecNew entity = new PoiBaseLibDataBaseEntityForRecNew( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // poiId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.getInt(offset + 4), // cityId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cityName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // businessId
            cursor.getInt(offset + 7), // addressType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // language
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // recId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // originalRecId
            cursor.getInt(offset + 13), // saveTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // poiJson
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // extraInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PoiBaseLibDataBaseEntityForRecNew entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCityId(cursor.getInt(offset + 4));
        entity.setCityName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBusinessId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddressType(cursor.getInt(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLanguage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setRecId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOriginalRecId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSaveTime(cursor.getInt(offset + 13));
        entity.setPoiJson(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtraInfo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    public final Long updateKeyAfterInsert(PoiBaseLibDataBaseEntityForRecNew entity, long rowId) {
        // Copies SQLite's new row id into the entity so that a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PoiBaseLibDataBaseEntityForRecNew entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PoiBaseLibDataBaseEntityForRecNew entity) {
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
