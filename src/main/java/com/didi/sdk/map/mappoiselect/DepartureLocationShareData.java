/*
 * Plain holder of eight departure-store values, each with one getter and one setter and no logic,
 * defaults or checks. Every field stays null, or 0 for saveTime, until its setter is called.
 * Setters keep the given references as they are, and getters return those same references.
 */
package com.didi.sdk.map.mappoiselect;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.List;

/** A snapshot of the departure store, kept while another page uses the store and put back after. */
public class DepartureLocationShareData {
    private DepartureAddress departureAddress;
    private LatLng departureLatLng;
    private String operation;
    private RpcPoi sugRecPoi;
    private ReverseStationsInfo reverseStationsInfo;
    private FenceInfo currentFenceInfo;
    /**
     * The list is kept by reference, not copied. Changes a caller makes to it after
     * setCurrentRecommendPoi also show in the snapshot, and getCurrentRecommendPoi hands out that
     * same list.
     */
    private List<RpcPoi> currentRecommendPoi;
    /**
     * Time stamp of the snapshot; this class neither fills it in nor compares it, so its unit and
     * any staleness rule belong to whoever calls setSaveTime.
     */
    private long saveTime;

    public DepartureAddress getDepartureAddress() {
        return departureAddress;
    }

    public void setDepartureAddress(DepartureAddress departureAddress) {
        this.departureAddress = departureAddress;
    }

    public LatLng getDepartureLatLng() {
        return departureLatLng;
    }

    public void setDepartureLatLng(LatLng departureLatLng) {
        this.departureLatLng = departureLatLng;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public RpcPoi getSugRecPoi() {
        return sugRecPoi;
    }

    public void setSugRecPoi(RpcPoi sugRecPoi) {
        this.sugRecPoi = sugRecPoi;
    }

    public ReverseStationsInfo getReverseStationsInfo() {
        return reverseStationsInfo;
    }

    public void setReverseStationsInfo(ReverseStationsInfo reverseStationsInfo) {
        this.reverseStationsInfo = reverseStationsInfo;
    }

    public FenceInfo getCurrentFenceInfo() {
        return currentFenceInfo;
    }

    public void setCurrentFenceInfo(FenceInfo currentFenceInfo) {
        this.currentFenceInfo = currentFenceInfo;
    }

    public List<RpcPoi> getCurrentRecommendPoi() {
        return currentRecommendPoi;
    }

    public void setCurrentRecommendPoi(List<RpcPoi> currentRecommendPoi) {
        this.currentRecommendPoi = currentRecommendPoi;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
