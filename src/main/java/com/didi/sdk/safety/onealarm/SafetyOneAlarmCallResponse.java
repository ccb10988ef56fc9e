/*
 * Reply body for reporting, upgrading or cancelling an emergency call. The emergency id is nested
 * in result.
 */
package com.didi.sdk.safety.onealarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to reporting, upgrading or cancelling an emergency call.
 */
public class SafetyOneAlarmCallResponse implements Serializable {
    /**
     * These fields have no SerializedName, so Gson matches the JSON keys errno, errmsg and result
     * by field name.
     */
    public int errno;
    public String errmsg;
    public SafetyOneAlarmCallResponseResult result;

    /**
     * result is null when the reply carries no result object.
     */
    public static class SafetyOneAlarmCallResponseResult implements Serializable {
        @SerializedName("emergencyId") public String emergencyId;

        @Override
        public String toString() {
            return "SafetyOneAlarmCallResponseResult{emergencyId='" + emergencyId + "'}";
        }
    }

    @Override
    public String toString() {
        return "SafetyOneAlarmCallResponse{errno=" + errno + ", errmsg='" + errmsg + "', result=" + result + '}';
    }
}
