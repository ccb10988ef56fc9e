/*
 * Carries a selected departure POI and its surrounding data as one Serializable object that
 * callers fill and read between steps of the departure-selection flow. The single constructor
 * fixes the address, the recommended-point flag and the display text. Every other field starts at
 * its Java default, or DEPARTURE_V6 for the controller type, and is filled through setters. A few
 * reads derive a result: isShowStartAddr tests the operation string, isSubPoi forwards to
 * isRecommendPoi, and multiPointCollisionScene reads the extend info that setPickupExtendInfo
 * parses from a JSON string with Gson.
 */
package com.didi.sdk.map.mappoiselect.model;

import androidx.annotation.Nullable;

import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.google.gson.Gson;
import com.sdk.poibase.model.PickupGuidePicCard;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.minibus.MiniBusCardInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;
import com.sdk.poibase.model.poi.PickupExtendInfo;
import com.sdk.poibase.model.poi.SpecialPoiGuidance;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.poi.StationV2Info;
import com.sdk.poibase.model.poi.StationV3Info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 站内传参实体类
 */
public class DepartureAddress implements Serializable {

    /**
     * Free-form string kept exactly as given; nothing in this class reads or interprets it beyond
     * its getter.
     */
    private String absorb;
    /**
     * The main POI of this object, set by the constructor and replaceable through setAddress, with
     * no null check on either path.
     */
    private RpcPoi address;
    //起点周边poi
    private ArrayList<RpcPoi> recStartPoints;

    //终点周边poi
    private ArrayList<RpcPoi> mRecommendDestinations;

    /**
     * Stored as a ready object through its setter, unlike pickupExtendInfo, which is built by
     * parsing JSON.
     */
    private PickupGuidePicCard pickupGuidePicCard;
    public PickupGuidePicCard getPickupGuidePicCard() {
        return pickupGuidePicCard;
    }

    public void setPickupGuidePicCard(PickupGuidePicCard pickupGuidePicCard) {
        this.pickupGuidePicCard = pickupGuidePicCard;
    }

    /**
     * Written only by setPickupExtendInfo(String) after Gson parsing, and read in this class only
     * by multiPointCollisionScene; there is no getter and no setter taking the object.
     */
    private PickupExtendInfo pickupExtendInfo;

    private PickUpShiftBoxInfo departureRecCardInfor;

    private String carPoolExtraMsg;

    // 展示的指路文案
    private String departureDisplayName;

    public String getDepartureDisplayName() {
        return departureDisplayName;
    }

    public void setDepartureDisplayName(String departureDisplayName) {
        this.departureDisplayName = departureDisplayName;
    }

    // 用来判断是否是推荐上车点的点击,点击推荐上车点显示指路文案
    private boolean isRecommendPoi;

    /**
     * No setter exists for this flag, so the value passed to the constructor holds for the
     * object's lifetime.
     */
    public boolean isRecommendPoi() {
        return isRecommendPoi;
    }

    /**
     * 是否需要重置startaddress address
     */
    public boolean isShowStartAddr() {
        // True only for the three operation literals. Because equals is called on each literal, a
        // null operation yields false instead of throwing, and a value such as "click_poi" also
        // yields false.
        return "back_to_loc".equals(operation) || "default".equals(operation) || "unknown".equals(operation);
    }

    /**
     * 子Poi即推荐上车点
     */
    @Deprecated
    public boolean isSubPoi() {
        // Returns exactly the same value as isRecommendPoi, so both read the constructor-supplied
        // flag.
        return isRecommendPoi();
    }

    /**
     * 上车点选择页初始化版本
     */
    private DepartureControllerType departureControllerType = DepartureControllerType.DEPARTURE_V6;

    /**
     * Returns DEPARTURE_V6 unless setDepartureControllerType has replaced it, since that is the
     * field's initializer.
     */
    public DepartureControllerType getDepartureControllerType() {
        return departureControllerType;
    }

    public void setDepartureControllerType(DepartureControllerType departureControllerType) {
        this.departureControllerType = departureControllerType;
    }


    /**
     * Read by isShowStartAddr and null until setOperation is called, which makes isShowStartAddr
     * false by default.
     */
    private String operation;
    // 有围栏的时候,代表拉起的附加围栏集合
    private List<FenceInfo> additionalFences;
    private String startBottomCardImage;
    // 上车站相关信息
    private StationInfo stationInfo;
    private String language;
    // 下单首页取关联站的站点数据
    private RpcPoi regoPoi;

    // 是否展示站点
    private int showStationInfo;

    private StationV3Info stationV3Info;

    /**
     * Defaults to false and changes only through setHitFenceNotify.
     */
    private boolean isHitFenceNotify = false;
    // 是否是缓存地址
    private boolean isColdStartAddress = false;

    /**
     * A single fence held apart from the additionalFences list; the two are set independently and
     * nothing here keeps them consistent.
     */
    private FenceInfo fenceInfo;

    public boolean isHitFenceNotify() {
        return isHitFenceNotify;
    }

    public void setHitFenceNotify(boolean hitFenceNotify) {
        isHitFenceNotify = hitFenceNotify;
    }

    public ArrayList<RpcPoi> getRecommendDestinations() {
        return mRecommendDestinations;
    }

    public void setRecommendDestinations(ArrayList<RpcPoi> recommendDestinations) {
        mRecommendDestinations = recommendDestinations;
    }

