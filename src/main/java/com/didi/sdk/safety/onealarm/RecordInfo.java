/*
 * Gson data class for the recording link and two recording flags.
 */
package com.didi.sdk.safety.onealarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Recording settings that come with the emergency info.
 */
public class RecordInfo implements Serializable {
    @SerializedName("recordLink") public String recordLink;
    /**
     * Booleans missing from the JSON stay false.
     */
    @SerializedName("showRecord") public boolean showRecord;
    @SerializedName("recordAuth") public boolean recordAuth;

    @Override
    public String toString() {
        return "RecordInfo{recordLink='" + recordLink + "', showRecord=" + showRecord + ", recordAuth=" + recordAuth + '}';
    }
}
