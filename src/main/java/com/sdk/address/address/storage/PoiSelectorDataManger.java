/*
 * Keeps, in a per-user SQLite file, a city table that records when each city's lists were saved
 * and a poi table that holds the places themselves; getInstance returns the one shared manager.
 * init must come first: it opens, or switches to, the user's file, and every other call goes
 * through db(), which yields null before that. Writes are plain inserts, updates and deletes on
 * the two tables, and reads map each cursor row into a SingleCityDataEntity or a
 * PoiDataBaseEntity.
 */
package com.sdk.address.address.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's store of each city's recommended places, read when the server cannot answer.
 * One database per user; until {@link #init} every query finds nothing and writes are dropped.
 */
public class PoiSelectorDataManger {

    /**
     * The file name is this prefix, then the user id (or guest when the id is null or empty), then
     * .db, so user 42 gets poi_selector_42.db and each user's places stay in their own file.
     */
    private static final String DB_PREFIX = "poi_selector_";
    /**
     * Raising this runs onUpgrade, which leaves the tables untouched.
     */
    private static final int DB_VERSION = 1;
    private static final String T_CITY = "city";
    private static final String T_POI = "poi";

    private static final PoiSelectorDataManger INSTANCE = new PoiSelectorDataManger();

    /**
     * Null until init; while it is null, reads return null or an empty list and writes return
     * without touching anything.
     */
    private SQLiteOpenHelper helper;

    private PoiSelectorDataManger() {
    }

    public static PoiSelectorDataManger getInstance() {
        return INSTANCE;
    }

    /**
     * Closes the previous user's helper before opening the new one, and builds the new one on the
     * application context so the helper does not keep the passed Context alive.
     */
    public synchronized void init(Context context, String userId) {
        if (helper != null) {
            helper.close();
        }
        String name = DB_PREFIX + (userId == null || userId.isEmpty() ? "guest" : userId) + ".db";
        // The file and tables are created only when db() first asks for a writable database, which
        // runs onCreate.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // city_id is the primary key, so the city table holds at most one row per city.
                db.execSQL("CREATE TABLE " + T_CITY + " (city_id INTEGER PRIMARY KEY, type2_update_time INTEGER,"
                        + " other_type_update_time INTEGER, search_id TEXT, saved_at INTEGER)");
                // The poi table has no key: savePoiList inserts rows as they come, so saving a
                // list again without deleteCityPoiList first leaves both copies.
                db.execSQL("CREATE TABLE " + T_POI + " (query_id INTEGER, city_id INTEGER, city_name TEXT, address TEXT,"
                        + " address_all TEXT, display_name TEXT, full_name TEXT, lat REAL, lng REAL, coordinate_type TEXT,"
                        + " poi_id TEXT, request_id TEXT, poi_data_type INTEGER, poi_group_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized like init, so db() never reads the helper while init is replacing it.
     */
    private synchronized SQLiteDatabase db() {
        return helper == null ? null : helper.getWritableDatabase();
    }

    public SingleCityDataEntity queryCity(int cityId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return null;
        }
        try (Cursor c = db.query(T_CITY, null, "city_id = ?", new String[]{String.valueOf(cityId)}, null, null, null)) {
            return c.moveToFirst() ? city(c) : null;
        }
    }

    /** The stored cities, the one stored first at the head. */
    public List<SingleCityDataEntity> queryAllCities() {
        List<SingleCityDataEntity> cities = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return cities;
        }
        // saved_at is written only when a city is first inserted, so this is first-save order and
        // a later saveCity does not move a city.
        try (Cursor c = db.query(T_CITY, null, null, null, null, null, "saved_at ASC")) {
            while (c.moveToNext()) {
                cities.add(city(c));
            }
        }
        return cities;
    }

    /**
     * An insert-or-update keyed on city id: it reads the row first, and a city with a null id is
     * ignored. The update branch leaves saved_at as it was.
     */
    public void saveCity(SingleCityDataEntity city) {
        SQLiteDatabase db = db();
        if (db == null || city == null || city.getCityId() == null) {
            return;
        }
        SingleCityDataEntity old = queryCity(city.getCityId().intValue());
        ContentValues v = new ContentValues();
        v.put("city_id", city.getCityId());
        v.put("type2_update_time", city.getType2UpdateTime());
        v.put("other_type_update_time", city.getOtherTypeUpdateTime());
        v.put("search_id", city.getSearchId());
        if (old == null) {
            v.put("saved_at", System.currentTimeMillis());
            db.insert(T_CITY, null, v);
        } else {
            db.update(T_CITY, v, "city_id = ?", new String[]{String.valueOf(city.getCityId())});
        }
    }

    public void deleteCity(int cityId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        // The poi rows go by query_id, so both tables lose the city together;
        // SingleCityDataEntity.deleteEntity comes here.
        db.delete(T_CITY, "city_id = ?", new String[]{String.valueOf(cityId)});
        db.delete(T_POI, "query_id = ?", new String[]{String.valueOf(cityId)});
    }

    public void deleteCityPoiList(int cityId, int addressType) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        // Clears one address type of a city for every user, since poi_group_name is not part of
        // the filter.
        db.delete(T_POI, "query_id = ? AND poi_data_type = ?", new String[]{String.valueOf(cityId), String.valueOf(addressType)});
    }

    public void deletePoi(String poiId) {
        SQLiteDatabase db = db();
        if (db == null || poiId == null) {
            return;
        }
        db.delete(T_POI, "poi_id = ?", new String[]{poiId});
    }

    public void savePoiList(List<PoiDataBaseEntity> pois) {
        SQLiteDatabase db = db();
        if (db == null || pois == null) {
            return;
        }
        // One transaction for the whole list: if an insert throws, endTransaction rolls back every
        // row of this call. Null entries are skipped.
        db.beginTransaction();
        try {
            for (PoiDataBaseEntity p : pois) {
                if (p == null) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("query_id", p.getQueryId());
                v.put("city_id", p.getCityId());
                v.put("city_name", p.getCityName());
                v.put("address", p.getAddress());
                v.put("address_all", p.getAddressAll());
                v.put("display_name", p.getDisplayName());
                v.put("full_name", p.getFullName());
                v.put("lat", p.getLat());
                v.put("lng", p.getLng());
                v.put("coordinate_type", p.getCoordinateType());
                v.put("poi_id", p.getPoiId());
                v.put("request_id", p.getRequestId());
                v.put("poi_data_type", p.getPoiDataType());
                v.put("poi_group_name", p.getPoiGroupName());
                db.insert(T_POI, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The places stored for the city, address type and user, in the order they were stored. */
    public List<PoiDataBaseEntity> queryRecPoiList(int cityId, int addressType, String token) {
        // String.valueOf turns a null token into the text null, which matches only rows whose
        // group name is that text, not rows stored with a NULL group name.
        return queryPois("query_id = ? AND poi_data_type = ? AND poi_group_name = ?",
                new String[]{String.valueOf(cityId), String.valueOf(addressType), String.valueOf(token)});
    }

    /** Those of {@link #queryRecPoiList} whose name or address contains the typed text. */
    public List<PoiDataBaseEntity> querySugPoiList(int cityId, int addressType, String queryName, String token) {
        // A null queryName gives %%, which matches every row with a non-null name or address;
        // typing Park gives %Park%. Any % or _ the user types acts as a wildcard, and SQLite's
        // LIKE ignores case only for ASCII letters.
        String like = "%" + (queryName == null ? "" : queryName) + "%";
        return queryPois("query_id = ? AND poi_data_type = ? AND poi_group_name = ? AND (display_name LIKE ? OR address LIKE ?)",
                new String[]{String.valueOf(cityId), String.valueOf(addressType), String.valueOf(token), like, like});
    }

    private List<PoiDataBaseEntity> queryPois(String where, String[] args) {
        List<PoiDataBaseEntity> pois = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return pois;
        }
        // rowid ascending is the order the rows were inserted in.
        try (Cursor c = db.query(T_POI, null, where, args, null, null, "rowid ASC")) {
            while (c.moveToNext()) {
                PoiDataBaseEntity p = new PoiDataBaseEntity();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the table.
                p.setQueryId(c.getLong(c.getColumnIndexOrThrow("query_id")));
                p.setCityId(c.getInt(c.getColumnIndexOrThrow("city_id")));
                p.setCityName(c.getString(c.getColumnIndexOrThrow("city_name")));
                p.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
                p.setAddressAll(c.getString(c.getColumnIndexOrThrow("address_all")));
                p.setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")));
                p.setFullName(c.getString(c.getColumnIndexOrThrow("full_name")));
                p.setLat(c.getDouble(c.getColumnIndexOrThrow("lat")));
                p.setLng(c.getDouble(c.getColumnIndexOrThrow("lng")));
                p.setCoordinateType(c.getString(c.getColumnIndexOrThrow("coordinate_type")));
                p.setPoiId(c.getString(c.getColumnIndexOrThrow("poi_id")));
                p.setRequestId(c.getString(c.getColumnIndexOrThrow("request_id")));
                p.setPoiDataType(c.getInt(c.getColumnIndexOrThrow("poi_data_type")));
                p.setPoiGroupName(c.getString(c.getColumnIndexOrThrow("poi_group_name")));
                pois.add(p);
            }
        }
        return pois;
    }

    /**
     * saved_at is not copied into the entity; it only orders queryAllCities.
     */
    private static SingleCityDataEntity city(Cursor c) {
        SingleCityDataEntity city = new SingleCityDataEntity();
        city.setCityId(c.getLong(c.getColumnIndexOrThrow("city_id")));
        city.setType2UpdateTime(c.getLong(c.getColumnIndexOrThrow("type2_update_time")));
        city.setOtherTypeUpdateTime(c.getLong(c.getColumnIndexOrThrow("other_type_update_time")));
        city.setSearchId(c.getString(c.getColumnIndexOrThrow("search_id")));
        return city;
    }
}
