/*
 * Gson-mapped model of the start bubble shown on order confirmation. Each status check compares
 * the nested status_type string against one of three constants, and a missing anycar_start_bubble
 * object reads as no status.
 */
package com.sdk.poibase;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bubble Info
 */
public class OrderConfirmBubble implements Serializable {

    public static final String STATUS_CROSS_ROAD = "cross_road";
    public static final String STATUS_LOC_INACCURATE = "loc_inaccurate";
    public static final String STATUS_FARAWAY = "faraway";

    @SerializedName("anycar_start_bubble")
    public AnyCarStartBubble startBubble;

    public boolean isCrossRoad() {
        return matchesStatus(STATUS_CROSS_ROAD);
    }

    public boolean isFaraway() {
        return matchesStatus(STATUS_FARAWAY);
    }

    public boolean isLocInaccurate() {
        return matchesStatus(STATUS_LOC_INACCURATE);
    }

    /**
     * Returns false when startBubble is null. TextUtils.equals treats two nulls as equal, so
     * matchesStatus(null) returns true when the bubble exists but statusType is null.
     */
    public final boolean matchesStatus(String statusType) {
        return startBubble != null && TextUtils.equals(startBubble.statusType, statusType);
    }

    /**
     * Returns true both when the bubble object is missing and when statusType is null or "".
     */
    public boolean isStatusEmpty() {
        if (startBubble == null) {
            return true;
        }
        return TextUtils.isEmpty(startBubble.statusType);
    }

    public static class AnyCarStartBubble implements Serializable {
        @SerializedName("status_type")
        public String statusType;
    }
}
