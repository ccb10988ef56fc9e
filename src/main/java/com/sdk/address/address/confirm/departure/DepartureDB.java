package com.sdk.address.address.confirm.departure;

import com.didi.common.map.model.LatLng;

/**
 * In-memory state of the departure pin for the page that is open: the device location and the pin
 * position with their coordinate types, whether the user moved the map, and the last update.
 * reset() drops everything; the next getInstance() starts empty.
 */
public class DepartureDB {

    private static DepartureDB instance;

    private long updateTime;
    private boolean userMoved;
    private boolean recommendAbsorb;
    private int cityId;
    private LatLng location;
    private String locationCoordinateType;
    private LatLng pinLocation;
    private String pinCoordinateType;
    private boolean lowAccuracyTipShown;

    public static synchronized DepartureDB getInstance() {
        if (instance == null) {
            instance = new DepartureDB();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserMoved(boolean userMoved) {
        this.userMoved = userMoved;
    }

    public void setRecommendAbsorb(boolean recommendAbsorb) {
        this.recommendAbsorb = recommendAbsorb;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocationCoordinateType(String locationCoordinateType) {
        this.locationCoordinateType = locationCoordinateType;
    }

    public String getLocationCoordinateType() {
        return locationCoordinateType;
    }

    public void setPinLocation(LatLng pinLocation) {
        this.pinLocation = pinLocation;
    }

    public LatLng getPinLocation() {
        return pinLocation;
    }

    public void setPinCoordinateType(String pinCoordinateType) {
        this.pinCoordinateType = pinCoordinateType;
    }

    public String getPinCoordinateType() {
        return pinCoordinateType;
    }

    public boolean hasShownLowAccuracyTip() {
        return lowAccuracyTipShown;
    }
}
