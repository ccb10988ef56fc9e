/*
 * Holds one stored favorite place: the owning user, the poi id, display text, coordinates,
 * category and the time it was saved. FavoritePoiEntityDao maps these fields to rows, and
 * FavoriteDBProxy filters on userId and poiId and orders on saveTime.
 */
package com.sdk.poibase.data.storage.favorites;

public class FavoritePoiEntity {
    /**
     * Row key; it is a boxed Long, so it can be null, for example on an entity built with the
     * no-argument constructor.
     */
    public Long id;

    /**
     * Scopes every query in FavoriteDBProxy, which replaces null or empty ids with a fixed default
     * before rows are written or read.
     */
    public String userId;

    /**
     * Together with userId, identifies a favorite; FavoriteDBProxy deletes any row with the same
     * pair before inserting, so its insert paths keep one row per pair.
     */
    public String poiId;

    public String name;

    public double lat;

    public double lng;

    public int category;

    /**
     * Sort key for reads and trimming: lists come back newest first, and rows past the cap are
     * removed from the oldest end.
     */
    public long saveTime;

    public String tag;

    public String city;

    public String address;

    public String district;

    public String remark;

    public FavoritePoiEntity(Long id, String userId, String poiId, String name, double lat, double lng,
            int category, long saveTime, String tag, String city, String address, String district,
            String remark) {
        this.id = id;
        this.userId = userId;
        this.poiId = poiId;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.category = category;
        this.saveTime = saveTime;
        this.tag = tag;
        this.city = city;
        this.address = address;
        this.district = district;
        this.remark = remark;
    }

    /**
     * Leaves every field at its Java default: null for references and 0 for numbers.
     */
    public FavoritePoiEntity() {
    }

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public int getCategory() {
        return this.category;
    }

    public String getCity() {
        return this.city;
    }

    public String getPoiId() {
        return this.poiId;
    }

    public Long getId() {
        return this.id;
    }

    public String getDistrict() {
        return this.district;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getRemark() {
        return this.remark;
    }

    public long getSaveTime() {
        return this.saveTime;
    }

    public String getTag() {
        return this.tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
