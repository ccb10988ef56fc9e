package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Dashboard payload part "SafetyCenter", filled by Gson: the v3 centre with its check result,
 * tools and news column.
 */
public class SafetyCenter implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("firstStart")
    public int firstStart;
    @SerializedName("safetyDiCheckResult")
    public SafetyDiCheckResult safetyDiCheckResult;
    @SerializedName("safetyTools")
    public SafetyTools safetyTools;
    @SerializedName("safetyColumn")
    public SafetyColumn safetyColumn;
}
