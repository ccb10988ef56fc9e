/*
 * Maps FavoritePoiEntity objects to rows of tbl_favorites_poi_data_entity for greenDAO.
 * createTable defines thirteen columns, and bindValues writes an entity into an insert or update
 * statement in column order. readKey and readEntity read a cursor row back, starting at a given
 * offset. The slot each getter fills in bindValues is the slot the matching setter reads in
 * readEntity, so an entity stored and loaded again keeps each field's value. The auto-increment
 * _id is the key: it is null before insert and set from the row id afterwards.
 */
package com.sdk.poibase.data.storage.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sdk.poibase.data.storage.favorites.FavoritePoiEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "tbl_favorites_poi_data_entity".
*/
public class FavoritePoiEntityDao extends AbstractDao<FavoritePoiEntity, Long> {

    public static final String TABLENAME = "tbl_favorites_poi_data_entity";

    /**
     * Properties of entity FavoritePoiEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Poi_id = new Property(1, String.class, "poi_id", false, "poi_id");
        public final static Property Displayname = new Property(2, String.class, "displayname", false, "displayname");
        public final static Property Address = new Property(3, String.class, "address", false, "address");
        public final static Property Lat = new Property(4, double.class, "lat", false, "lat");
        public final static Property Lng = new Property(5, double.class, "lng", false, "lng");
        public final static Property City_id = new Property(6, int.class, "city_id", false, "city_id");
        public final static Property SaveTime = new Property(7, long.class, "saveTime", false, "save_time");
        public final static Property User_id = new Property(8, String.class, "user_id", false, "user_id");
        public final static Property City_name = new Property(9, String.class, "city_name", false, "city_name");
        public final static Property Business_id = new Property(10, String.class, "business_id", false, "business_id");
        public final static Property Lang = new Property(11, String.class, "lang", false, "lang");
        public final static Property Rpc_content = new Property(12, String.class, "rpc_content", false, "rpc_content");
    }


    public FavoritePoiEntityDao(DaoConfig config) {
        super(config);
    }
    
    public FavoritePoiEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false, creating over an
        // existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // lat, lng, city_id and save_time are NOT NULL, and bindValues always binds them from
        // primitive getters. The text columns accept NULL for unset fields.
        db.execSQL("CREATE TABLE " + constraint + "\"tbl_favorites_poi_data_entity\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"poi_id\" TEXT," + // 1: poi_id
                "\"displayname\" TEXT," + // 2: displayname
                "\"address\" TEXT," + // 3: address
                "\"lat\" REAL NOT NULL ," + // 4: lat
                "\"lng\" REAL NOT NULL ," + // 5: lng
                "\"city_id\" INTEGER NOT NULL ," + // 6: city_id
                "\"save_time\" INTEGER NOT NULL ," + // 7: saveTime
                "\"user_id\" TEXT," + // 8: user_id
                "\"city_name\" TEXT," + // 9: city_name
                "\"business_id\" TEXT," + // 10: business_id
                "\"lang\" TEXT," + // 11: lang
                "\"rpc_content\" TEXT);"); // 12: rpc_content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets DevOpenHelper drop the table on upgrade even when it was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tbl_favorites_poi_data_entity\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, FavoritePoiEntity entity) {
        // Clearing first matters because greenDAO reuses compiled statements. Without it, a null
        // field skipped below would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Statement slots are 1-based, while cursor offsets are 0-based. A null id leaves _id
        // unbound (NULL), so SQLite assigns the next auto-increment value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each text slot is bound from the getter shown: slot 2 from getUserId, 3 from getPoiId, 4
        // from getName, 9 from getTag, 10 from getCity, 11 from getAddress, 12 from getDistrict
        // and 13 from getRemark. readEntity reads these slots back into the matching setters.
        String poi_id = entity.getUserId();
        if (poi_id != null) {
            stmt.bindString(2, poi_id);
        }
 
        String displayname = entity.getPoiId();
        if (displayname != null) {
            stmt.bindString(3, displayname);
        }
 
        String address = entity.getName();
        if (address != null) {
            stmt.bindString(4, address);
        }
        // Primitive fields are always bound. getCategory fills the city_id slot and getSaveTime
        // fills save_time, both as longs.
        stmt.bindDouble(5, entity.getLat());
        stmt.bindDouble(6, entity.getLng());
        stmt.bindLong(7, entity.getCategory());
        stmt.bindLong(8, entity.getSaveTime());
 
        String user_id = entity.getTag();
        if (user_id != null) {
            stmt.bindString(9, user_id);
        }
 
        String city_name = entity.getCity();
        if (city_name != null) {
            stmt.bindString(10, city_name);
        }
 
        String business_id = entity.getAddress();
        if (business_id != null) {
            stmt.bindString(11, business_id);
        }
 
        String lang = entity.getDistrict();
        if (lang != null) {
            stmt.bindString(12, lang);
        }
 
        String rpc_content = entity.getRemark();
        if (rpc_content != null) {
            stmt.bindString(13, rpc_content);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, FavoritePoiEntity entity) {
        // Same bindings as the DatabaseStatement overload above, applied to a raw SQLiteStatement;
        // a change to one must be mirrored in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String poi_id = entity.getUserId();
        if (poi_id != null) {
            stmt.bindString(2, poi_id);
        }
 
        String displayname = entity.getPoiId();
        if (displayname != null) {
            stmt.bindString(3, displayname);
        }
 
        String address = entity.getName();
        if (address != null) {
            stmt.bindString(4, address);
        }
        stmt.bindDouble(5, entity.getLat());
        stmt.bindDouble(6, entity.getLng());
        stmt.bindLong(7, entity.getCategory());
        stmt.bindLong(8, entity.getSaveTime());
 
        String user_id = entity.getTag();
        if (user_id != null) {
            stmt.bindString(9, user_id);
        }
 
        String city_name = entity.getCity();
        if (city_name != null) {
            stmt.bindString(10, city_name);
        }
 
        String business_id = entity.getAddress();
        if (business_id != null) {
            stmt.bindString(11, business_id);
        }
 
        String lang = entity.getDistrict();
        if (lang != null) {
            stmt.bindString(12, lang);
        }
 
        String rpc_content = entity.getRemark();
        if (rpc_content != null) {
            stmt.bindString(13, rpc_content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset 0 is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoritePoiEntity readEntity(Cursor cursor, int offset) {
        // Passes the thirteen columns to the constructor in table order. Text columns become null
        // when NULL, while the four NOT NULL columns are read as primitives.
        FavoritePoiEntity entity = new FavoritePoiEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // poi_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.getDouble(offset + 4), // lat
            cursor.getDouble(offset + 5), // lng
            cursor.getInt(offset + 6), // city_id
            cursor.getLong(offset + 7), // saveTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // user_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // city_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // business_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lang
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // rpc_content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoritePoiEntity entity, int offset) {
        // Refills an existing instance in place, as greenDAO does on refresh; each offset feeds
        // the setter that pairs with the getter that bound that slot.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPoiId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLat(cursor.getDouble(offset + 4));
        entity.setLng(cursor.getDouble(offset + 5));
        entity.setCategory(cursor.getInt(offset + 6));
        entity.setSaveTime(cursor.getLong(offset + 7));
        entity.setTag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCity(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDistrict(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRemark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(FavoritePoiEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the SQLite row id is the key itself, so storing it
        // lets later updates and deletes target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FavoritePoiEntity entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FavoritePoiEntity entity) {
        // A null id means the entity has not been inserted; save, for example, inserts when this
        // is false and updates when it is true.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Allows update() to write changes back to existing rows of this table.
        return true;
    }
    
}
