/*
 * Gson fills the check's integer type and status, its text and button strings, three clip strings,
 * the list of checked items and one detail object. The four getters return the fields exactly as
 * read, so a key absent from the JSON reaches callers as null or 0.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "SafetyDiCheckResult", filled by Gson: the v3 safety check, its items,
 * its single-item detail and the clips shown while checking and after.
 */
public class SafetyDiCheckResult implements Serializable {
    @SerializedName("type")
    public int type;
    @SerializedName("safetyCheckStatus")
    public int safetyCheckStatus;
    @SerializedName("checkResult")
    public String checkResult;
    @SerializedName("checkProcessing")
    public String checkProcessing;
    @SerializedName("buttonName")
    public String buttonName;
    @SerializedName("buttonLink")
    public String buttonLink;
    @SerializedName("loadingMv")
    public String loadingMv;
    @SerializedName("hasSafetyDangerMv")
    public String hasSafetyDangerMv;
    @SerializedName("noSafetyDangerMv")
    public String noSafetyDangerMv;
    @SerializedName("safetyDiCheck")
    public List<SafetyDiCheck> safetyDiCheck;
    @SerializedName("safetyDiCheckDetail")
    public SafetyDiCheckDetail safetyDiCheckDetail;

    public int getType() {
        return type;
    }

    public int getSafetyCheckStatus() {
        return safetyCheckStatus;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes to it show in this object.
     */
    public List<SafetyDiCheck> getSafetyDiCheck() {
        return safetyDiCheck;
    }

    public SafetyDiCheckDetail getSafetyDiCheckDetail() {
        return safetyDiCheckDetail;
    }

    /**
     * One checked item: a title and its integer check status.
     */
    public static class SafetyDiCheck implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("checkStatus")
        public int checkStatus;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Detail of a single item: title, settings and meaning text, each left null when the JSON
     * lacks it.
     */
    public static class SafetyDiCheckDetail implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("settings")
        public String settings;
        @SerializedName("mean")
        public String mean;
    }
}
