/*
 * Gson-serialisable snapshot of a custom event, written with the JSON names key, value and ts.
 */
package com.didichuxing.mas.sdk.quality.report.customevent;

import com.google.gson.annotations.SerializedName;

/**
 * 上传给后台数据结构
 */
public class CustomEventUp {
    @SerializedName("key")
    String key;
    /**
     * 最多三个历史记录，'->'分隔
     */
    @SerializedName("value")
    String value;
    @SerializedName("ts")
    long ts;

    /**
     * Reading getValue drains the event's value queue, so building a second snapshot from the same
     * event yields an empty value.
     */
    public CustomEventUp(CustomEvent event) {
        this.key = event.getKey();
        this.value = event.getValue();
        this.ts = event.getUpdateTime();
    }

    /**
     * Builds a snapshot from given parts without touching any CustomEvent.
     */
    public CustomEventUp(String key, String value, long ts) {
        this.key = key;
        this.value = value;
        this.ts = ts;
    }

    public String getKey() {
        return key;
    }

    public long getTs() {
        return ts;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CustomEventUp{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", ts=" + ts +
                '}';
    }
}
