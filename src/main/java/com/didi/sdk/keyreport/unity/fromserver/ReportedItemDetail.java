package com.didi.sdk.keyreport.unity.fromserver;

/** Answer to a history item's detail request: data is the stored report's item config JSON. */
public class ReportedItemDetail {
    public int errno = -1;
    public String data;

    @Override
    public String toString() {
        return "ReportedItemDetail{errno=" + errno + ", data=" + data + "}";
    }
}
