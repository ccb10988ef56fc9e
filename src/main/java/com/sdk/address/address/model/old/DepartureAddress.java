/*
 * Holds one departure candidate: an address plus selection flags, display texts, and station and
 * fence data. Both constructors set pinned to false, and the shorter one sets source to 0.
 * isPrimary combines the recommended and pinned flags with the address's recommend tag.
 */
package com.sdk.address.address.model.old;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.poi.StationV2Info;
import com.sdk.poibase.model.poi.StationV3Info;

import java.util.ArrayList;

public class DepartureAddress {

    public boolean selected;
    public boolean recommended;
    public boolean pinned;
    public String title;

    public String label;
    public String lowAccuracyTip;
    public String startParkingProperty;
    public String bubbleDesc;
    public String startRightSideDesc;
    public String startBottomSideDesc;

    public AboardInfo aboardInfo;
    public int showStationInfo;
    public StationInfo stationInfo;
    public StationV2Info stationV2Info;
    public StationV3Info stationV3Info;
    public FenceInfo fenceInfo;

    @Deprecated
    public boolean legacyFlag;

    public Address address;

    public ArrayList<Address> recommendDestinations;

    public ArrayList<String> geofenceTags;

    public int source;

    public int countryId;
    public String countryCode;

    public String carPoolExtraMsg;

    public PickUpShiftBoxInfo departureRecCardInfo;

    /**
     * Starts false, and neither constructor changes it.
     */
    public boolean showDepartureCard = false;

    public RpcPoi poi;

    /**
     * Delegates with source 0, so callers that pass no source get that value.
     */
    public DepartureAddress(Address address, boolean isSelected, boolean recommended, String title) {
        this(address, isSelected, recommended, title, 0);
    }

    public DepartureAddress(Address address, boolean isSelected, boolean recommended, String title, int source) {
        this.selected = isSelected;
        this.address = address;
        this.recommended = recommended;
        // Always starts false here; only a later write to the public field can set it.
        this.pinned = false;
        this.title = title;
        this.source = source;
    }

    public Address getAddress() {
        return address;
    }


    /**
     * True when recommended or pinned is set, or when a non-null address has recommend tag 1. For
     * example, both flags false with tag 1 gives true, while a null address with both flags false
     * gives false.
     */
    public boolean isPrimary() {
        boolean isPrimary = false;
        if (recommended || pinned || (null != address && address.getIsRecommendTag() == 1)) {
            isPrimary = true;
        }
        return isPrimary;
    }

    @Deprecated
    public boolean isPrimaryCompat() {
        return isPrimary();
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
