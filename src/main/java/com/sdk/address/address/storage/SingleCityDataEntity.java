package com.sdk.address.address.storage;

/**
 * One city of the stored recommendation cache: when its lists were last stored (seconds; the
 * drop-off list, address type 2, apart from the others) and the search id they came with.
 */
public class SingleCityDataEntity {

    private Long cityId;
    private long type2UpdateTime;
    private long otherTypeUpdateTime;
    private String searchId;

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public long getType2UpdateTime() {
        return type2UpdateTime;
    }

    public void setType2UpdateTime(Long type2UpdateTime) {
        this.type2UpdateTime = type2UpdateTime == null ? 0 : type2UpdateTime;
    }

    public long getOtherTypeUpdateTime() {
        return otherTypeUpdateTime;
    }

    public void setOtherTypeUpdateTime(Long otherTypeUpdateTime) {
        this.otherTypeUpdateTime = otherTypeUpdateTime == null ? 0 : otherTypeUpdateTime;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    /** Removes this city and its places from the store. */
    public void deleteEntity() {
        if (cityId != null) {
            PoiSelectorDataManger.getInstance().deleteCity(cityId.intValue());
        }
    }
}
