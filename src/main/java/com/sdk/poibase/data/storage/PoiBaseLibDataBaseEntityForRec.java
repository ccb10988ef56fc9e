/*
 * Holds one row of tbl_poi_base_lib_rec as plain public fields with bean getters and setters,
 * which its DAO calls when it binds and reads rows; the fields mirror the table's columns one for
 * one.
 */
package com.sdk.poibase.data.storage;

/**
 * A row of the earlier recent-poi table; its rows are moved into PoiBaseLibDataBaseEntityForRecNew on start.
 */
public class PoiBaseLibDataBaseEntityForRec {
    /**
     * Row key. It is null until the DAO stores the entity, and the DAO then sets it to the SQLite
     * row id.
     */
    public Long id;

    public String poiId;

    public String displayname;

    public String businessId;

    /**
     * addressType, cityId and saveTime are primitives kept in NOT NULL columns, so they can't be
     * absent and are 0 on a new entity.
     */
    public int addressType;

    public int cityId;

    public int saveTime;

    public String extraInfo;

    public String userId;

    public String recId;

    public String poiJson;

    /**
     * Argument order is the column order: the DAO passes cursor columns 0 to 10 straight into
     * these parameters, so reordering them here breaks every read.
     */
    public PoiBaseLibDataBaseEntityForRec(Long id, String poiId, String displayname, String businessId, int addressType, int cityId, int saveTime, String extraInfo, String userId, String recId, String poiJson) {
        this.id = id;
        this.poiId = poiId;
        this.displayname = displayname;
        this.businessId = businessId;
        this.addressType = addressType;
        this.cityId = cityId;
        this.saveTime = saveTime;
        this.extraInfo = extraInfo;
        this.userId = userId;
        this.recId = recId;
        this.poiJson = poiJson;
    }

    /**
     * Leaves every reference field null and every int field 0.
     */
    public PoiBaseLibDataBaseEntityForRec() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getPoiJson() {
        return poiJson;
    }

    public void setPoiJson(String poiJson) {
        this.poiJson = poiJson;
    }
}
