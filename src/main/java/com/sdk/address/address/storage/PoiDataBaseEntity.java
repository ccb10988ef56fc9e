/*
 * A plain holder for one row of the poi table: PoiSelectorDataManger.savePoiList writes each field
 * into its own column, and queryPois builds a fresh instance per row and fills every field back
 * through the setters. It makes no checks, so unset numbers stay 0 and unset strings are stored as
 * NULL.
 */
package com.sdk.address.address.storage;

/**
 * One stored place of a city's recommendation list. queryId is the city it was stored for,
 * poiDataType the address type of the list, poiGroupName the user token it belongs to.
 */
public class PoiDataBaseEntity {

    /**
     * Deletes and queries match rows on this value, not on cityId, so a place stored under one
     * queryId is found only through that id.
     */
    private long queryId;
    private int cityId;
    private String cityName;
    private String address;
    private String addressAll;
    private String displayName;
    private String fullName;
    /**
     * Stored as REAL and read back with getDouble, in the coordinate system named by
     * coordinateType.
     */
    private double lat;
    private double lng;
    private String coordinateType;
    /**
     * deletePoi removes every row carrying this id, whatever city, address type or user it was
     * stored under.
     */
    private String poiId;
    private String requestId;
    private int poiDataType;
    private String poiGroupName;

    public long getQueryId() { return queryId; }
    public void setQueryId(long queryId) { this.queryId = queryId; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAddressAll() { return addressAll; }
    public void setAddressAll(String addressAll) { this.addressAll = addressAll; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public String getCoordinateType() { return coordinateType; }
    public void setCoordinateType(String coordinateType) { this.coordinateType = coordinateType; }
    public String getPoiId() { return poiId; }
    public void setPoiId(String poiId) { this.poiId = poiId; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public int getPoiDataType() { return poiDataType; }
    public void setPoiDataType(int poiDataType) { this.poiDataType = poiDataType; }
    public String getPoiGroupName() { return poiGroupName; }
    public void setPoiGroupName(String poiGroupName) { this.poiGroupName = poiGroupName; }
}