    public void setRecStartPoints(ArrayList<RpcPoi> recStartPoints) {
        this.recStartPoints = recStartPoints;
    }

    public ArrayList<RpcPoi> getRecStartPoints() {
        return recStartPoints;
    }

    public void setAdditionalFences(List<FenceInfo> additionalFences) {
        this.additionalFences = additionalFences;
    }

    public List<FenceInfo> getAdditionalFences() {
        return additionalFences;
    }

    private String resetButtonText;

    public String getResetButtonText() {
        return resetButtonText;
    }

    public void setResetButtonText(String resetButtonText) {
        this.resetButtonText = resetButtonText;
    }

    public void setAbsorb(String absorb){
        this.absorb = absorb;
    }

    public String getAbsorb(){
        return this.absorb;
    }

    /**
     * The only constructor, so every instance starts with these three values. The lists, station
     * data and fences stay null, the other flags stay false and showStationInfo stays 0 until
     * their setters run.
     */
    public DepartureAddress(RpcPoi address, boolean isRecommendPoi, String departureDisplayName) {
        this.address = address;
        this.isRecommendPoi = isRecommendPoi;
        this.departureDisplayName = departureDisplayName;

    }

    //扩展字段，JSON解析为PickupExtendInfo
    public void setPickupExtendInfo(String extendInfo) {
        // Gson returns null for a null input, which clears the field. Malformed JSON throws inside
        // fromJson; the exception is printed, and the previously parsed value is kept because the
        // assignment is skipped.
        try {
            PickupExtendInfo pickupExtendInfo = new Gson().fromJson(extendInfo, PickupExtendInfo.class);
            this.pickupExtendInfo = pickupExtendInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PickUpShiftBoxInfo getDepartureRecCardInfor() {
        return departureRecCardInfor;
    }

    public void setDepartureRecCardInfor(PickUpShiftBoxInfo departureRecCardInfor) {
        this.departureRecCardInfor = departureRecCardInfor;
    }

    public String getCarPoolExtraMsg() {
        return this.carPoolExtraMsg;
    }

    public void setCarPoolExtraMsg(String carPoolExtraMsg) {
        this.carPoolExtraMsg = carPoolExtraMsg;
    }

    public StationInfo getStationInfo() {
        return stationInfo;
    }

    public int getShowStationInfo() {
        return showStationInfo;
    }

    public void setShowStationInfo(int showStationInfo) {
        this.showStationInfo = showStationInfo;
    }

    public void setStationInfo(StationInfo stationInfo) {
        this.stationInfo = stationInfo;
    }

    public SpecialPoiGuidance getSpecialPoiGuidance() {
        return specialPoiGuidance;
    }

    public void setSpecialPoiGuidance(SpecialPoiGuidance specialPoiGuidance) {
        this.specialPoiGuidance = specialPoiGuidance;
    }

    /**
     * Declared after its accessors; Java field order does not affect them.
     */
    private SpecialPoiGuidance specialPoiGuidance;

    public RpcPoi getAddress() {
        return address;
    }

    public RpcPoi getRegoPoi() {
        return regoPoi;
    }

    public void setRegoPoi(RpcPoi regoPoi) {
        this.regoPoi = regoPoi;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public String getOperation() {
        return operation;
    }

    public boolean multiPointCollisionScene() {
        // False when no extend info has been parsed or the last parse cleared it. The null check
        // comes first, so isMultiPointCollision is never called on null.
        return pickupExtendInfo != null && pickupExtendInfo.isMultiPointCollision();
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public FenceInfo getFenceInfo() {
        return fenceInfo;
    }

    public void setFenceInfo(FenceInfo fenceInfo) {
        this.fenceInfo = fenceInfo;
    }

    public StationV2Info getStationv2Info() {
        return stationv2Info;
    }

    public void setStationv2Info(StationV2Info stationv2Info) {
        this.stationv2Info = stationv2Info;
    }

    private StationV2Info stationv2Info;
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getStartBottomCardImage() {
        return startBottomCardImage;
    }

    public void setStartBottomCardImage(String startBottomCardImage) {
        this.startBottomCardImage = startBottomCardImage;
    }

    public MiniBusCardInfo getMiniBusCardInfo() {
        return miniBusCardInfo;
    }

    public void setMiniBusCardInfo(MiniBusCardInfo miniBusCardInfo) {
        this.miniBusCardInfo = miniBusCardInfo;
    }

    public MiniBusStationInfo getMiniBusStationInfo() {
        return miniBusStationInfo;
    }

    public void setMiniBusStationInfo(MiniBusStationInfo miniBusStationInfo) {
        this.miniBusStationInfo = miniBusStationInfo;
    }

    private MiniBusCardInfo miniBusCardInfo;
    private MiniBusStationInfo miniBusStationInfo;

    public ArrayList<String> getGeofenceTags() {
        return geofenceTags;
    }

    public void setGeofenceTags(ArrayList<String> geofenceTags) {
        this.geofenceTags = geofenceTags;
    }

    // 电子围栏id标签
    private ArrayList<String> geofenceTags;

    public boolean isColdStartAddress() {
        return isColdStartAddress;
    }

    public void setColdStartAddress(boolean coldStartAddress) {
        isColdStartAddress = coldStartAddress;
    }

    @Nullable
    public StationV3Info getStationV3Info() {
        return stationV3Info;
    }

    public void setStationV3Info(StationV3Info stationV3Info) {
        this.stationV3Info = stationV3Info;
    }
}
