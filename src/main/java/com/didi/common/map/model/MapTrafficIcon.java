/*
 * Holds the data for one traffic icon: id, category, type, selection flag, position and a fixed
 * angle, plus bubble and label fields. The short constructor sets only the core fields. It leaves
 * fromBubble false, routeId 0 and the image, label and description fields null. The long
 * constructor fills those too. Neither constructor sets typeStatus, subTypeStatus,
 * mapTrafficTypeEnum or bubbleTextStatus, which keep 0 or null until their setters run. Every
 * field except angle is public and mutable, and no setter validates or copies its argument.
 */
package com.didi.common.map.model;

import androidx.annotation.NonNull;

import java.util.List;

public class MapTrafficIcon {

    /**
     * Backing field for getId and setId.
     */
    public long mId;
    public int category;
    public int type;
    public boolean selected;
    public LatLng position;
    /**
     * The explicit false matters only for the short constructor; the long one always overwrites
     * it.
     */
    public boolean fromBubble = false;// 是否来自气泡
    public long routeId;
    public String imgUrl;
    public String labelTitle;
    /**
     * Holds whatever list reference the caller passed, so later edits to that list show through
     * here.
     */
    public List<String> labelDesc;
    public String locDescription;
    /**
     * Fixed once by either constructor; there is no setter.
     */
    public final float angle;
    /**
     * Only settable through its setter or direct field access; defaults to false.
     */
    public boolean directUseNewToOmega;
    /**
     * typeStatus, subTypeStatus and bubbleTextStatus start at 0 and change only through their
     * setters or direct assignment.
     */
    public int typeStatus;
    public int subTypeStatus;
    /**
     * Null until setMapTrafficTypeEnum is called, so callers must handle null rather than expect
     * NONE.
     */
    public MapTrafficTypeEnum mapTrafficTypeEnum;
    // 气泡展示所需要的状态值
    public int bubbleTextStatus;

    /**
     * Core-only constructor; every field not listed here keeps its Java default or declared
     * initializer.
     */
    public MapTrafficIcon(long id, int category, int type, boolean selected, LatLng position, float angle) {
        mId = id;
        this.category = category;
        this.type = type;
        this.selected = selected;
        this.position = position;
        this.angle = angle;
    }

    /**
     * Full constructor; typeStatus, subTypeStatus, mapTrafficTypeEnum, bubbleTextStatus and
     * directUseNewToOmega are still left at defaults.
     */
    public MapTrafficIcon(long id, int category, int type, boolean selected, LatLng position,
                          boolean fromBubble, long routeId, String imgUrl,
                          String labelTitle, List<String> labelDesc,
                          String locDescription, float angle) {
        this.mId = id;
        this.category = category;
        this.type = type;
        this.selected = selected;
        this.position = position;
        this.fromBubble = fromBubble;
        this.routeId = routeId;
        this.imgUrl = imgUrl;
        this.labelTitle = labelTitle;
        this.labelDesc = labelDesc;
        this.locDescription = locDescription;
        this.angle = angle;

    }

    public float getAngle() {
        return angle;
    }

    public int getBubbleTextStatus() {
        return bubbleTextStatus;
    }

    public int getCategory() {
        return category;
    }

    public long getId() {
        return mId;
    }

    public MapTrafficTypeEnum getMapTrafficTypeEnum() {
        return mapTrafficTypeEnum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLocDescription() {
        return locDescription;
    }

    public List<String> getLabelDesc() {
        return labelDesc;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public LatLng getPosition() {
        return position;
    }

    public long getRouteId() {
        return routeId;
    }

    public int getSubTypeStatus() {
        return subTypeStatus;
    }

    public int getType() {
        return type;
    }

    public int getTypeStatus() {
        return typeStatus;
    }

    public boolean isDirectUseNewToOmega() {
        return directUseNewToOmega;
    }

    public boolean isFromBubble() {
        return fromBubble;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBubbleTextStatus(int bubbleTextStatus) {
        this.bubbleTextStatus = bubbleTextStatus;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDirectUseNewToOmega(boolean directUseNewToOmega) {
        this.directUseNewToOmega = directUseNewToOmega;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Stores the reference without copying, same as the constructor.
     */
    public void setLabelDesc(List<String> labelDesc) {
        this.labelDesc = labelDesc;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setLocDescription(String locDescription) {
        this.locDescription = locDescription;
    }

    /**
     * Accepts null, which getMapTrafficTypeEnum then returns unchanged.
     */
    public void setMapTrafficTypeEnum(MapTrafficTypeEnum mapTraffictTypeEnum) {
        this.mapTrafficTypeEnum = mapTraffictTypeEnum;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubTypeStatus(int subTypeStatus) {
        this.subTypeStatus = subTypeStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeStatus(int typeStatus) {
        this.typeStatus = typeStatus;
    }

    @NonNull
    @Override
    public String toString() {
        // Some keys differ from the field names: category prints as cu, selected as cv and
        // position as cw. Null strings and lists appear as the text null through string
        // concatenation.
        return "MapTrafficIcon{" +
                "mId=" + mId +
                ", cu=" + category +
                ", mType=" + type +
                ", cv=" + selected +
                ", cw=" + position +
                ", fromBubble=" + fromBubble +
                ", routeId=" + routeId +
                ", img_url='" + imgUrl + '\'' +
                ", label_title='" + labelTitle + '\'' +
                ", label_desc=" + labelDesc +
                ", loc_description='" + locDescription + '\'' +
                ", angle=" + angle +
                ", directUseNewToOmega=" + directUseNewToOmega +
                ", typeStatus=" + typeStatus +
                ", subTypeStatus=" + subTypeStatus +
                ", mapTraffictTypeEnum=" + mapTrafficTypeEnum +
                ", bubbleTextStatus=" + bubbleTextStatus +
                '}';
    }
}
