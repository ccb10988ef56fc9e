package com.didichuxing.mas.sdk.quality.report.customevent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Config of custom events: the business keys allowed and how many sub keys each may keep.
 */
public class CustomKeys {

    @SerializedName("keys")
    List<CustomKey> keys;

    public List<CustomKey> getKeys() {
        return keys;
    }

    public static class CustomKey {
        @SerializedName("biz_key")
        String bizKey;
        @SerializedName("max_count")
        int maxCount;

        public String getBizKey() {
            return bizKey;
        }

        public int getMaxCount() {
            return maxCount;
        }
    }
}
