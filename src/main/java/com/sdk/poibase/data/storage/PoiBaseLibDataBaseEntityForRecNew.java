/*
 * Holds one row of tbl_poi_base_lib_rec_new as public fields with bean accessors. Its DAO binds
 * these fields to sixteen columns in declaration order and builds entities back from cursor rows
 * with the full constructor.
 */
package com.sdk.poibase.data.storage;

/**
 * One recent start or destination a user picked, per business. status: 0 not uploaded, 1 uploaded,
 * 2 deleted locally and waiting for upload. poiJson holds the whole poi as JSON; saveTime is in seconds.
 */
public class PoiBaseLibDataBaseEntityForRecNew {
    /**
     * Null until inserted; the DAO then sets it to the SQLite row id, and while it is null the
     * DAO's hasKey answers false.
     */
    public Long id;

    public String poiId;

    public String displayname;

    public String address;

    /**
     * cityId, addressType, status and saveTime are ints kept in NOT NULL columns, so a fresh
     * entity stores them as 0, which for status is the not-uploaded state.
     */
    public int cityId;

    public String cityName;

    public String businessId;

    public int addressType;

    public String userId;

    /**
     * Stored in the column named "lang", not "language", so raw SQL must use that column name.
     */
    public String language;

    public int status;

    public String recId;

    public String originalRecId;

    public int saveTime;

    public String poiJson;

    /**
     * The last column, bound at statement slot 16.
     */
    public String extraInfo;

    /**
     * Parameter order equals column order 0 to 15, and the DAO's readEntity relies on it; for
     * example the eleventh argument, status, is read from cursor column offset + 10.
     */
    public PoiBaseLibDataBaseEntityForRecNew(Long id, String poiId, String displayname, String address, int cityId, String cityName, String businessId, int addressType, String userId, String language, int status, String recId, String originalRecId, int saveTime, String poiJson, String extraInfo) {
        this.id = id;
        this.poiId = poiId;
        this.displayname = displayname;
        this.address = address;
        this.cityId = cityId;
        this.cityName = cityName;
        this.businessId = businessId;
        this.addressType = addressType;
        this.userId = userId;
        this.language = language;
        this.status = status;
        this.recId = recId;
        this.originalRecId = originalRecId;
        this.saveTime = saveTime;
        this.poiJson = poiJson;
        this.extraInfo = extraInfo;
    }

    /**
     * Leaves every reference field null and every int field 0, which for status means not
     * uploaded.
     */
    public PoiBaseLibDataBaseEntityForRecNew() {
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getOriginalRecId() {
        return originalRecId;
    }

    public void setOriginalRecId(String originalRecId) {
        this.originalRecId = originalRecId;
    }

    public int getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public String getPoiJson() {
        return poiJson;
    }

    public void setPoiJson(String poiJson) {
        this.poiJson = poiJson;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
