/*
 * Holds the outcome of an address selection as a Serializable data object: the chosen RpcPoi,
 * whether it was a recommended point, and its display name, plus optional extras such as fences,
 * station details, mini-bus data and recommended start and end lists. The constructor fills only
 * those three core fields. Every other field stays null, 0 or false until its setter is called, so
 * readers must expect missing values. The class has no logic of its own beyond plain accessors, so
 * whatever a field means is decided by the code that sets and reads it.
 */
package com.didi.sdk.map.common.base.model;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationV2Info;
import com.sdk.poibase.model.poi.StationV3Info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择返回结果
 */
public class CommonAddressResult implements Serializable {
    /**
     * 地址选择结果POI信息
     */
    private RpcPoi address;

    /**
     * Set only through the constructor and read by both isRecommendPoi and the deprecated
     * isSubPoi, so both always agree.
     */
    private boolean isRecommendPoi;//是否选中了推荐点

    private String displayName;

    private String operation;

    private List<FenceInfo> additionalFences;

    /**
     * 中心点POI信息
     */
    private RpcPoi centerPos;

    private ArrayList<String> geofenceTags;

    private FenceInfo fenceInfo;
    /**
     * An int rather than a boolean, so a result that never had it set reads as 0.
     */
    private int isShowPassengerGuide;//是否显示乘客引导
    private RpcPoi reGoResult;

    /**
     * Unlike the other fields, this one carries an m prefix, but its accessors are named
     * getRecommendDestinations and setRecommendDestinations.
     */
    private ArrayList<RpcPoi> mRecommendDestinations;//推荐终点列表
    private ArrayList<RpcPoi> recStartPoints;//推荐起点列表

    private String absorb;

    /**
     * Also an int flag whose default is 0 when the setter is never called.
     */
    private int showStationInfo;//是否显示站点信息
    private StationV3Info stationV3Info;//站点信息V3
    private StationV2Info stationv2Info;//站点信息V2

    private String startBottomCardImage;//起点底部卡片图片
    private String endBottomCardImage;

    private String language;//地址选择返回多语言信息

    //小巴信息
    private MiniBusStationInfo miniBusStationInfo;
    private MiniBusCardInfo miniBusCardInfo;

    /**
     * Any of the three arguments may be null; nothing is checked here, and all other state keeps
     * its Java default.
     */
    public CommonAddressResult(RpcPoi rpcPoi, boolean isRecommendPoi, String displayName) {
        this.address = rpcPoi;
        this.isRecommendPoi = isRecommendPoi;
        this.displayName = displayName;
    }

    public String getAbsorb() {
        return absorb;
    }

    public List<FenceInfo> getAdditionalFences() {
        return additionalFences;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public RpcPoi getCenterPos() {
        return centerPos;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEndBottomCardImage() {
        return endBottomCardImage;
    }

    public FenceInfo getFenceInfo() {
        return fenceInfo;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are visible through this
     * result; it is null if never set.
     */
    public ArrayList<String> getGeofenceTags() {
        return geofenceTags;
    }

    public int getIsShowPassengerGuide() {
        return isShowPassengerGuide;
    }

    public String getLanguage() {
        return language;
    }

    public MiniBusCardInfo getMiniBusCardInfo() {
        return miniBusCardInfo;
    }

    public MiniBusStationInfo getMiniBusStationInfo() {
        return miniBusStationInfo;
    }

    public String getOperation() {
        return operation;
    }

    public RpcPoi getReGoResult() {
        return reGoResult;
    }

    public ArrayList<RpcPoi> getRecStartPoints() {
        return recStartPoints;
    }

    public ArrayList<RpcPoi> getRecommendDestinations() {
        return mRecommendDestinations;
    }

    public int getShowStationInfo() {
        return showStationInfo;
    }

    public String getStartBottomCardImage() {
        return startBottomCardImage;
    }

    public StationV3Info getStationV3Info() {
        return stationV3Info;
    }

    public boolean isRecommendPoi() {
        return isRecommendPoi;
    }

    /**
     * Kept as an alias: it returns exactly what isRecommendPoi returns.
     */
    @Deprecated
    public boolean isSubPoi() {
        return isRecommendPoi();
    }

    public void setAbsorb(String absorb) {
        this.absorb = absorb;
    }

    /**
     * Stores the caller's list reference as given, without copying it.
     */
    public void setAdditionalFences(List<FenceInfo> additionalFences) {
        this.additionalFences = additionalFences;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public void setCenterPos(RpcPoi centerPos) {
        this.centerPos = centerPos;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEndBottomCardImage(String endBottomCardImage) {
        this.endBottomCardImage = endBottomCardImage;
    }

    public void setFenceInfo(FenceInfo fenceInfo) {
        this.fenceInfo = fenceInfo;
    }

    public void setGeofenceTags(ArrayList<String> geofenceTags) {
        this.geofenceTags = geofenceTags;
    }

    public void setIsShowPassengerGuide (int isShowPassengerGuide) { this.isShowPassengerGuide = isShowPassengerGuide; }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMiniBusCardInfo(MiniBusCardInfo miniBusCardInfo) {
        this.miniBusCardInfo = miniBusCardInfo;
    }

    public void setMiniBusStationInfo(MiniBusStationInfo miniBusStationInfo) {
        this.miniBusStationInfo = miniBusStationInfo;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * The parameter name differs from the field it fills, reGoResult.
     */
    public void setReGoResult(RpcPoi rpcPoi) {
        this.reGoResult = rpcPoi;
    }

    public void setRecStartPoints(ArrayList<RpcPoi> recStartPoints) {
        this.recStartPoints = recStartPoints;
    }

    public void setRecommendDestinations(ArrayList<RpcPoi> mRecommendDestinations) {
        this.mRecommendDestinations = mRecommendDestinations;
    }

    public void setShowStationInfo(int showStationInfo) {
        this.showStationInfo = showStationInfo;
    }

    public void setStartBottomCardImage(String startBottomCardImage) {
        this.startBottomCardImage = startBottomCardImage;
    }

    public void setStationV3Info(StationV3Info stationV3Info) {
        this.stationV3Info = stationV3Info;
    }

    /**
     * Includes only operation, absorb, address, displayName, centerPos, reGoResult and the two
     * mini-bus objects; fences, station data, recommendation lists, images and language never
     * appear in the output.
     */
    @Override
    public String toString() {
        return "CommonAddressResult{, operation='"+operation+"', absorb='"+absorb+"'" +
                "address=" + address + ", displayName='" + displayName + "', centerPos=" + centerPos +
                ", reGoResult=" + reGoResult +
                ", miniBusStationInfo=" + miniBusStationInfo +
                ", miniBusCardInfo=" + miniBusCardInfo + "}";
    }
}
